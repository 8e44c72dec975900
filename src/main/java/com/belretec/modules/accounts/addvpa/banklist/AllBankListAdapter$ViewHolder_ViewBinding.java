/*
 * Finds the three row views of an AllBankListAdapter row by id, stores them in the holder's
 * fields, and clears them on unbind. The stored holder reference marks whether the bindings are
 * live, so unbind can run only once.
 */
package com.belretec.modules.accounts.addvpa.banklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class AllBankListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AllBankListAdapter.ViewHolder holder;

  @UiThread
  public AllBankListAdapter$ViewHolder_ViewBinding(AllBankListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    // Each lookup is required: a view that is missing or of the wrong type makes construction
    // throw. The bankIcon field is looked up under the securityIcon id, matching the holder's
    // annotation.
    holder.bankIcon = Utils.findRequiredViewAsType(source, R.id.securityIcon, "field 'bankIcon'", ImageView.class);
    holder.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllBankListAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the reference already nulled and throws instead of doing nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.nameTextView = null;
    holder.bankIcon = null;
    holder.itemLayout = null;
  }
}
