package com.belretec.common;

public class MyApplication {
    public static boolean isPermissionSettingsOpened = false;
}
