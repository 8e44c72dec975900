/*
 * Shows banks in a RecyclerView, each row with a logo and a name, and passes the bank code of a
 * tapped row to the ResultListener. The adapter keeps the full list and a displayed list, which
 * start as the same list object. The Filter swaps in either the banks whose names start with the
 * typed text, ignoring case, or the full list when the text is empty, and then redraws. Count,
 * binding and clicks all read the displayed list, so a position refers to the current filter
 * result.
 */
package com.belretec.modules.accounts.addvpa.banklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretec.R;
import com.belretec.R2;
import com.belretec.common.BaseActivity;
import com.belretec.common.ResultListener;
import com.belretec.common.data.models.BankDetails;

import java.util.ArrayList;
import java.util.List;

public class AllBankListAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Rows are drawn from this list; publishResults replaces it whole rather than changing it.
     */
    private List<BankDetails> displayedBanks;
    /**
     * Source for filtering; this adapter never modifies it.
     */
    private List<BankDetails> allBanks;
    private ResultListener listener;
    private Context context;

    public AllBankListAdapter(List<BankDetails> bankList, ResultListener listener) {
        this.allBanks = bankList;
        this.displayedBanks = bankList;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the logo loading in onBindViewHolder, which RecyclerView only calls after a
        // holder has been created.
        context = parent.getContext();
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_all_banks, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        BaseActivity.loadBankLogo(context, viewHolder.bankIcon, displayedBanks.get(position).bankCode);
        viewHolder.nameTextView.setText(displayedBanks.get(position).bankName);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setFilterTouchesWhenObscured(true);
                // The position is fixed at bind time but the list is read at click time, so the
                // code comes from whichever list is displayed then.
                listener.onResult(displayedBanks.get(position).bankCode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return displayedBanks.size();
    }

    @Override
    public Filter getFilter() {
        return bankFilter;
    }


    Filter bankFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<BankDetails> filteredList;
            if (constraint.length() == 0) {
                // An empty constraint returns the original list object itself, not a copy.
                filteredList = allBanks;
            } else {
                filteredList = filterBanks(constraint.toString());
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering off the UI thread and publishResults on it, so the list
            // swap and the redraw happen on the UI thread.
            displayedBanks = (List<BankDetails>) results.values;
            notifyDataSetChanged();
        }

        protected List<BankDetails> filterBanks(String constraint) {
            List<BankDetails> filteredList = new ArrayList<>();
            for (BankDetails banks : allBanks) {
                // Matches on a prefix only: typing "cen" keeps "Central Bank" but typing "bank"
                // does not.
                if (banks.bankName.toLowerCase().startsWith(constraint.toLowerCase())) {
                    filteredList.add(banks);
                }
            }
            return filteredList;
        }
    };

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are filled by the binding class through ButterKnife.bind in the
         * constructor.
         */
        @BindView(R2.id.nameTextView) TextView nameTextView;
        @BindView(R2.id.securityIcon) ImageView bankIcon;
        @BindView(R2.id.itemLayout) LinearLayout itemLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
