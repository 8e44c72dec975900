package com.belretec.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the bank's UPI server (the real one can't be had): an HTTPS server on localhost whose
 * certificate is the one the SDK pins (res/raw/yes_uat_der.der, key pair in bank.p12). For each URL it
 * decrypts the pipe-separated request with the merchant's key, answers from a little state (devices bound
 * by SMS, users and VPAs, the accounts in accounts.csv, PINs, balances, collect requests, disputes,
 * transactions) and encrypts the reply. It also takes the device-binding SMS the phone network delivers
 * (over POST /sms when it runs on its own, see main). Not a bank: no limits, no NPCI, state kept in memory only.
 */
public class BankStandIn {
    private static BankStandIn running;

    final Properties settings = new Properties();
    final Map<String, Function<String[], String>> services = new HashMap<>();
    final List<Account> accounts = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();        // by mobile
    final Map<String, Binding> bindings = new HashMap<>();        // by android id
    private HttpsServer server;
    private int refNo = 1000;

    static class Account {
        String bankCode, bankName, mobile, accId, accNo, ifsc, type, card, expiry, pinLength, pin;
        double balance;
    }

    static class User {
        String mobile, vpa, name, questionId, answer, androidId, sim, defaultAccId = "";
        final List<String> accIds = new ArrayList<>();
    }

    static class Collect {
        String txnId, custRefNo, payerVa, payeeVa, payeeName, amount, note, expiry, reqDate, status = "P";
    }

    static class Txn {
        String merchantTxnId, yblTxnId, npciTxnId, refId, approvalNo, payerVa, payeeVa, amount, date, status, desc;
    }

    static class Dispute {
        String ticketNo, vpa, txnId, type, remark, date, status = "OPEN";
    }

    final List<Collect> collects = new ArrayList<>();
    final List<Txn> txns = new ArrayList<>();
    final List<Dispute> disputes = new ArrayList<>();
    final Map<String, Pending> pending = new HashMap<>();      // PIN operations by the reference step one gave

    /** A PIN operation between its first request and the second one that carries the credentials. */
    static class Pending {
        String kind, accId, androidId, merchantTxnId, payeeVa, payeeName, amount, note, collectTxnId;
    }

    static class Binding {
        String mobile, deviceId, sim;
    }

    /** Starts the stand-in once per class loader and points the SDK at it (setting "upi.server"). */
    public static synchronized BankStandIn start() throws Exception {
        if (running == null) {
            running = new BankStandIn(new File(System.getProperty("bank.dir", "stubs/bank")));
        }
        return running;
    }

