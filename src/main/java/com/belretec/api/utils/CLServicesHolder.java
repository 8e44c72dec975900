package com.belretec.api.utils;

import org.npci.upi.security.services.CLServices;

public class CLServicesHolder {
    public static CLServices clServices;
}
