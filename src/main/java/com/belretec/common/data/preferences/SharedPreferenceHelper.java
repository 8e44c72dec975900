/*
 * Wraps the private "CoreData" preferences file in a process-wide instance that must be created
 * with initSharedPreferenceHelper before getInstance is used; until then getInstance returns null.
 * One editor, made in the constructor, is reused for every write, and each setter commits
 * synchronously.
 */
package com.belretec.common.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    public static SharedPreferenceHelper instance;
    private final Context context;

    private SharedPreferenceHelper(Context context) {
        this.context = context;

        this.prefs = context.getSharedPreferences("CoreData", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void initSharedPreferenceHelper(Context context) {
        instance = new SharedPreferenceHelper(context);
    }

    public static SharedPreferenceHelper getInstance() {
        return instance;
    }

    public void setSimStatePair(String pair) {
        editor.putString("sim_state_pair", pair);
        editor.commit();
        // the device id and SIM readers (DeviceInfoHelper) read the chosen slot from SIMSTATE
        context.getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE).edit().putString("SIMSTATE", pair).commit();
    }

    /**
     * Returns 19 when no value has been stored under this key.
     */
    public int getSimSerialLength() {
        return prefs.getInt("sim_serial_no", 19);
    }

    public void setPayThroughOtherApp(boolean payThroughOtherApp) {
        editor.putBoolean("pay_through_other_app", payThroughOtherApp);
        editor.commit();
    }

    public boolean isPayThroughOtherApp() {
        return prefs.getBoolean("pay_through_other_app", false);
    }
}
