package com.belretec.common.data.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class SimInfo {

    private static SimInfo info;

    private String imei1;
    private String imei2;

    private boolean simReady1, simReady2;

    public boolean isSim1Ready() {
        return simReady1;
    }

    public boolean isSim2Ready() {
        return simReady2;
    }

    public boolean hasImei2() {
        if (imei2 != null) {
            return true;
        }
        return false;
    }

    private SimInfo() {
    }

    public static SimInfo getInstance(Context cxt) {

        if (info == null) {

            info = new SimInfo();
            TelephonyManager manager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
            info.imei1 = manager.getDeviceId();
            info.imei2 = null;

            try {
                info.imei1 = getValue(cxt, "getDeviceIdGemini", 0);
                info.imei2 = getValue(cxt, "getDeviceIdGemini", 1);
            } catch (MethodCallException e) {
                try {
                    info.imei1 = getValue(cxt, "getDeviceId", 0);
                    info.imei2 = getValue(cxt, "getDeviceId", 1);
                } catch (MethodCallException e2) {
                    //Unable to get IMEI 2
                }
            }

            info.simReady1 = manager.getSimState() == TelephonyManager.SIM_STATE_READY;
            info.simReady2 = false;

            try {
                info.simReady1 = getSimState(cxt, "getSimStateGemini", 0);
                info.simReady2 = getSimState(cxt, "getSimStateGemini", 1);
            } catch (MethodCallException e) {
                try {
                    info.simReady1 = getSimState(cxt, "getSimState", 0);
                    info.simReady2 = getSimState(cxt, "getSimState", 1);
                } catch (MethodCallException e2) {
                    //------Unable to get SimState 2
                }
            }
        }

        return info;
    }

    /**
     * Reflexion on TelephonyManager to call the specific method
     * <p/>
     * Requires <code>android.permission.READ_PHONE_STATE</code>
     *
     * @param name  The name of the method
     * @param index The SIM slot passed to the method
     * @return The method's result as text, or null
     */
    private static String getValue(Context context, String name, int index) throws MethodCallException {
        String value = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(name, int.class);
            Object ob_phone = method.invoke(telephony, index);
            if (ob_phone != null) {
                value = ob_phone.toString();
            }
            return value;
        } catch (Exception e) {
            throw new MethodCallException(name);
        }
    }

    /**
     * Reflexion on TelephonyManager to call the given SIM state method
     * <p/>
     * Requires <code>android.permission.READ_PHONE_STATE</code>
     *
     * @param methodName The name of the method
     * @param i          The SIM slot passed to the method
     * @return Whether the SIM in that slot is ready
     */
    private static boolean getSimState(Context context, String methodName, int i) throws MethodCallException {
        boolean result = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getMethod(methodName, int.class);
            Object obj = m.invoke(tm, i);
            if (obj != null) {
                int simState = Integer.parseInt(obj.toString());

                if (simState == TelephonyManager.SIM_STATE_READY) {
                    result = true;
                }
            }
            return result;
        } catch (Exception ex) {
            throw new MethodCallException(methodName);
        }
    }

    private static class MethodCallException extends Exception {
        public MethodCallException(String method) {
            super(method);
        }
    }
}
