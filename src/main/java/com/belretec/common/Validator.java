package com.belretec.common;

public class Validator {
    private String simpleName;

    public Validator() {
        simpleName = getClass().getSimpleName();

    }


    public boolean isBlank(String data) {
        return data == null || data.isEmpty() || data.equals("") || data.equalsIgnoreCase("null");
    }

    public boolean hasAtSign(String data) {
        return data.contains("@");
    }
}
