/*
 * Shows the linked accounts as list rows followed by one or two action rows, and forwards taps to
 * a listener by row position. The row count and onBindViewHolder agree on the layout. Accounts
 * fill positions 0 to size-1, then comes a link-new-account row, then, when action rows are not
 * hidden, a pay-using-other-app row. An account row's look depends on its default flag: the row
 * flagged "T" shows a check mark, the set-PIN and balance actions, and taller padding. The
 * listener decides what a tap does; the adapter only reports the position.
 */
package com.belretec.modules.accounts.selection;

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

class AccountsRecyclerAdapter extends RecyclerView.Adapter<AccountsRecyclerAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, which runs before any bind, and used in
     * bindAccountItem for resources and logo loading.
     */
    Context context;
    /**
     * Shared with the caller, not copied, so flag changes made on that list appear when rows are
     * rebound.
     */
    List<AccountDetails> accountDetails;
    AccountActionListener listener;
    int position;
    /**
     * When true, only the link-new-account row follows the accounts; when false, the
     * pay-using-other-app row follows it too.
     */
    boolean hideActionRows;

    public AccountsRecyclerAdapter(List<AccountDetails> accountDetails, AccountActionListener listener, boolean hideActionRows) {
        this.accountDetails = accountDetails;
        this.listener = listener;
        this.position = 0;
        this.hideActionRows = hideActionRows;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yes_sdk_item_account_selection, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Action rows reuse the account row layout, so the account-only views are hidden and the logo
     * and text are replaced.
     */
    private void bindAddAccountItem(final ViewHolder holder, final int position) {
        holder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLinkNewAccountClick(position);
            }
        });
        holder.removeAccountImageView.setVisibility(View.GONE);
        holder.primaryIndicatorImageView.setVisibility(View.GONE);
        holder.bankNameAccountTypeTextView.setVisibility(View.GONE);
        holder.bankLogoImageView.setImageResource(R.drawable.yes_sdk_ic_add);
        holder.accountNumberTextView.setText(R.string.yes_sdk_link_new_account);
        holder.accountNumberTextView.setTextSize(15);
    }

    private void bindPayOtherAppItem(final ViewHolder holder, final int position) {
        holder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPayUsingOtherAppClick(position);
            }
        });
        holder.removeAccountImageView.setVisibility(View.GONE);
        holder.primaryIndicatorImageView.setVisibility(View.GONE);
        holder.bankNameAccountTypeTextView.setVisibility(View.GONE);
        holder.bankLogoImageView.setImageResource(R.drawable.yes_sdk_ic_upi);
        holder.accountNumberTextView.setText(R.string.yes_sdk_payusingotherapp);
        holder.accountNumberTextView.setTextSize(15);
    }

    /**
     * Listeners capture the position at bind time and report it as is. Both the whole row and the
     * check mark report a selection.
     */
    private void bindAccountItem(final ViewHolder holder, final int position) {
        holder.balanceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBalanceClick(position);
            }
        });

        holder.primaryIndicatorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAccountSelected(position);
            }
        });

        holder.setPinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSetPinClick(position);
            }
        });

        holder.changePinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChangePinClick(position);
            }
        });

        holder.removeAccountImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRemoveAccountClick(position);
            }
        });

        holder.itemRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAccountSelected(position);
            }
        });
        // position is always below the account count here, because onBindViewHolder sends only
        // those positions, so get cannot run past the list.
        AccountDetails accountDetail = accountDetails.get(position);
        // Visibility is set explicitly on each bind because a holder used for an action row may be
        // reused for an account row.
        holder.removeAccountImageView.setVisibility(View.GONE);
        holder.primaryIndicatorImageView.setVisibility(View.VISIBLE);
        holder.bankNameAccountTypeTextView.setVisibility(View.VISIBLE);
        holder.bankNameAccountTypeTextView.setText(accountDetail.bankName);
        BaseActivity.loadBankLogo(context, holder.bankLogoImageView, accountDetail.bankCode);
        holder.accountNumberTextView.setText(accountDetail.accountNumber);
        // getDimension returns a pixel value as a float, which is truncated to whole pixels.
        int padSide = (int) context.getResources().getDimension(R.dimen.normal_padding);
        int padTopBottom = (int) context.getResources().getDimension(R.dimen.highlighted_padding);
        // Only the exact string "T" counts as default; any other flag gets the plain look.
        if (accountDetail.defAccFlag.equals("T")) {
            holder.primaryIndicatorImageView.setImageResource(R.drawable.yes_sdk_ic_check_circle);
            holder.setPinTextView.setVisibility(View.VISIBLE);
            holder.balanceTextView.setVisibility(View.VISIBLE);
            holder.itemSubRootLayout.setPadding(padSide, padTopBottom, padSide, padTopBottom);
        } else {
            holder.primaryIndicatorImageView.setImageDrawable(null);
            holder.setPinTextView.setVisibility(View.GONE);
            holder.balanceTextView.setVisibility(View.GONE);
            holder.itemSubRootLayout.setPadding(padSide, padSide, padSide, padSide);
        }
    }

    // The accounts are followed by a "link new account" row and, unless hidden, a "pay using other app" row.
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // With 3 accounts and action rows shown, the count is 5: positions 0 to 2 are accounts, 3
        // links a new account and 4 pays with another app. With action rows hidden, the count is 4
        // and position 3 links a new account.
        if (position == getItemCount() - 1 && !hideActionRows) {
            bindPayOtherAppItem(holder, position);
        } else if (position == getItemCount() - 2 && !hideActionRows) {
            bindAddAccountItem(holder, position);
        } else if (position == getItemCount() - 1) {
            bindAddAccountItem(holder, position);
        } else {
            bindAccountItem(holder, position);
        }
    }

    /**
     * One or two rows more than there are accounts, so even an empty account list shows the
     * link-new-account row.
     */
    @Override
    public int getItemCount() {
        if (!hideActionRows) {
            return accountDetails.size() + 2;
        } else {
            return accountDetails.size() + 1;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemRootLayout)
        LinearLayout itemRootLayout;
        @BindView(R.id.itemSubRootLayout)
        LinearLayout itemSubRootLayout;
        @BindView(R.id.bankLogoImageView)
        ImageView bankLogoImageView;
        @BindView(R.id.accountNumberTextView)
        TextView accountNumberTextView;
        @BindView(R.id.bankNameAccountTypeTextView)
        TextView bankNameAccountTypeTextView;
        @BindView(R.id.primaryIndicatorImageView)
        ImageView primaryIndicatorImageView;
        @BindView(R.id.removeAccountImageView)
        ImageView removeAccountImageView;
        @BindView(R.id.actionLayout)
        LinearLayout actionLayout;
        @BindView(R.id.balanceTextView)
        TextView balanceTextView;
        @BindView(R.id.changePinTextView)
        TextView changePinTextView;
        @BindView(R.id.setPinTextView)
        TextView setPinTextView;
        @BindView(R.id.borderView)
        View borderView;

        public ViewHolder(View view) {
            super(view);
            // Fills the annotated fields from this row view through the matching binding class.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Every callback receives the adapter position of the tapped row, which for the action rows
     * lies past the last account index.
     */
    public interface AccountActionListener {
        void onBalanceClick(int position);

        void onChangePinClick(int position);

        void onSetPinClick(int position);

        void onRemoveAccountClick(int position);

        void onAccountSelected(int position);

        void onLinkNewAccountClick(int position);

        void onPayUsingOtherAppClick(int position);
    }
}
