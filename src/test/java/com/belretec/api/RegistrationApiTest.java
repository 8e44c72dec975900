package com.belretec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.belretec.SdkTest;

import org.junit.Test;

public class RegistrationApiTest extends SdkTest {

    private Bundle run(Class<? extends android.app.Activity> job, String... extras) throws Exception {
        android.content.Intent intent = merchantIntent(job).putExtra("add9", "NA").putExtra("add10", "NA");
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return runForResult(intent);
    }

    @Test
    public void bankListAndSecurityQuestionsComeFromTheBank() throws Exception {
        phone("919800000009", "android-reg-1");
        Bundle banks = run(BankList.class);
        assertEquals("S", banks.getString("status"));
        assertTrue(banks.getString("bankDetails").contains("\"bankCode\":\"HDFC\""));
        Bundle questions = run(SecurityQuestion.class);
        assertEquals("S", questions.getString("status"));
        assertTrue(questions.getString("seqQuesList").contains("Your favourite food"));
    }

    @Test
    public void registeringAVpaWithAnAccountOfTheBoundMobile() throws Exception {
        boundPhone("919800000001", "android-reg-2");
        assertEquals("VN", run(CheckVirtualAddress.class, "virtualAddress", "asha@belretec", "vaReqtype", "R").getString("status"));

        Bundle accounts = run(RegistrationAccountList.class, "bankCode", "SBIN", "reqFlag", "R", "virtualAddress", "asha@belretec");
        assertEquals("S", accounts.getString("status"));
        assertTrue(accounts.getString("accList").contains("\"accId\":1001"));

        Bundle registered = run(SubmitRegisterAccount.class, "accId", "1001", "virtualAddress", "asha@belretec", "prFname", "Asha Rao",
                "regRefId", accounts.getString("regRefId"), "secQuestionId", "1", "secAnswer", "green school");
        assertEquals("S", registered.getString("status"));
        assertEquals("1001!XXXXXX5678!SBIN!State Bank of India", registered.getString("add1"));
        assertEquals("919800000001", registered.getString("mobileNo"));

        Bundle exists = run(CheckVirtualAddress.class, "virtualAddress", "asha@belretec", "vaReqtype", "P");
        assertEquals("VE", exists.getString("status"));
        assertEquals("AXXX XXo", exists.getString("maskName"));

        Bundle question = run(SecretDetails.class, "virtualAddress", "asha@belretec");
        assertTrue(question.getString("seQueList").contains("\"secQid\":\"1\""));

        assertEquals("S", run(SubmitAccount.class, "virtualAddress", "asha@belretec", "accList", "[{\"accountId\":1002}]").getString("status"));
        Bundle linked = run(RegistrationAccountList.class, "reqFlag", "L", "virtualAddress", "asha@belretec");
        assertTrue(linked.getString("accList").contains("\"accountId\":1002"));

        assertEquals("S", run(RemoveAccount.class, "accountId", "1002", "RegType", "RA").getString("status"));
        assertTrue(!run(RegistrationAccountList.class, "reqFlag", "L").getString("accList").contains("1002"));
    }

    @Test
    public void failuresFromTheBankAndUnreadableRepliesReachTheCaller() throws Exception {
        boundPhone("919800000002", "android-reg-3");
        Bundle unknown = run(SecretDetails.class, "virtualAddress", "nobody@belretec");
        assertEquals("F", unknown.getString("status"));
        Bundle noAccounts = run(RegistrationAccountList.class, "bankCode", "HDFC", "reqFlag", "R");
        assertEquals("F", noAccounts.getString("status"));

        android.content.Intent unreadable = merchantIntent(BankList.class).putExtra("merchantId", "UNKNOWN");
        assertEquals("MC05", runForResult(unreadable).getString("status"));
    }

    @Test
    public void aMerchantThatPassesNoAddFieldsGetsTheBanksAnswer() throws Exception {
        boundPhone("919800000002", "android-no-adds");
        String[][] jobs = {{"CheckVirtualAddress", "VN", "virtualAddress", "new02@belretec", "vaReqtype", "R"},
                {"RegistrationAccountList", "S", "bankCode", "SBIN", "reqFlag", "R"},
                {"RemoveAccount", "F", "accountId", "9999", "RegType", "RA"},
                {"RaiseDispute", "F", "yblTxnID", "NOPE", "disputeType", "NOT_RECEIVED"}};
        for (String[] job : jobs) {
            android.content.Intent intent = merchantIntent(Class.forName("com.belretec.api." + job[0]).asSubclass(android.app.Activity.class))
                    .putExtra("add9", "").putExtra("add10", "");
            for (int i = 2; i < job.length; i += 2) intent.putExtra(job[i], job[i + 1]);
            assertEquals(job[0], job[1], runForResult(intent).getString("status"));
        }
    }
}
