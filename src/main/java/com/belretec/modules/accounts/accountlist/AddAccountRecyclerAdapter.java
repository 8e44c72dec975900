/*
 * Adapter that lists bank accounts as rows with a single-choice check marker and reports taps to
 * an AccountSelectionListener. Each bound row shows the logo, bank name, account number, IFSC
 * code, account type and PIN length of one AccountDetails. A tap moves the selection and asks
 * RecyclerView to rebind the old and new rows, so only one row shows the check icon. It then
 * passes the tapped index to the listener, and getSelectedAccountId reads the same selection back.
 */
package com.belretec.modules.accounts.accountlist;

import android.content.Context;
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
import com.belretec.common.BaseActivity;
import com.belretec.common.data.models.AccountDetails;

import java.util.List;

public class AddAccountRecyclerAdapter extends RecyclerView.Adapter<AddAccountRecyclerAdapter.ViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder and used in onBindViewHolder for the logo load and
     * the PIN length label. This works because every holder that gets bound was first made by
     * onCreateViewHolder.
     */
    Context context;
    int position;

    List<AccountDetails> accounts;

    AccountSelectionListener listener;

    /**
     * Selection starts on row 0, so the first account shows checked and getSelectedAccountId
     * returns it before any tap. previousSelectedPosition only holds the row to clear on the next
     * tap.
     */
    private int previousSelectedPosition = -1;
    private int selectedPosition = 0;

    public AddAccountRecyclerAdapter(List<AccountDetails> accounts, AccountSelectionListener listener) {
        this.accounts = accounts;
        this.listener = listener;
        position = 0;
    }

    @Override
    public AddAccountRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yes_sdk_item_submit_regi_acclist, parent, false);


        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //to update Radio Button position on recyclerview item click
        if (position == selectedPosition) {
            holder.accountRadio.setImageResource(R.drawable.yes_sdk_ic_check_circle);
        } else {
            holder.accountRadio.setImageResource(R.drawable.yes_sdk_ic_circle);
        }
        holder.itemLayoutAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 0 selected, a tap on row 2 sets previous to 0 and selected to
                // 2, then rebinds rows 2 and 0; tapping row 2 again rebinds only row 2.
                previousSelectedPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(selectedPosition);

                if (previousSelectedPosition != selectedPosition) {
                    notifyItemChanged(previousSelectedPosition);
                }

                listener.onAccountSelected(position);
            }
        });

        AccountDetails data = accounts.get(position);

        BaseActivity.loadBankLogo(context, holder.bankLogoImageView, data.bankCode);
        holder.bankNameTextView.setText(data.bankName);
        holder.accountNumberTextView.setText(data.accNo);
        holder.ifscNumberTextView.setText(data.ifscCode);
        holder.accountTypeTextView.setText(data.accountType);
        // The label is the localized prefix, one space, then crdLength.
        holder.upiPinLengthTextView.setText(context.getResources().getString(R.string.yes_sdk_upi_pin_length) + " " + data.crdLength);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    int selectedAccId;

    /**
     * Returns accId of the checked row; on an empty list the get throws IndexOutOfBoundsException.
     */
    public int getSelectedAccountId() {
        selectedAccId = accounts.get(selectedPosition).accId;
        return selectedAccId;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.accountNumberTextView)
        TextView accountNumberTextView;
        @BindView(R.id.bankNameTextView)
        TextView bankNameTextView;
        @BindView(R.id.ifscNumberTextView)
        TextView ifscNumberTextView;
        @BindView(R.id.accountTypeTextView)
        TextView accountTypeTextView;
        @BindView(R.id.upiPinLengthTextView)
        TextView upiPinLengthTextView;
        @BindView(R.id.bankLogoImageView)
        ImageView bankLogoImageView;
        @BindView(R.id.accountRadio)
        ImageView accountRadio;
        @BindView(R.id.itemLayoutAccounts)
        LinearLayout itemLayoutAccounts;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface AccountSelectionListener {
        void onAccountSelected(int position);
    }
}
