/*
 * Connects the activity's seven view fields to the views in the inflated layout and disconnects
 * them again. The constructor looks up each id in source and assigns it to the matching field. A
 * missing id or wrong view type fails through findRequiredViewAsType with the field name in the
 * message. unbind nulls every field and then calls the base unbind.
 */
package com.belretec.modules.accounts.management;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class AccountManagementActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept only so unbind can reach the activity. Setting it to null marks the bindings as cleared.
   */
  private AccountManagementActivity target;

  @UiThread
  public AccountManagementActivity_ViewBinding(AccountManagementActivity target, View source) {
    super(target, source);

    this.target = target;

    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    target.accountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accountsRecyclerView, "field 'accountsRecyclerView'", RecyclerView.class);
    target.addAccountButton = Utils.findRequiredViewAsType(source, R.id.addAccountButton, "field 'addAccountButton'", Button.class);
    target.deregisterTextView = Utils.findRequiredViewAsType(source, R.id.deregisterTextView, "field 'deregisterTextView'", TextView.class);
    target.payThroughOtherAppCheckBox = Utils.findRequiredViewAsType(source, R.id.payThroughOtherAppCheckBox, "field 'payThroughOtherAppCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AccountManagementActivity target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.infoVpaMobileImageView = null;
    target.accountsRecyclerView = null;
    target.addAccountButton = null;
    target.deregisterTextView = null;
    target.payThroughOtherAppCheckBox = null;

    super.unbind();
  }
}
