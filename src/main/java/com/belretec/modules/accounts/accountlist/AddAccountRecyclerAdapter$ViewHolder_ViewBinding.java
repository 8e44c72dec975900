/*
 * Fills each view field of an AddAccountRecyclerAdapter.ViewHolder by looking up its id in the row
 * view, and clears those fields on unbind. The constructor is meant for the UI thread. Every
 * lookup is required, so a missing id or a view of the wrong type fails at construction. unbind
 * works once per binding: it drops the holder reference before nulling the fields, so a second
 * call sees null and throws.
 */
package com.belretec.modules.accounts.accountlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class AddAccountRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddAccountRecyclerAdapter.ViewHolder target;

  @UiThread
  public AddAccountRecyclerAdapter$ViewHolder_ViewBinding(AddAccountRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The string passed with each lookup names the field for the error message raised when the
    // view is absent or of another type.
    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
    target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
    target.ifscNumberTextView = Utils.findRequiredViewAsType(source, R.id.ifscNumberTextView, "field 'ifscNumberTextView'", TextView.class);
    target.accountTypeTextView = Utils.findRequiredViewAsType(source, R.id.accountTypeTextView, "field 'accountTypeTextView'", TextView.class);
    target.upiPinLengthTextView = Utils.findRequiredViewAsType(source, R.id.upiPinLengthTextView, "field 'upiPinLengthTextView'", TextView.class);
    target.bankLogoImageView = Utils.findRequiredViewAsType(source, R.id.bankLogoImageView, "field 'bankLogoImageView'", ImageView.class);
    target.accountRadio = Utils.findRequiredViewAsType(source, R.id.accountRadio, "field 'accountRadio'", ImageView.class);
    target.itemLayoutAccounts = Utils.findRequiredViewAsType(source, R.id.itemLayoutAccounts, "field 'itemLayoutAccounts'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAccountRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the row's views.
    target.accountNumberTextView = null;
    target.bankNameTextView = null;
    target.ifscNumberTextView = null;
    target.accountTypeTextView = null;
    target.upiPinLengthTextView = null;
    target.bankLogoImageView = null;
    target.accountRadio = null;
    target.itemLayoutAccounts = null;
  }
}
