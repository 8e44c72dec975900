/*
 * Shows a fixed grid or list of six banks, each row with a name and a bundled logo, and passes the
 * tapped bank's code to the listener. Names and codes sit in two parallel lists, where index i in
 * each refers to the same bank. Nothing changes the lists after construction.
 */
package com.belretec.modules.accounts.addvpa.banklist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belretec.R;
import com.belretec.R2;
import com.belretec.common.ResultListener;
import com.belretec.common.UiUtil;

import java.util.ArrayList;

public class PopularBankListAdapter extends RecyclerView.Adapter {
    public ResultListener listener;
    ArrayList<String> bankNames = new ArrayList<>();
    ArrayList<String> bankCodes = new ArrayList<>();

    /**
     * Names and codes are added in pairs to keep the two lists aligned; a name added without its
     * code would shift every later row's code.
     */
    public PopularBankListAdapter(ResultListener listener) {
        bankNames.add("Yes Bank");
        bankCodes.add("YESB");
        bankNames.add("SBI");
        bankCodes.add("SBIN");
        bankNames.add("AXIS");
        bankCodes.add("UTIB");
        bankNames.add("HDFC");
        bankCodes.add("HDFC");
        bankNames.add("ICICI");
        bankCodes.add("ICIC");
        bankNames.add("Kotak");
        bankCodes.add("KKBK");
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_popular_banks, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Holders are not reused, so each row keeps its own view and click listener; with six rows
        // this costs little.
        viewHolder.setIsRecyclable(false);
        viewHolder.bankName.setText(bankNames.get(position));
        // The logo is picked from local resources by bank code, not loaded remotely as in the full
        // list.
        viewHolder.bankIcon.setImageResource(UiUtil.getSecondaryBankLogo(bankCodes.get(position)));
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setFilterTouchesWhenObscured(true);
                // The captured position stays valid because the lists are fixed after
                // construction.
                listener.onResult(bankCodes.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts codes, so both lists must stay the same length or binding would go out of range.
        return bankCodes.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.bankIcon) ImageView bankIcon;
        @BindView(R2.id.itemLayout) LinearLayout itemLayout;
        @BindView(R2.id.bankName) TextView bankName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