    /** Runs the stand-in on its own (README): on localhost at the port of setting "bank.port", until stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Bank stand-in at " + System.getProperty("upi.server") + " (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    BankStandIn(File dir) throws Exception {
        try (InputStream in = new FileInputStream(new File(dir, "bank.properties"))) {
            settings.load(in);
        }
        for (String[] row : csv(new File(dir, "accounts.csv"))) {
            Account a = new Account();
            a.bankCode = row[0]; a.bankName = row[1]; a.mobile = row[2]; a.accId = row[3]; a.accNo = row[4];
            a.ifsc = row[5]; a.type = row[6]; a.balance = Double.parseDouble(row[7]); a.card = row[8];
            a.expiry = row[9]; a.pinLength = row[10];
            accounts.add(a);
        }
        for (String[] row : csv(new File(dir, "users.csv"))) {
            User u = new User();
            u.mobile = row[0]; u.vpa = row[1]; u.name = row[2]; u.questionId = row[3]; u.answer = row[4];
            for (String id : row[5].split(";")) u.accIds.add(id);
            u.defaultAccId = u.accIds.get(0);
            for (String pin : row[6].split(";")) account(pin.split(":")[0]).pin = pin.split(":")[1];
            users.put(u.mobile, u);
            if (row.length > 8) { // a device already bound and registered: android id, SIM serial
                Binding b = new Binding();
                b.mobile = u.mobile;
                b.deviceId = row[7];
                b.sim = row[8];
                bindings.put(row[7], b);
                u.androidId = row[7];
                u.sim = row[8];
            }
        }
        services.put("deviceStatusMEService", this::checkDevice);
        services.put("getBankListMEService", this::bankList);
        services.put("getSecQueListMEService", this::securityQuestions);
        services.put("api/getSecretQuestion", this::secretQuestion);
        services.put("getListAccService", this::accountList);
        services.put("getRegisterService", this::register);
        services.put("submitMultiAccount", this::submitAccounts);
        services.put("api/updateAccount", this::updateAccount);
        services.put("checkVirtualAddressME", this::checkVirtualAddress);
        services.put("api/updateDevice", this::updateDevice);
        services.put("api/deRegisterDevice", this::deregister);
        services.put("api/getMeCollectReqList", this::collectInbox);
        services.put("api/getDisputeList", this::disputeList);
        services.put("api/getRaiseDisputeReq", this::raiseDispute);
        services.put("raiseDisputes", this::raiseDisputeByOrder);
        services.put("transactionStatusQuery", this::transactionStatus);
        services.put("meTransCollectSvc", this::collectRequest);
        services.put("intiateMeChangePINService", this::changePinStart);
        services.put("mEChangePINService", this::changePin);
        services.put("mESetPINOtpService", this::setPinStart);
        services.put("mESetPINService", this::setPin);
        services.put("api/getMeBalanceReq", this::balanceStart);
        services.put("api/submitMeBalanceReq", this::balance);
        services.put("getPayMEService", this::payStart);
        services.put("payTransReqMEService", this::pay);
        services.put("api/apprMeCollectReq", this::approveStart);
        services.put("api/submitMeCollectMPINSvc", this::approve);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "bank.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", Integer.getInteger("bank.port", 0)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/upi/", this::handle);
        server.createContext("/sms", this::sms);
        server.start();
        System.setProperty("upi.server", "https://localhost:" + server.getAddress().getPort());
    }

    private static List<String[]> csv(File file) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) rows.add(line.split(",", -1));
        }
        return rows;
    }

    private void handle(HttpExchange exchange) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String service = exchange.getRequestURI().getPath().substring("/upi/".length());
            JSONObject request = new JSONObject(body.toString("UTF-8"));
            if (service.equals("listKeysService")) {
                byte[] bytes = listKeys(request).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            String key = settings.getProperty("merchant." + request.optString("pgMerchantId"));
            Function<String[], String> handler = services.get(service);
            String reply;
            int code = 200;
            if (key == null || handler == null) {
                code = 404;
                reply = "unknown merchant or service";
            } else {
                String[] fields = aes(Cipher.DECRYPT_MODE, request.getString("requestMsg"), key).split("\\|", -1);
                String plain;
                synchronized (this) {
                    plain = handler.apply(fields);
                }
                reply = aes(Cipher.ENCRYPT_MODE, plain, key);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** AES/ECB/PKCS5 with the key's bytes; cipher text as hex, as the SDK's requests and replies use it. */
    static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        }
        byte[] bytes = new byte[text.trim().length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    /** The merchant's add1..add10, the last ten fields of every request. */
    static String adds(String[] f) {
        return join((Object[]) java.util.Arrays.copyOfRange(f, f.length - 10, f.length));
    }

    /** The android id in the device block (sim|androidId|bluetooth|mac) that precedes add1..add10. */
    static String androidId(String[] f) {
        return f[f.length - 13];
    }

    String ref() {
        return "BLR" + (++refNo);
    }

    static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append('|');
            sb.append(parts[i] == null ? "" : parts[i]);
        }
        return sb.toString();
    }

    Account account(String accId) {
        for (Account a : accounts) if (a.accId.equals(accId)) return a;
        return null;
    }

    User userByVpa(String vpa) {
        for (User u : users.values()) if (vpa != null && vpa.equalsIgnoreCase(u.vpa)) return u;
        return null;
    }

    /** The user whose mobile the device (by its android id) is bound to, or null. */
    User userOfDevice(String androidId) {
        Binding b = bindings.get(androidId);
        return b == null ? null : users.get(b.mobile);
    }

    /**
     * The phone network delivers an SMS to the bank's gateway: "content url-encoded(Base64(AES(deviceId|simId|
     * androidId|mac|bluetooth)))" with the SMS key. A valid one binds that device to the sender's mobile.
     */
    public synchronized boolean deliverSms(String fromMobile, String to, String text) {
        try {
            if (!to.equals(settings.getProperty("sms.gateway"))) return false;
            String[] parts = text.split(" ");
            if (parts.length != 2 || !parts[0].equals(settings.getProperty("sms.content"))) return false;
            byte[] sealed = Base64.getDecoder().decode(URLDecoder.decode(parts[1], "UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(settings.getProperty("sms.key").getBytes(StandardCharsets.UTF_8), "AES"));
            String[] ids = new String(cipher.doFinal(sealed), StandardCharsets.UTF_8).split("\\|", -1);
            Binding b = new Binding();
            b.mobile = fromMobile.startsWith("91") ? fromMobile : "91" + fromMobile;
            b.deviceId = ids[0];
            b.sim = ids[1];
            bindings.put(ids[2], b);
            if (!users.containsKey(b.mobile)) {
                User u = new User();
                u.mobile = b.mobile;
                users.put(b.mobile, u);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The phone network's way in when the stand-in runs on its own: POST /sms {"from", "to", "text"}. */
    private void sms(HttpExchange exchange) throws IOException {
        try {
            JSONObject sms = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(deliverSms(sms.getString("from"), sms.getString("to"), sms.getString("text")) ? 200 : 400, -1);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** For tests: the device bound to a registered mobile becomes that user's registered device. */
    public synchronized void adoptDevice(String androidId) {
        Binding b = bindings.get(androidId);
        User u = users.get(b.mobile);
        u.androidId = androidId;
        u.sim = b.sim;
    }

    // deviceStatusMEService: mid|txnId|gcmId|sdkName|sdkVersion|appName|-|channel|ip|location|deviceId|simSerial|androidId|bt|mac|...
    // reply: ref|txnId|deviceStatus|smsStatus|simStatus|statusDesc|mobileNo|vpa|gatewayNo|content|smsKey|add1..add10|deviceId|simNo|simState|regMsg|lkeysFlag
    private String checkDevice(String[] f) {
        String deviceId = f[10], sim = f[11], androidId = f[12];
        Binding b = bindings.get(androidId);
        User u = userOfDevice(androidId);
        String deviceStatus = "DN", smsStatus = "SN", simStatus = "SNN", desc = "Device not registered", mobile = "NA", vpa = "NA";
        if (b != null) {
            smsStatus = "SS";
            mobile = b.mobile;
            desc = "Mobile number verified";
            if (u.vpa != null) {
                vpa = u.vpa;
                if (u.androidId == null) {
                    u.androidId = androidId;
                    u.sim = sim;
                }
                if (!u.androidId.equals(androidId)) {
                    simStatus = "SNM";
                    desc = "Device changed";
                } else if (!u.sim.equals(sim)) {
                    deviceStatus = "DR";
                    desc = "SIM changed";
                } else {
                    deviceStatus = "DR";
                    simStatus = "SNM";
                    desc = "Device registered";
                }
            }
        }
        return join(ref(), f[1], deviceStatus, smsStatus, simStatus, desc, mobile, vpa,
                settings.getProperty("sms.gateway"), settings.getProperty("sms.content"), settings.getProperty("sms.key"))
                + "|" + join(f[18], f[19], f[20], f[21], f[22], f[23], f[24], "", "", "")
                + "|" + join(deviceId, sim, "NA", desc, "IN");
    }

    private static String json(Object value) {
        return new com.google.gson.Gson().toJson(value);
    }

    // getBankListMEService: mid|txnRef|deviceId|appName|ip|device block|adds -> ref|txnId|bankDetails|status|statusDesc|adds
    private String bankList(String[] f) {
        List<Map<String, Object>> banks = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Account a : accounts) {
            if (seen.contains(a.bankCode)) continue;
            seen.add(a.bankCode);
            Map<String, Object> bank = new LinkedHashMap<>();
            bank.put("bankId", seen.size());
            bank.put("bankCode", a.bankCode);
            bank.put("bankName", a.bankName);
            bank.put("ifsc", a.ifsc.substring(0, 4));
            banks.add(bank);
        }
        return join(ref(), f[1], json(banks), "S", "Banks listed", adds(f));
    }

    // getSecQueListMEService: mid|txnRef|...|adds -> ref|status|statusDesc|[{quesId,quesName}]|adds
    private String securityQuestions(String[] f) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 1; settings.containsKey("question." + i); i++) {
            Map<String, String> q = new LinkedHashMap<>();
            q.put("quesId", String.valueOf(i));
            q.put("quesName", settings.getProperty("question." + i));
            list.add(q);
        }
        return join(ref(), "S", "Questions listed", json(list), adds(f));
    }

    // api/getSecretQuestion: mid|txnId|vpa|... -> ref|txnId|status|statusDesc|[{secQid,quesdtls}]|adds
    private String secretQuestion(String[] f) {
        User u = userByVpa(f[2]);
        if (u == null) return join(ref(), f[1], "F", "Unknown virtual address", "[]", adds(f));
        Map<String, String> q = new LinkedHashMap<>();
        q.put("secQid", u.questionId);
        q.put("quesdtls", settings.getProperty("question." + u.questionId));
        return join(ref(), f[1], "S", "Security question", json(java.util.Collections.singletonList(q)), adds(f));
    }

    private Map<String, Object> accountJson(Account a, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accId", Integer.parseInt(a.accId));
        m.put("accountId", Integer.parseInt(a.accId));
        m.put("accNo", mask(a.accNo));
        m.put("accountNumber", mask(a.accNo));
        m.put("bankName", a.bankName);
        m.put("bankCode", a.bankCode);
        m.put("ifscCode", a.ifsc);
        m.put("accountType", a.type);
        m.put("crdLength", Integer.parseInt(a.pinLength));
        m.put("defAccFlag", u != null && a.accId.equals(u.defaultAccId) ? "T" : "F");
        return m;
    }

    static String mask(String accNo) {
        return "XXXXXX" + accNo.substring(accNo.length() - 4);
    }

    // getListAccService: mid|txnId|vpa|bankCode|reqFlag|deviceId|appName|ip|device block|adds
    // -> ref|regRefId|status|statusDesc|accList|accHolderName|adds. reqFlag R with a bank code: the accounts that bank
    // holds for the device's mobile and that are not linked yet; otherwise: the accounts linked to the user's VPA.
    private String accountList(String[] f) {
        User u = userOfDevice(androidId(f));
        if (u == null) return join(ref(), "", "F", "Device not registered", "[]", "", adds(f));
        boolean atBank = f[4].equals("R") && !f[3].isEmpty();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account a : accounts) {
            boolean linked = u.accIds.contains(a.accId);
            if (atBank ? a.bankCode.equals(f[3]) && a.mobile.equals(u.mobile) && !linked : linked) list.add(accountJson(a, u));
        }
        if (list.isEmpty()) return join(ref(), "", "F", "No accounts found", "[]", "", adds(f));
        return join(ref(), "REG" + refNo, "S", "Accounts found", json(list), u.name == null ? "NA" : u.name, adds(f));
    }

    // getRegisterService: mid|txnId|regRefId|accId|vpa|name|questionId|answer|gcmId|deviceId|appName|ip|device block|adds
    // -> pgMeTrnRefNo|yblRefId|vpa|status|statusdesc|regDate|regRefId|mobileNo|accountId!accountNumber!bankCode!bankName|add2..add10
    private String register(String[] f) {
        User u = userOfDevice(androidId(f));
        Account a = account(f[3]);
        String[] add = adds(f).split("\\|", -1);
        if (u == null || a == null || !a.mobile.equals(u.mobile)) return join(ref(), "", f[4], "F", "Registration failed", "", f[2], "NA", adds(f));
        if (userByVpa(f[4]) != null && userByVpa(f[4]) != u) return join(ref(), "", f[4], "VE", "Virtual address taken", "", f[2], u.mobile, adds(f));
        Binding b = bindings.get(androidId(f));
        u.vpa = f[4];
        u.name = f[5];
        u.questionId = f[6];
        u.answer = f[7];
        u.androidId = androidId(f);
        u.sim = b.sim;
        if (!u.accIds.contains(a.accId)) u.accIds.add(a.accId);
        u.defaultAccId = a.accId;
        add[0] = a.accId + "!" + mask(a.accNo) + "!" + a.bankCode + "!" + a.bankName;
        return join(ref(), ref(), u.vpa, "S", "Registered", java.time.LocalDate.now().toString(), f[2], u.mobile, join((Object[]) add));
    }

    // submitMultiAccount: mid|txnId|vpa|[{accountId}]|reqRefNo|... -> merchantTxnId|yblRefNo|virtualAddr|status|statusDesc|adds
    private String submitAccounts(String[] f) {
        User u = userOfDevice(androidId(f));
        if (u == null || u.vpa == null) return join(f[1], ref(), f[2], "F", "Not registered", adds(f));
        for (com.google.gson.JsonElement item : com.google.gson.JsonParser.parseString(f[3]).getAsJsonArray()) {
            Account a = account(item.getAsJsonObject().get("accountId").getAsString());
            if (a == null || !a.mobile.equals(u.mobile)) return join(f[1], ref(), u.vpa, "F", "Account not found", adds(f));
            if (!u.accIds.contains(a.accId)) u.accIds.add(a.accId);
        }
        return join(f[1], ref(), u.vpa, "S", "Account added", adds(f));
    }

    // api/updateAccount: mid|txnId|accountId|regType (RA remove, T default)|... -> ref|status|statusDesc|adds
    private String updateAccount(String[] f) {
        User u = userOfDevice(androidId(f));
        if (u == null || !u.accIds.contains(f[2])) return join(ref(), "F", "Account not linked", adds(f));
        if (f[3].equals("RA")) {
            if (u.accIds.size() == 1) return join(ref(), "F", "The only account cannot be removed", adds(f));
            u.accIds.remove(f[2]);
            if (u.defaultAccId.equals(f[2])) u.defaultAccId = u.accIds.get(0);
            return join(ref(), "S", "Account removed", adds(f));
        }
        if (f[3].equals("T")) {
            u.defaultAccId = f[2];
            return join(ref(), "S", "Default account changed", adds(f));
        }
        return join(ref(), "F", "Unknown update", adds(f));
    }

    // checkVirtualAddressME: mid|txnId|vpa|vaReqType|... -> ref|vpa|maskName|status (VE exists, VN not)|statusDesc|adds
    private String checkVirtualAddress(String[] f) {
        User u = userByVpa(f[2]);
        if (u == null) return join(ref(), f[2], "NA", "VN", "Virtual address not found", adds(f));
        String name = u.name == null ? "" : u.name;
        String masked = name.length() <= 2 ? name : name.charAt(0) + name.substring(1, name.length() - 1).replaceAll("[^ ]", "X") + name.charAt(name.length() - 1);
        return join(ref(), u.vpa, masked, "VE", "Virtual address exists", adds(f));
    }

    User userByMobile(String mobile) {
        return users.get(mobile.startsWith("91") ? mobile : "91" + mobile);
    }

    // api/updateDevice: mid|updateType|questionId|answer|appName|ip|mobileNo|...|sim|androidId|bt|mac|validity|adds
    // -> ref|status|statusDesc|mobileNo|adds. The right answer moves the user to this device and its bound SIM.
    private String updateDevice(String[] f) {
        String androidId = f[f.length - 14];
        User u = userByMobile(f[6]);
        Binding b = bindings.get(androidId);
        if (u == null || u.vpa == null) return join(ref(), "F", "Mobile number not registered", f[6], adds(f));
        if (!f[2].equals(u.questionId) || !f[3].equalsIgnoreCase(u.answer)) return join(ref(), "F", "Wrong answer to the security question", f[6], adds(f));
        if (b == null || !b.mobile.equals(u.mobile)) return join(ref(), "F", "Device not verified for this mobile number", f[6], adds(f));
        u.androidId = androidId;
        u.sim = b.sim;
        return join(ref(), "S", "Device updated", f[6], adds(f));
    }

    // api/deRegisterDevice: mid|questionId|answer|...|adds -> merchantTxnId|ref|status|statusDesc|adds
    private String deregister(String[] f) {
        String androidId = androidId(f);
        User u = userOfDevice(androidId);
        if (u == null || u.vpa == null) return join("", ref(), "F", "Not registered", adds(f));
        if (!f[1].equals(u.questionId) || !f[2].equalsIgnoreCase(u.answer)) return join("", ref(), "F", "Wrong answer to the security question", adds(f));
        users.remove(u.mobile);
        bindings.values().removeIf(b -> b.mobile.equals(u.mobile));
        return join("", ref(), "S", "Deregistered", adds(f));
    }

    // api/getMeCollectReqList: mid|txnId|payerVA|... -> ref|status|statusDesc|collReqList|payeeVirtualAdd|adds
    private String collectInbox(String[] f) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Collect c : collects) {
            if (!c.payerVa.equalsIgnoreCase(f[2]) || !c.status.equals("P")) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("txnId", c.txnId);
            m.put("custRefNo", c.custRefNo);
            m.put("npciTrnRefNo", c.txnId);
            m.put("payeeName", c.payeeName);
            m.put("payeeVa", c.payeeVa);
            m.put("payerVa", c.payerVa);
            m.put("txnAmount", c.amount);
            m.put("txnNote", c.note);
            m.put("collectExpTime", c.expiry);
            m.put("reqDate", c.reqDate);
            m.put("txnType", "COLLECT");
            list.add(m);
        }
        return join(ref(), "S", list.size() + " pending requests", json(list), f[2], adds(f));
    }

    // api/getDisputeList: mid|reqRefNo|expiry|otp|txnRef|vpa|... -> ref|txnId|status|statusDesc|disputeList|adds
    private String disputeList(String[] f) {
        List<Dispute> list = new ArrayList<>();
        for (Dispute d : disputes) if (d.vpa.equalsIgnoreCase(f[5])) list.add(d);
        return join(ref(), "", "S", list.size() + " disputes", json(list), adds(f));
    }

    Txn txn(String id) {
        for (Txn t : txns) if (id != null && !id.isEmpty() && (id.equals(t.yblTxnId) || id.equals(t.merchantTxnId) || id.equals(t.refId))) return t;
        return null;
    }

    private Dispute newDispute(Txn t, String type, String remark) {
        Dispute d = new Dispute();
        d.ticketNo = "TKT" + (++refNo);
        d.vpa = t.payerVa;
        d.txnId = t.yblTxnId;
        d.type = type;
        d.remark = remark;
        d.date = java.time.LocalDate.now().plusDays(7).toString();
        disputes.add(d);
        return d;
    }

    // api/getRaiseDisputeReq: mid|appName|orderNo|yblTxnId|type|remark|custRefId|... -> ref|status|expResDate|ticketNo|statusDesc|adds
    private String raiseDispute(String[] f) {
        Txn t = txn(f[3]) != null ? txn(f[3]) : txn(f[6]);
        if (t == null) return join(ref(), "F", "", "", "Transaction not found", adds(f));
        Dispute d = newDispute(t, f[4], f[5]);
        return join(ref(), "S", d.date, d.ticketNo, "Dispute raised", adds(f));
    }

    // raiseDisputes: mid|merchantKey|orderNo|trnRefNo|type|remark|adds -> merchantRefTxnID|yblRegID|txnRefNo|status|expResolutiondate|adds
    private String raiseDisputeByOrder(String[] f) {
        Txn t = txn(f[3]) != null ? txn(f[3]) : txn(f[2]);
        if (t == null) return join(f[2], ref(), f[3], "F", "", adds(f));
        Dispute d = newDispute(t, f[4], f[5]);
        return join(f[2], d.ticketNo, t.yblTxnId, "S", d.date, adds(f));
    }

    // transactionStatusQuery: mid|orderNo|yblTxnId|refId|adds
    // -> yblRegID|merchantTxnID|amount|txnAuthDate|status|statusdesc|respCode|approvalNo|payerVA|npciTxnId|refId|adds
    private String transactionStatus(String[] f) {
        Txn t = txn(f[2]) != null ? txn(f[2]) : txn(f[1]) != null ? txn(f[1]) : txn(f[3]);
        if (t == null) return join(ref(), f[1], "", "", "F", "Transaction not found", "U16", "NA", "NA", "NA", "NA", adds(f));
        return join(t.yblTxnId, t.merchantTxnId, t.amount, t.date, t.status, t.desc, t.status.equals("S") ? "00" : "ZM",
                t.approvalNo, t.payerVa, t.npciTxnId, t.refId, adds(f));
    }

    // meTransCollectSvc: mid|trnRefNo|payerVA|amount|note|expiryType|expTime|mcc|payer account fields|payeeVA|...|adds
    // -> orderNo|pgMeTrnRefNo|txnAmount|status|statusDesc|payerVA|payeeVA|responsecode|approvalCode|npciTxnId|refId|custRefNo|adds
    private String collectRequest(String[] f) {
        if (userByVpa(f[2]) == null) return join(f[1], ref(), f[3], "F", "Payer virtual address not found", f[2], f[13], "ZH", "NA", "NA", "NA", "NA", adds(f));
        Collect c = new Collect();
        c.txnId = ref();
        c.custRefNo = "CR" + refNo;
        c.payerVa = f[2];
        c.payeeVa = f[13];
        User payee = userByVpa(f[13]);
        c.payeeName = payee == null || payee.name == null ? f[13] : payee.name;
        c.amount = f[3];
        c.note = f[4];
        c.expiry = f[6].isEmpty() ? "30" : f[6];
        c.reqDate = java.time.LocalDateTime.now().toString();
        collects.add(c);
        return join(f[1], c.txnId, c.amount, "S", "Collect request sent to the payer", c.payerVa, c.payeeVa, "00", "NA", c.txnId, c.custRefNo, c.custRefNo, adds(f));
    }

    // listKeysService (JSON, not encrypted): GET_TOKEN with deviceId|package|mobile|challenge -> a token and the key list
    private synchronized String listKeys(JSONObject request) throws Exception {
        String[] value = request.getString("credDataValue").split("\\|", -1);
        if (!"GET_TOKEN".equals(request.optString("txnType")) || value.length != 4 || value[3].isEmpty()) {
            return new JSONObject().put("result", "FAILURE").toString();
        }
        byte[] token = new byte[32];
        new java.security.SecureRandom().nextBytes(token);
        JSONObject key = new JSONObject().put("keyCode", "NPCI").put("keyValue", Base64.getEncoder().encodeToString(token))
                .put("keyXml", "<KeyList><key code=\"NPCI\" owner=\"NPCI\" type=\"PKI\" ki=\"20150822\"/></KeyList>");
        return new JSONObject().put("result", "SUCCESS").put("listKeys", new org.json.JSONArray().put(key)).toString();
    }

    /** The PIN a credential block carries: the credential screen's Base64, encoded again by the SDK (times in all). */
    static String credential(String data, int times) {
        String value = data;
        for (int i = 0; i < times; i++) {
            value = new String(Base64.getMimeDecoder().decode(value.trim()), StandardCharsets.UTF_8);
        }
        return value;
    }

    /** The account if it is linked to the user of the device, else null. */
    Account ownAccount(String androidId, String accId) {
        User u = userOfDevice(androidId);
        return u == null || !u.accIds.contains(accId) ? null : account(accId);
    }

    String startPending(String kind, String androidId, String accId) {
        Pending p = new Pending();
        p.kind = kind;
        p.androidId = androidId;
        p.accId = accId;
        String ref = ref();
        pending.put(ref, p);
        return ref;
    }

    private static String na(int n) {
        String[] parts = new String[n];
        java.util.Arrays.fill(parts, "NA");
        return join((Object[]) parts);
    }

    // intiateMeChangePINService: merchantTxnId|accId|-|deviceId|...|sim|androidId|mac|bt|...
    // -> ref|ref|merchantTxnId|status|statusDesc|NA x10
    private String changePinStart(String[] f) {
        Account a = ownAccount(f[12], f[1]);
        if (a == null || a.pin == null) return join(ref(), "", f[0], "F", a == null ? "Account not linked" : "UPI PIN not set", na(10));
        String ref = startPending("CHANGE", f[12], a.accId);
        return join(ref, ref, f[0], "S", "Enter the old and new UPI PIN", na(10));
    }

    // mEChangePINService: mid|ref|old PIN|new PIN|... -> yblRefNo|yblTxnId|merchantTxnId|status|statusDesc|adds
    private String changePin(String[] f) {
        Pending p = pending.remove(f[1]);
        if (p == null || !p.kind.equals("CHANGE")) return join(f[1], "", "", "F", "Unknown request", adds(f));
        Account a = account(p.accId);
        if (!credential(f[2], 2).equals(a.pin)) return join(f[1], ref(), "", "F", "Incorrect UPI PIN", adds(f));
        a.pin = credential(f[3], 2);
        return join(f[1], ref(), "", "S", "UPI PIN changed", adds(f));
    }

    // mESetPINOtpService: mid|merchantTxnId|accountId|card last six|vpa|txnRef|expiry MMYY|...
    // -> ref|ref|PIN|MPIN|S|NPCI|keyXml|accountType|masked|ifsc|bankName|merchantTxnId|NA|NA|pinLength|6|6|NUM|NUM|NUM|FORMAT1|adds
    private String setPinStart(String[] f) {
        Account a = ownAccount(androidId(f), f[2]);
        if (a == null) return join(ref(), "", f[1], "F", "Account not linked", adds(f));
        if (!a.card.equals(f[3]) || !a.expiry.equals(f[6])) return join(ref(), "", f[1], "F", "Card details do not match", adds(f));
        String ref = startPending("SET", androidId(f), a.accId);
        return join(ref, ref, "PIN", "MPIN", "S", "NPCI", "<KeyList/>", a.type, mask(a.accNo), a.ifsc, a.bankName, f[1], "NA", "NA",
                a.pinLength, "6", "6", "NUM", "NUM", "NUM", "FORMAT1", adds(f));
    }

    // mESetPINService: mid|ref|new PIN|OTP|ATM PIN|... -> yblRefNo|yblTxnId|merchantTxnId|status|statusDesc|adds
    private String setPin(String[] f) {
        Pending p = pending.remove(f[1]);
        if (p == null || !p.kind.equals("SET")) return join(f[1], "", "", "F", "Unknown request", adds(f));
        Account a = account(p.accId);
        String pin = credential(f[2], 2);
        if (pin.length() != Integer.parseInt(a.pinLength) || credential(f[3], 2).length() != 6) return join(f[1], ref(), "", "F", "Invalid PIN or OTP", adds(f));
        a.pin = pin;
        return join(f[1], ref(), "", "S", "UPI PIN set", adds(f));
    }

    // getMeBalanceReq: merchantTxnId|...|accId(11)|sim|androidId|... -> ref|status|statusDesc|accName|accNo|ifsc|NA|NA x4|vpa|NA x5
    private String balanceStart(String[] f) {
        Account a = ownAccount(f[13], f[11]);
        if (a == null || a.pin == null) return join(ref(), "F", a == null ? "Account not linked" : "UPI PIN not set", na(14));
        User u = userOfDevice(f[13]);
        String ref = startPending("BALANCE", f[13], a.accId);
        return join(ref, "S", "Enter UPI PIN", u.name, mask(a.accNo), a.ifsc, "NA", na(4), u.vpa, na(5));
    }

    // api/submitMeBalanceReq: mid|ref|PIN|... -> merchantTxnId|status|statusDesc|accName|accNo|ifsc|accBalance|adds
    private String balance(String[] f) {
        Pending p = pending.remove(f[1]);
        if (p == null || !p.kind.equals("BALANCE")) return join(f[1], "F", "Unknown request", "", "", "", "", adds(f));
        Account a = account(p.accId);
        User u = userOfDevice(p.androidId);
        if (!credential(f[2], 2).equals(a.pin)) return join(f[1], "F", "Incorrect UPI PIN", u.name, mask(a.accNo), a.ifsc, "", adds(f));
        return join(f[1], "S", "Balance fetched", u.name, mask(a.accNo), a.ifsc, String.format("%.2f", a.balance), adds(f));
    }

    /** The payee's account: by VPA, or by account number and IFSC. */
    Account payeeAccount(String vpa, String accNo, String ifsc) {
        User payee = userByVpa(vpa);
        if (payee != null) return account(payee.defaultAccId);
        for (Account a : accounts) if (a.accNo.equals(accNo) && a.ifsc.equalsIgnoreCase(ifsc)) return a;
        return null;
    }

    // getPayMEService: mid|payerVpa|payeeVpa|payeeName|payeeAccNo|payeeIfsc|mmid|amount|note|type|currency|refUrl|orderNo|accId|...
    // -> ref|ref|amount|SUCCESS|payeeName|note|00|NA|payerVA|refId|msgFlow|payeeVA|accountName|accountNo|NA|NA|NA|adds,
    // or a failure in the final layout (status at 4)
    private String payStart(String[] f) {
        String androidId = androidId(f);
        Account from = ownAccount(androidId, f[13]);
        Account to = payeeAccount(f[2], f[4], f[5]);
        String error = from == null ? "Payer account not linked" : to == null ? "Payee not found"
                : !f[7].matches("[0-9]+(\\.[0-9]{1,2})?") || Double.parseDouble(f[7]) <= 0 ? "Invalid amount" : from.pin == null ? "UPI PIN not set" : null;
        if (error != null) return join(ref(), "", f[7], "", "F", error, "U30", "NA", f[1], "NA", f[12], "NA", "NA", "NA", adds(f));
        User u = userOfDevice(androidId);
        String ref = startPending("PAY", androidId, from.accId);
        Pending p = pending.get(ref);
        p.merchantTxnId = f[12];
        p.payeeVa = userByVpa(f[2]) != null ? f[2] : to.accNo + "@" + to.ifsc + ".ifsc.npci";
        p.payeeName = f[3];
        p.amount = f[7];
        p.note = f[8];
        return join(ref, ref, f[7], "SUCCESS", f[3], f[8], "00", "NA", u.vpa, ref, "PAY", p.payeeVa, u.name, mask(from.accNo), "NA", "NA", "NA", adds(f));
    }

    /** Moves the amount and records the transaction; null when the balance is short. */
    Txn transfer(Pending p, String payerVa, Account from, Account to) {
        double amount = Double.parseDouble(p.amount);
        if (from.balance < amount) return null;
        from.balance -= amount;
        to.balance += amount;
        Txn t = new Txn();
        t.merchantTxnId = p.merchantTxnId;
        t.yblTxnId = ref();
        t.npciTxnId = "NPCI" + refNo;
        t.refId = String.valueOf(100000000000L + refNo);
        t.approvalNo = String.valueOf(100000 + refNo);
        t.payerVa = payerVa;
        t.payeeVa = p.payeeVa;
        t.amount = String.format("%.2f", amount);
        t.date = java.time.LocalDateTime.now().withNano(0).toString();
        t.status = "S";
        t.desc = "Transaction successful";
        txns.add(t);
        return t;
    }

    // payTransReqMEService: mid|ref|PIN|... -> pgMeTrnRefNo|npciTxnId|txnAmount|tranAuthdate|status|statusDesc|responsecode|approvalCode|
    // payerVA|refId|orderNo|payerAccountNo|payerAccName|payerIfsc|adds
    private String pay(String[] f) {
        Pending p = pending.remove(f[1]);
        if (p == null || !p.kind.equals("PAY")) return join(f[1], "", "", "", "F", "Unknown request", "U16", "", "", "", "", "", "", "", adds(f));
        Account from = account(p.accId);
        User u = userOfDevice(p.androidId);
        Account to = payeeAccount(p.payeeVa, p.payeeVa.split("@")[0], p.payeeVa.contains("@") ? p.payeeVa.split("@")[1].split("\\.")[0] : "");
        if (!credential(f[2], 3).equals(from.pin)) {
            return join(f[1], "", p.amount, "", "F", "Incorrect UPI PIN", "ZM", "", u.vpa, "", p.merchantTxnId, mask(from.accNo), u.name, from.ifsc, adds(f));
        }
        Txn t = transfer(p, u.vpa, from, to);
        if (t == null) return join(f[1], "", p.amount, "", "F", "Insufficient funds", "Z9", "", u.vpa, "", p.merchantTxnId, mask(from.accNo), u.name, from.ifsc, adds(f));
        return join(t.yblTxnId, t.npciTxnId, t.amount, t.date, "S", t.desc, "00", t.approvalNo, u.vpa, t.refId, p.merchantTxnId, mask(from.accNo), u.name, from.ifsc, adds(f));
    }

    Collect collect(String txnId) {
        for (Collect c : collects) if (c.txnId.equals(txnId)) return c;
        return null;
    }

    // api/apprMeCollectReq: mid|orderNo|collect txnId|payerVpa|reqType (A approve, R decline)|accId|...
    // -> yblTxnId|pgMeTrnRefNo|npciTxnId|amount|authDate|status|statusDesc|responseCode|approvalCode|payerVA|refId|custRefId|accId|
    // payerAccName|payerIfsc|NA|NA|adds
    private String approveStart(String[] f) {
        Collect c = collect(f[2]);
        User u = userOfDevice(androidId(f));
        if (c == null || u == null || !c.status.equals("P") || !c.payerVa.equalsIgnoreCase(u.vpa)) {
            return join(ref(), "", f[2], "", "", "F", "No such pending collect request", "U16", "NA", f[3], "NA", "NA", f[5], "NA", "NA", na(2), adds(f));
        }
        if (f[4].equals("R")) {
            c.status = "R";
            return join(ref(), "", c.txnId, c.amount, "", "DC", "Collect request declined", "00", "NA", c.payerVa, "NA", c.custRefNo, f[5], u.name, "NA", na(2), adds(f));
        }
        Account from = ownAccount(androidId(f), f[5]);
        if (from == null) return join(ref(), "", c.txnId, c.amount, "", "F", "Account not linked", "U30", "NA", c.payerVa, "NA", c.custRefNo, f[5], u.name, "NA", na(2), adds(f));
        String ref = startPending("COLLECT", androidId(f), from.accId);
        Pending p = pending.get(ref);
        p.collectTxnId = c.txnId;
        p.merchantTxnId = f[1];
        p.payeeVa = c.payeeVa;
        p.amount = c.amount;
        return join(ref, c.txnId, c.txnId, c.amount, "", "S", "Enter UPI PIN", "00", "NA", c.payerVa, c.txnId, c.custRefNo, from.accId, u.name, from.ifsc, na(2), adds(f));
    }

    // api/submitMeCollectMPINSvc: mid|ref|PIN|... -> yblTxnID|pgMeTrnRefNo|npciTxnId|txnAmount|tranAuthdate|status|statusDesc|
    // responsecode|approvalCode|payerVA|refId|custRefID|payerAccountNo|payerAccName|payerIfsc|adds
    private String approve(String[] f) {
        Pending p = pending.remove(f[1]);
        if (p == null || !p.kind.equals("COLLECT")) return join(f[1], "", "", "", "", "F", "Unknown request", "U16", "", "", "", "", "", "", "", adds(f));
        Collect c = collect(p.collectTxnId);
        Account from = account(p.accId);
        User u = userOfDevice(p.androidId);
        if (!credential(f[2], 2).equals(from.pin)) {
            return join(f[1], c.txnId, "", c.amount, "", "F", "Incorrect UPI PIN", "ZM", "", u.vpa, "", c.custRefNo, mask(from.accNo), u.name, from.ifsc, adds(f));
        }
        Txn t = transfer(p, u.vpa, from, account(userByVpa(c.payeeVa).defaultAccId));
        if (t == null) return join(f[1], c.txnId, "", c.amount, "", "F", "Insufficient funds", "Z9", "", u.vpa, "", c.custRefNo, mask(from.accNo), u.name, from.ifsc, adds(f));
        c.status = "S";
        return join(t.yblTxnId, c.txnId, t.npciTxnId, t.amount, t.date, "S", "Collect request paid", "00", t.approvalNo, u.vpa, t.refId, c.custRefNo, mask(from.accNo), u.name, from.ifsc, adds(f));
    }
}
