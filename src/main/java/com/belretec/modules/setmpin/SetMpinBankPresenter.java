/*
 * Checks the card digits and expiry entered on the view and stores the formatted expiry in the
 * shared AppLocalData. It then fills that data for the next step before passing it back to the
 * view. setLocalData must come first, because the other methods read localData directly.
 */
package com.belretec.modules.setmpin;

import com.belretec.R;
import com.belretec.common.CommonUtils;
import com.belretec.common.Logger;
import com.belretec.common.Validator;
import com.belretec.common.data.models.AppLocalData;

import java.util.Calendar;

public class SetMpinBankPresenter extends Validator implements SetMpinBankContract.SetMpinPresenterActions {

    SetMpinBankContract.SetMpinViewActions view;

    AppLocalData localData;

    SetMpinBankPresenter(SetMpinBankContract.SetMpinViewActions view) {
        this.view = view;
    }

    @Override
    public void validateAndProceed() {
        // The first failing check shows its error and stops; only when all checks pass is the view
        // told that the card details are valid.
        if (view.getLastSixDigits().isEmpty()) {
            view.showError(R.string.yes_sdk_debit_details_not_selected);
        }else if (view.getLastSixDigits().length() < 6) {
            view.showError(R.string.yes_sdk_debit_details_six_digits);
        }else if (validateExpiryDate()){
            view.onDebitCardDetailsValid();
        }
    }

    private boolean validateExpiryDate() {
        String month = view.getExpiryMonth();
        String year = view.getExpiryYear();
        // Two-digit year: a currentYear of 10 accepts entered years 10 through 50.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
        int maxYear = currentYear + 40;

        Logger.logDebug("Expiry_Date", "Expiry Date : " + month + " - " + year);

        // Month may be one or two digits and must parse to a value from 1 to 12.
        if ((month.length() < 1) ||
                (Integer.parseInt(month) > 12) ||
                (Integer.parseInt(month) < 1)) {
            view.showError(R.string.yes_sdk_error_invalid_month);
            return false;
        } else if (year.length() < 2) {
            view.showError(R.string.yes_sdk_error_invalid_year);
            return false;
        } else if ((Integer.parseInt(year) < currentYear) || (Integer.parseInt(year) > maxYear)) {
            view.showFormattedError(R.string.yes_sdk_error_year_min_max_limit, currentYear, maxYear);
            return false;
        } else {
            String expiryDate = month + year;
            // Left-pads month plus year to four characters. For month 7 and year 29, the joined
            // value is 729; 0000729 minus its first three characters gives 0729. A two-digit month
            // needs no padding.
            String formattedExpiryDate = ("0000" + expiryDate).substring(expiryDate.length());
            Logger.logDebug("Expiry_Date", "Expiry Date (Formatted) : " + formattedExpiryDate);

            // Stored only on success, so expDate keeps its earlier value after a failed check.
            localData.expDate = formattedExpiryDate;
            return true;
        }
    }

    @Override
    public void onVpaMobileInfoClicked() {
        view.showVpaMobileInfo();
    }

    @Override
    public void onExpiryInfoClicked() {
        view.showExpiryInfo();
    }

    @Override
    public void onAccountInfoClicked() {
        view.showAccountInfo();
    }

    @Override
    public AppLocalData getLocalData() {
        return localData;
    }

    @Override
    public void setLocalData(AppLocalData data) {
        localData = data;
        // Only a return result of exactly N shows bank details; null or any other value sends the
        // view to device verification.
        if (localData.returnResult != null && localData.returnResult.equals("N"))
            populateBankDetails();
        else
            view.verifyDevice();
    }

    @Override
    public void populateBankDetails() {
        view.setVirtualAddress(localData.virtualAddress);
        view.setMobileNumber(localData.mobileNo);
        view.setBankName(localData.bankName);
        view.setAccountNumber(localData.accountNumber);
        view.setBankLogo(localData.bankCode);
    }

    @Override
    public void prepareSetMpinData() {
        localData.lastSixDigitNo = view.getLastSixDigits();

        // enckey and merchantId are copies of merchantKey and mid.
        localData.enckey = localData.merchantKey;

        localData.PCI = "Y";
        localData.merchantTxnId = CommonUtils.generateTxnId();

        localData.merchantId = localData.mid;

        view.proceedWithLocalData(localData);
    }
}
