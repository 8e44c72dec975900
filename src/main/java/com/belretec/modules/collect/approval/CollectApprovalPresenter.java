/*
 * Holds the collect-approval state: the AppLocalData received at start and the list of loaded
 * requests. It turns each user action into field updates on that same object, then asks the view
 * to open the next screen. prepareDeviceCheck must be called first and onRequestsLoaded next,
 * before either accept or decline.
 */
package com.belretec.modules.collect.approval;

import com.belretec.common.CommonUtils;
import com.belretec.common.Validator;
import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.CollectRequests;

import java.util.List;

public class CollectApprovalPresenter extends Validator implements CollectApprovalContract.Presenter {

    List<CollectRequests> requests;
    CollectApprovalContract.CollectApprovalView view;
    AppLocalData appLocalData;
    private String logTag = getClass().getSimpleName();


    public CollectApprovalPresenter(CollectApprovalContract.CollectApprovalView view) {
        this.view = view;
    }

    @Override
    public AppLocalData getAppLocalData() {
        return appLocalData;
    }

    @Override
    public void prepareDeviceCheck(AppLocalData appLocalData) {
        // Stores the caller's object itself, so later writes here and in the activity act on one
        // shared instance.
        this.appLocalData = appLocalData;


        // Copies the merchant credentials and VPA into the field names that later steps read, and
        // gives the flow a new transaction id.
        this.appLocalData.enckey = appLocalData.merchantKey;
        this.appLocalData.merchantTxnId = CommonUtils.generateTxnId();
        this.appLocalData.merchantId = appLocalData.mid;
        this.appLocalData.payerVA = appLocalData.virtualAddress;
        this.appLocalData.gcmId = "wuiheiowehwio";

        view.startDeviceCheck(this.appLocalData);
    }

    @Override
    public void onRequestsLoaded(List<CollectRequests> requests) {
        this.requests = requests;
        view.showRequests(this.requests);
    }

    @Override
    public void onAcceptRequest(int position) {

        // Copies the chosen request into appLocalData with reqType A. A position outside the list
        // throws IndexOutOfBoundsException, and a call made before onRequestsLoaded throws on the
        // null list. Fields not set here, such as accId, keep their earlier values.
        appLocalData.transactionType = "A";
        appLocalData.txnNote = requests.get(position).txnNote;
        appLocalData.amount = requests.get(position).txnAmount;
        appLocalData.payerVA = requests.get(position).payeeVa;
        appLocalData.npciTrnRefNo = requests.get(position).npciTrnRefNo;
        appLocalData.reqType = "A";

        view.openAccountSelection(getAppLocalData());
    }

    @Override
    public void onDeclineRequest(int position) {
        // Unlike accept, decline takes a fresh transaction id, reqType R and an empty accId before
        // the approve screen opens.
        appLocalData.transactionType = "COLLECT";
        appLocalData.enckey = appLocalData.merchantKey;
        appLocalData.merchantTxnId = CommonUtils.generateTxnId();
        appLocalData.merchantId = appLocalData.mid;
        appLocalData.payerVA = requests.get(position).payeeVa;
        appLocalData.npciTrnRefNo = requests.get(position).npciTrnRefNo;
        appLocalData.reqType = "R";
        appLocalData.accId = "";

        view.openCollectApprove(getAppLocalData());
    }
}
