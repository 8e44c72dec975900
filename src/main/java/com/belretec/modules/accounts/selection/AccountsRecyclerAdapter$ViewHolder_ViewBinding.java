/*
 * Attaches the views of one account list row to its holder's fields and detaches them again. The
 * constructor finds each view by id inside the row and stores it in the holder. unbind nulls the
 * same fields so the holder no longer refers to the row's views. unbind may be called only once; a
 * second call throws.
 */
package com.belretec.modules.accounts.selection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class AccountsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind.
   */
  private AccountsRecyclerAdapter.ViewHolder target;

  @UiThread
  public AccountsRecyclerAdapter$ViewHolder_ViewBinding(AccountsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Lookups fail with an error naming the field when the id is absent or the view is of another
    // type, so the row layout must contain every id listed here.
    target.itemRootLayout = Utils.findRequiredViewAsType(source, R.id.itemRootLayout, "field 'itemRootLayout'", LinearLayout.class);
    target.itemSubRootLayout = Utils.findRequiredViewAsType(source, R.id.itemSubRootLayout, "field 'itemSubRootLayout'", LinearLayout.class);
    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
    target.bankNameAccountTypeTextView = Utils.findRequiredViewAsType(source, R.id.bankNameAccountTypeTextView, "field 'bankNameAccountTypeTextView'", TextView.class);
    target.primaryIndicatorImageView = Utils.findRequiredViewAsType(source, R.id.primaryIndicatorImageView, "field 'primaryIndicatorImageView'", ImageView.class);
    target.removeAccountImageView = Utils.findRequiredViewAsType(source, R.id.removeAccountImageView, "field 'removeAccountImageView'", ImageView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.actionLayout, "field 'actionLayout'", LinearLayout.class);
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balanceTextView, "field 'balanceTextView'", TextView.class);
    target.changePinTextView = Utils.findRequiredViewAsType(source, R.id.changePinTextView, "field 'changePinTextView'", TextView.class);
    target.setPinTextView = Utils.findRequiredViewAsType(source, R.id.setPinTextView, "field 'setPinTextView'", TextView.class);
    target.bankLogoImageView = Utils.findRequiredViewAsType(source, R.id.bankLogoImageView, "field 'bankLogoImageView'", ImageView.class);
    // borderView is looked up without a type cast, since the holder stores it as a plain View.
    target.borderView = Utils.findRequiredView(source, R.id.borderView, "field 'borderView'");
  }

  /**
   * Subclasses overriding unbind must call this version so the fields are still cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    AccountsRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above catches repeated calls.
    this.target = null;

    target.itemRootLayout = null;
    target.itemSubRootLayout = null;
    target.accountNumberTextView = null;
    target.bankNameAccountTypeTextView = null;
    target.primaryIndicatorImageView = null;
    target.removeAccountImageView = null;
    target.actionLayout = null;
    target.balanceTextView = null;
    target.changePinTextView = null;
    target.setPinTextView = null;
    target.bankLogoImageView = null;
    target.borderView = null;
  }
}
