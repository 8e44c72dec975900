/*
 * Decides each registration step for RegisterVPAActivity. It validates the address from
 * getVirtualAddress through the Validator helpers it inherits, fills the AppLocalData fields for
 * registration, and calls back into the view. It keeps no state besides the view.
 */
package com.belretec.modules.accounts.addvpa;

import com.belretec.common.Validator;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.BankDetails;

import java.util.List;

/**
 * Presenter class for RegisterVPAActivity
 */

public class RegisterVPAPresenter extends Validator implements RegisterVPAContract.Presenter {
    RegisterVPAContract.RegisterVPAView view;
    private String className = this.getClass().getSimpleName();


    public RegisterVPAPresenter(RegisterVPAContract.RegisterVPAView view) {
        this.view = view;
    }

    @Override
    public void selectBank(String val) {

        // An address must be non-blank and contain '@'. Otherwise the view shows an
        // invalid-address message and no check starts.
        if (!isBlank(view.getVirtualAddress()) && hasAtSign(view.getVirtualAddress())) {
            view.checkVirtualAddress(val);
        } else {
            view.showInvalidVpa();
        }
    }

    @Override
    public void prepareRegistration(AppLocalData appLocalData, String selected) {
        // Changes the object it is given and then hands it to the view. The same address goes into
        // both virtualAddress and prFname.
        appLocalData.reqFlag = "R";
        appLocalData.bankCode = selected;
        appLocalData.virtualAddress = view.getVirtualAddress();
        appLocalData.prFname = view.getVirtualAddress();
        appLocalData.vaReqtype = "R";
        view.openSubmitRegistration(appLocalData);
    }

    @Override
    public void onBanksLoaded(List<BankDetails> banks) {
        view.showAllBanks(banks);
    }

    @Override
    public void onInfoClicked() {
        view.showVpaTooltip();
    }
}
