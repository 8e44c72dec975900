/*
 * Shows each collect request as a row with its addresses, payee name, amount, expiry, note and
 * reference. Taps on a row's accept and decline labels become position callbacks on an
 * OnItemActionListener. The list is the same reference the presenter stored, so a reported
 * position indexes the presenter's list directly. Beyond the list and the listener, it keeps only
 * a Context for string lookup.
 */
package com.belretec.modules.collect.approval;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretec.R;
import com.belretec.common.data.models.CollectRequests;

import java.util.List;

public class CollectApprovalRecyclerAdapter extends RecyclerView.Adapter {

    List<CollectRequests> requests;
    OnItemActionListener listener;
    /**
     * Set in onCreateViewHolder and used in onBindViewHolder for the rupee string. RecyclerView
     * creates a holder before binding it, so the field is set before it is used.
     */
    Context context;

    /**
     * The list is held, not copied. getItemCount reads it directly, so it must not be null.
     */
    public CollectApprovalRecyclerAdapter(List<CollectRequests> requests, OnItemActionListener listener) {
        this.requests = requests;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yes_sdk_item_collect_request, parent, false);
        return new CollectApprovalRecyclerAdapter.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder itemHolder = (ViewHolder) holder;

        itemHolder.fromTextView.setText(requests.get(position).payeeVa);
        itemHolder.payeeNameTextView.setText(requests.get(position).payeeName);
        itemHolder.toTextView.setText(requests.get(position).payerVa);
        // The amount text is the yes_sdk_rupee string, a space and the raw txnAmount, so a
        // txnAmount of "250.00" shows as that string followed by " 250.00".
        itemHolder.amountTextView.setText(context.getString(R.string.yes_sdk_rupee) + " " + requests.get(position).txnAmount);
        itemHolder.collectExpiryTime.setText(requests.get(position).collectExpTime);
        itemHolder.noteTextView.setText(requests.get(position).txnNote);
        itemHolder.refIdTextView.setText(requests.get(position).custRefNo);
        // Each click reports the position captured when this row was bound. That position is the
        // index into requests that the presenter uses.
        itemHolder.acceptTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAcceptRequest(position);
            }
        });

        itemHolder.declineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeclineRequest(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return requests.size();
    }

    /**
     * Row holder whose fields are filled by ButterKnife.bind in the constructor and released by
     * its generated binding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.payeeNameTextView)
        TextView payeeNameTextView;

        @BindView(R.id.fromTextView)
        TextView fromTextView;

        @BindView(R.id.toTextView)
        TextView toTextView;

        @BindView(R.id.amountTextView)
        TextView amountTextView;

        @BindView(R.id.collectExpiryTime)
        TextView collectExpiryTime;

        @BindView(R.id.refIdTextView)
        TextView refIdTextView;

        @BindView(R.id.noteTextView)
        TextView noteTextView;

        @BindView(R.id.acceptTextView)
        TextView acceptTextView;

        @BindView(R.id.declineTextView)
        TextView declineTextView;

        @BindView(R.id.collectRequestDetailsLayout)
        RelativeLayout collectRequestDetailsLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Implemented by CollectApprovalActivity, which forwards both calls to its presenter.
     */
    public interface OnItemActionListener {
        void onAcceptRequest(int position);

        void onDeclineRequest(int position);
    }
}
