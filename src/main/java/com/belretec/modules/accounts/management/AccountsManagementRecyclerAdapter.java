/*
 * Shows the linked bank accounts as RecyclerView rows. Taps on a row's controls go to an
 * OnAccountActionListener as the row's position in the list. onCreateViewHolder inflates the row
 * layout and keeps the parent's context. onBindViewHolder then uses that context to pick the row
 * variant, load the bank logo and read the PIN-length label. The list is held by reference, not
 * copied.
 */
package com.belretec.modules.accounts.management;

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

class AccountsManagementRecyclerAdapter extends RecyclerView.Adapter<AccountsManagementRecyclerAdapter.ViewHolder> {
    List<AccountDetails> accounts;
    Context context;
    OnAccountActionListener listener;
    int selectedIndex;

    public AccountsManagementRecyclerAdapter(List<AccountDetails> accounts, OnAccountActionListener listener) {
        this.accounts = accounts;
        this.listener = listener;
        selectedIndex = 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in the field because onBindViewHolder needs it, so binding depends on at least one
        // row having been created first.
        context = parent.getContext();
        // Passing false with the parent lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (position % 2 == 0) {
            holder.itemRootLayout.setBackgroundResource(R.color.yes_sdk_white);
        } else {
            holder.itemRootLayout.setBackgroundResource(R.color.yes_sdk_white);
        }

        // Each click handler reports the position this row was bound at.
        holder.balanceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBalanceClick(position);
            }
        });

        holder.primaryIndicatorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrimaryClick(position);
            }
        });

        holder.setPinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSetPinClick(position);
            }
        });

        holder.changePinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChangePinClick(position);
            }
        });

        holder.removeAccountImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemoveClick(position);
            }
        });

        // position indexes accounts directly, so it lies in the range 0 to getItemCount() - 1.
        AccountDetails account = accounts.get(position);

        // In AccountManagementActivity the row shows the remove and change-PIN controls. In any
        // other host the remove icon is hidden, and tapping anywhere on the row acts like tapping
        // the primary indicator.
        if(context instanceof AccountManagementActivity) {
            holder.removeAccountImageView.setVisibility(View.VISIBLE);
            holder.changePinTextView.setVisibility(View.VISIBLE);
            holder.bankNameTextView.setText(account.bankName);
        }else {
            holder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPrimaryClick(position);
                }
            });
            holder.removeAccountImageView.setVisibility(View.GONE);
            holder.bankNameTextView.setText(account.bankName);
        }
        BaseActivity.loadBankLogo(context, holder.bankLogoImageView, account.bankCode);

        holder.accountNumberTextView.setText(account.accountNumber);
        // Only the exact string "T" marks the default account with a check icon. Any other value
        // clears the image, which also resets a recycled row.
        if (account.defAccFlag.equals("T")) {
            holder.primaryIndicatorImageView.setImageResource(R.drawable.yes_sdk_ic_check_circle);
        } else {
            holder.primaryIndicatorImageView.setImageDrawable(null);
        }
        holder.ifscNumberTextView.setText(account.ifscCode);
        holder.accountTypeTextView.setText(account.accountType);
        // Appends crdLength after the localized label, separated by one space; for example,
        // crdLength 6 gives the label followed by " 6".
        holder.upiPinLengthTextView.setText(context.getResources().getString(R.string.yes_sdk_upi_pin_length)+" "+account.crdLength);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's size at each call.
        return accounts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemRootLayout)
        LinearLayout itemRootLayout;
        @BindView(R.id.bankLogoImageView)
        ImageView bankLogoImageView;
        @BindView(R.id.bankNameTextView)
        TextView bankNameTextView;
        @BindView(R.id.upiPinLengthTextView)
        TextView upiPinLengthTextView;
        @BindView(R.id.accountNumberTextView)
        TextView accountNumberTextView;
        @BindView(R.id.ifscNumberTextView)
        TextView ifscNumberTextView;
        @BindView(R.id.accountTypeTextView)
        TextView accountTypeTextView;
        @BindView(R.id.removeAccountImageView)
        ImageView removeAccountImageView;
        @BindView(R.id.primaryIndicatorImageView)
        ImageView primaryIndicatorImageView;
        @BindView(R.id.actionLayout)
        LinearLayout actionLayout;
        @BindView(R.id.balanceTextView)
        TextView balanceTextView;
        @BindView(R.id.setPinTextView)
        TextView setPinTextView;
        @BindView(R.id.changePinTextView)
        TextView changePinTextView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Each callback receives the list position of the row whose control was tapped. Outside
     * AccountManagementActivity, onPrimaryClick also fires for taps on the whole row.
     */
    public interface OnAccountActionListener {
        void onBalanceClick(int position);

        void onSetPinClick(int position);

        void onChangePinClick(int position);

        void onRemoveClick(int position);

        void onPrimaryClick(int position);
    }
}
