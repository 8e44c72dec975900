/*
 * Splits the collect-approval screen into a passive view and a presenter. The presenter fills the
 * shared AppLocalData and tells the view what to show or open. The view reports user actions back
 * by list position.
 */
package com.belretec.modules.collect.approval;

import com.belretec.common.data.models.AppLocalData;
import com.belretec.common.data.models.CollectRequests;
import com.belretec.common.StatusListener;

import java.util.List;

public interface CollectApprovalContract {

    /**
     * View methods
     */
    interface CollectApprovalView extends StatusListener {
        void startDeviceCheck(AppLocalData appLocalData);

        void showRequests(List<CollectRequests> requests);

        void openAccountSelection(AppLocalData appLocalData);

        void openCollectApprove(AppLocalData appLocalData);

    }

    /**
     * Presenter methods
     */
    interface Presenter {

        /**
         * Must run first: it stores the AppLocalData that the accept and decline methods write
         * into.
         */
        void prepareDeviceCheck(AppLocalData appLocalData);

        /**
         * Must come before accept or decline, because their positions index this list.
         */
        void onRequestsLoaded(List<CollectRequests> requests);

        void onAcceptRequest(int position);

        void onDeclineRequest(int position);

        AppLocalData getAppLocalData();
    }
}
