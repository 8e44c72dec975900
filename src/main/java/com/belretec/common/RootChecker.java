package com.belretec.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RootChecker {
    static Context appContext;

    public RootChecker(Context context) {
        appContext = context;
    }

    public static boolean isRooted() {
        return hasTestKeys() || hasSuBinary() || canExecuteSu() || hasWritableSystemMount() || hasDebuggableProp() || hasRootPackages(null) || hasSuFileAt("su");
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        final String[] paths = {"/system/app/Superuser.apk", "/sbin/su",
                "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
                "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean canExecuteSu() {
        Process process = null;
        try {
            String[] cmd = {"/system/xbin/which", "su"};
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // if root, will get path to access executable, otherwise null
            return ((in.readLine() != null) ? true : false);
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }

    }

    /**
     * Executes the command "mount".
     *
     * @return the console output as array of lines, or null
     */
    private static String[] readMountTable() {
        InputStream is = null;
        try {
            is = Runtime.getRuntime().exec("mount").getInputStream();
        } catch (IOException e1) {
            Logger.logException(e1);
        }
        if (is == null) {
            return null;
        }
        String output = "";
        try {
            output = new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
        }
        return output.split("\n");
    }

    public static boolean hasWritableSystemMount() {
        String[] mountData = readMountTable();
        boolean foundMount = false;
        if (mountData == null) {
            return foundMount;
        }
        for (String mountString : mountData) {
            String[] mountStringArray = mountString.split(" ");
            if (mountStringArray.length < 4) continue;
            String mountPoint = mountStringArray[1];
            String mountOptions = mountStringArray[3];
            for (String systemMountPoint : AppConstants.systemMountPoints) {
                if (mountPoint.equalsIgnoreCase(systemMountPoint)) {
                    for (String option : mountOptions.split(",")) {
                        if (option.equalsIgnoreCase("rw")) {
                            foundMount = true;
                            break;
                        }
                    }
                }
            }
        }
        return foundMount;
    }

    public static boolean hasDebuggableProp() {
        Map<String, String> checkProps = new HashMap<>();
        checkProps.put("ro.debuggable", "1");
        checkProps.put("ro.secure", "0");
        boolean result = false;
        String[] lines = readProps();
        for (String line : lines) {
            for (String key : checkProps.keySet()) {
                if (line.contains(key)) {
                    String badValue = checkProps.get(key);
                    badValue = "[" + badValue + "]";
                    if (line.contains(badValue)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    public static boolean hasRootPackages(String[] additional_packages) {
        List<String> packages = new ArrayList<>();
        packages.addAll(Arrays.asList(AppConstants.rootPackages));
        if (additional_packages != null && additional_packages.length > 0)
            packages.addAll(Arrays.asList(additional_packages));
        return isAnyPackageInstalled(packages);
    }

    private static boolean isAnyPackageInstalled(List<String> packages) {
        boolean found = false;
        PackageManager pm = appContext.getPackageManager();
        for (String packageName : packages) {
            try {
                pm.getPackageInfo(packageName, 0);
                found = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return found;
    }

    private static String[] readProps() {
        InputStream is = null;
        try {
            is = Runtime.getRuntime().exec("getprop").getInputStream();
        } catch (IOException ignored) {
        }
        String output = "";
        try {
            output = new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException ignored) {
        }
        return output.split("\n");
    }

    public static boolean hasSuFileAt(String fname) {
        final String[] paths = AppConstants.suPathPrefixes;
        boolean result = false;
        for (String path : paths) {
            String completePath = path + fname;
            if (new File(completePath).exists()) {
                result = true;
            }
        }
        return result;
    }
}
