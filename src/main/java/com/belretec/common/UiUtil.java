package com.belretec.common;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import com.belretec.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtil {
    private static String TAG = UiUtil.class.getSimpleName();
    private static Map<String, Integer> bankLogos;
    private static Map<String, Integer> secondaryBankLogos;

    private static Pattern AMOUNT_PATTERN = Pattern.compile("[0-9]{0,6}+((\\.[0-9]{0,2})?)||(\\.)?");

    public static void initLogos() {
        bankLogos = new HashMap<>();
        secondaryBankLogos = new HashMap<>();

        bankLogos.put("SBIN", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("HDFC", R.drawable.yes_sdk_ic_hdfc);
        bankLogos.put("ICIC", R.drawable.yes_sdk_ic_icici_bank);
        bankLogos.put("UTIB", R.drawable.yes_sdk_ic_axis);
        bankLogos.put("AXIS", R.drawable.yes_sdk_ic_axis);
        bankLogos.put("SCBL", R.drawable.yes_sdk_ic_scb);
        bankLogos.put("ANDB", R.drawable.yes_sdk_ic_andhra_bank);

        bankLogos.put("SBBJ", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("SBMY", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("SBTR", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("STBP", R.drawable.yes_sdk_ic_sbi);
        bankLogos.put("SBHY", R.drawable.yes_sdk_ic_sbi);


        bankLogos.put("ALLA", R.drawable.yes_sdk_ic_allahabad_bank);
        bankLogos.put("BARB", R.drawable.yes_sdk_ic_bank_of_baroda);
        bankLogos.put("MAHB", R.drawable.yes_sdk_ic_bank_of_maharashtra);
        bankLogos.put("CNRB", R.drawable.yes_sdk_ic_canara_bank);
        bankLogos.put("CSBK", R.drawable.yes_sdk_ic_catholic_syrian_bank);
        bankLogos.put("CBIN", R.drawable.yes_sdk_ic_central_bank_of_india);

        bankLogos.put("FDRL", R.drawable.yes_sdk_ic_federal_bank);
        bankLogos.put("HDFC", R.drawable.yes_sdk_ic_hdfc_bank);
        bankLogos.put("HSBC", R.drawable.yes_sdk_ic_hsbc);
        bankLogos.put("IBKL", R.drawable.yes_sdk_ic_idbi_bank);
        bankLogos.put("INDB", R.drawable.yes_sdk_ic_indusind);
        bankLogos.put("KARB", R.drawable.yes_sdk_ic_karnataka_bank);

        bankLogos.put("KKBK", R.drawable.yes_sdk_ic_kotak_mahindra_bank);
        bankLogos.put("ORBC", R.drawable.yes_sdk_ic_oriental_bank);
        bankLogos.put("PUNB", R.drawable.yes_sdk_ic_punjab_national_bank);
        bankLogos.put("RATN", R.drawable.yes_sdk_ic_rbl);
        bankLogos.put("SIBL", R.drawable.yes_sdk_ic_south_indian_bank);
        bankLogos.put("UCBA", R.drawable.yes_sdk_ic_uco_bank);

        bankLogos.put("SYNB", R.drawable.yes_sdk_ic_syndicate_bank);
        bankLogos.put("UTBI", R.drawable.yes_sdk_ic_united_bank_of_india);
        bankLogos.put("VIJB", R.drawable.yes_sdk_ic_vijaya_bank);
        bankLogos.put("YESB", R.drawable.yes_sdk_ic_yes_bank);
        bankLogos.put("DBSS", R.drawable.yes_sdk_ic_dbs);

        bankLogos.put("DCBL", R.drawable.yes_sdk_ic_dcb);
        bankLogos.put("IDFB", R.drawable.yes_sdk_ic_idfc);
        bankLogos.put("BKDN", R.drawable.yes_sdk_ic_dena_bank);
        bankLogos.put("TJSB", R.drawable.yes_sdk_ic_tjsb);
        bankLogos.put("IDFB", R.drawable.yes_sdk_ic_idfc);
        bankLogos.put("DCBL", R.drawable.yes_sdk_ic_dcb);
        bankLogos.put("DBSS", R.drawable.yes_sdk_ic_dbs);

        secondaryBankLogos.put("YESB", R.drawable.yes_sdk_ic_yes_bank);
        secondaryBankLogos.put("SBIN", R.drawable.yes_sdk_ic_sbi);
        secondaryBankLogos.put("UTIB", R.drawable.yes_sdk_ic_axis);
        secondaryBankLogos.put("HDFC", R.drawable.yes_sdk_ic_hdfc_bank);
        secondaryBankLogos.put("ICIC", R.drawable.yes_sdk_ic_icici_bank);
        secondaryBankLogos.put("KKBK", R.drawable.yes_sdk_ic_kotak_mahindra_bank);

        bankLogos.put("LAVB", R.drawable.yes_sdk_ic_lvb);
        bankLogos.put("IDIB", R.drawable.yes_sdk_ic_indian_bank);
        bankLogos.put("KVBL", R.drawable.yes_sdk_ic_karur_vysya_bank);

        bankLogos.put("CORP", R.drawable.yes_sdk_ic_corporation_bank);
        bankLogos.put("BKID", R.drawable.yes_sdk_ic_boi);
        bankLogos.put("JAKA", R.drawable.yes_sdk_ic_jandk);
        bankLogos.put("ESFB", R.drawable.yes_sdk_ic_equitasbank);
        bankLogos.put("IOBA", R.drawable.yes_sdk_ic_indian_oversea);
        bankLogos.put("PUNB", R.drawable.yes_sdk_ic_punjabnationalbank);
        bankLogos.put("PSIB", R.drawable.yes_sdk_ic_punjab_and_sind_bank);
        bankLogos.put("PMCB", R.drawable.yes_sdk_ic_punjab_mah_co_op_bank);
        bankLogos.put("SRCB", R.drawable.yes_sdk_ic_saraswat_bank);
        bankLogos.put("CIUB", R.drawable.yes_sdk_ic_city_union_bank);
        bankLogos.put("BMBL", R.drawable.yes_sdk_ic_bhartiyamahilabank);
        bankLogos.put("ASBL", R.drawable.yes_sdk_ic_apnabank);
        bankLogos.put("VVSB", R.drawable.yes_sdk_ic_vvsk_bank);
        bankLogos.put("AIRP", R.drawable.yes_sdk_ic_bharti_airtel_limited);

    }

    public static String generateTransactionId() {
        UUID uuid = UUID.randomUUID();
        String myRandom = uuid.toString();
        String tranId = ("YES" + myRandom.replace("-", "").toUpperCase()).substring(0, 30);
        return tranId;
    }

    public static int getBankLogo(String bankCode) {
        return bankLogos.containsKey(bankCode) ? bankLogos.get(bankCode) : R.drawable.yes_sdk_ic_bank;
    }

    public static boolean hasBankLogo(String bankCode) {
        return bankLogos.containsKey(bankCode);
    }

    public static int getSecondaryBankLogo(String bankCode) {
        return secondaryBankLogos.containsKey(bankCode) ? secondaryBankLogos.get(bankCode) : R.drawable.yes_sdk_ic_bank;
    }

    public static void setAmountFocusListener(final EditText editText) {

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (editText.getText().toString().length() <= 0) {
                        editText.setTextSize(10);
                    }

                    formatAmount(editText);
                }
            }
        });
    }

    public static void setAmountFilter(EditText et) {
        et.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = AMOUNT_PATTERN.matcher(dest.toString() + source.toString());
                if (!matcher.matches()) return "";
                return null;
            }
        }});
    }

    public static void formatAmount(EditText et) {
        String strAmount = et.getText().toString();
        if (strAmount.equalsIgnoreCase(".")) {
            et.setText("0.00");
        }

        if (!strAmount.contains(".")) {
            if (!strAmount.isEmpty()) {
                et.setText(strAmount + ".00");
            }
        } else {
            String[] arr = strAmount.split("\\.");
            if (arr.length == 1) {
                et.setText(et.getText().toString() + "00");
            } else if (arr.length == 2 && arr[1].length() == 1) {
                et.setText(et.getText().toString() + "0");
            }
        }
        et.setSelection(et.getText().length());
    }

    public static VectorDrawableCompat loadVectorDrawable(@NonNull Context context, @DrawableRes int resId) {
        return VectorDrawableCompat.create(context.getResources(), resId, null);
    }

    public static StateListDrawable createStateDrawable(@NonNull Context context, @DrawableRes int selected, @DrawableRes int normal) {
        VectorDrawableCompat selectedDrawable = loadVectorDrawable(context, selected);
        VectorDrawableCompat normalDrawable = loadVectorDrawable(context, normal);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }
}
