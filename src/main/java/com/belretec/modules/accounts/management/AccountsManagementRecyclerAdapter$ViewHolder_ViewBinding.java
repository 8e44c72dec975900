/*
 * Binds the views of one account row to the fields of
 * AccountsManagementRecyclerAdapter.ViewHolder, and clears them again. The constructor looks up
 * each view by its id under the row's root view and assigns it to the holder. unbind drops those
 * references so the holder no longer keeps the views. Each binding is used once: after unbind it
 * holds no target, and a further unbind throws.
 */
package com.belretec.modules.accounts.management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class AccountsManagementRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. unbind sets it to null, which marks the binding as spent.
     */
    private AccountsManagementRecyclerAdapter.ViewHolder target;

    /**
     * Meant for the UI thread, per its annotation. findRequiredViewAsType fails if an id is absent
     * from source or the view is not of the given class. The quoted field name is the text used in
     * that error.
     */
    @UiThread
    public AccountsManagementRecyclerAdapter$ViewHolder_ViewBinding(AccountsManagementRecyclerAdapter.ViewHolder target, View source) {
        this.target = target;

        target.itemRootLayout = Utils.findRequiredViewAsType(source, R.id.itemRootLayout, "field 'itemRootLayout'", LinearLayout.class);
        target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
        target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
        target.primaryIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.primaryIndicatorImageView, "field 'primaryIndicatorImageView'", ImageView.class);
        target.removeAccountImageView = Utils.findRequiredViewAsType(source, R.id.removeAccountImageView, "field 'removeAccountImageView'", ImageView.class);
        target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
        target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'balanceTextView'", TextView.class);
        target.changePinTextView = Utils.findRequiredViewAsType(source, R.id.changePinTextView, "field 'changePinTextView'", TextView.class);
        target.setPinTextView = Utils.findRequiredViewAsType(source, R.id.setPinTextView, "field 'setPinTextView'", TextView.class);
        target.bankLogoImageView = Utils.findRequiredViewAsType(source, R.id.bankLogoImageView, "field 'bankLogoImageView'", ImageView.class);
        target.upiPinLengthTextView = Utils.findRequiredViewAsType(source, R.id.upiPinLengthTextView, "field 'upiPinLengthTextView'", TextView.class);
        target.ifscNumberTextView = Utils.findRequiredViewAsType(source, R.id.ifscNumberTextView, "field 'ifscNumberTextView'", TextView.class);
        target.accountTypeTextView = Utils.findRequiredViewAsType(source, R.id.accountTypeTextView, "field 'accountTypeTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying target to a local and clearing the field before nulling the views means a second
        // call sees null and throws instead of running again.
        AccountsManagementRecyclerAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so a new bound field must be added in
        // both places.
        target.itemRootLayout = null;
        target.accountNumberTextView = null;
        target.bankNameTextView = null;
        target.primaryIndicatorImageView = null;
        target.removeAccountImageView = null;
        target.actionLayout = null;
        target.balanceTextView = null;
        target.changePinTextView = null;
        target.setPinTextView = null;
        target.bankLogoImageView = null;
        target.upiPinLengthTextView = null;
        target.ifscNumberTextView = null;
        target.accountTypeTextView = null;
    }
}
