/*
 * Finds the icon, layout and name views of a PopularBankListAdapter row by id and stores them in
 * the holder's fields, then clears them on unbind. The stored holder reference marks whether the
 * bindings are live, so unbind can only succeed once.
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

public class PopularBankListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PopularBankListAdapter.ViewHolder holder;

  @UiThread
  public PopularBankListAdapter$ViewHolder_ViewBinding(PopularBankListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup is required, so a row layout missing one of these ids, or using another view
    // type, throws here.
    holder.bankIcon = Utils.findRequiredViewAsType(source, R.id.bankIcon, "field 'bankIcon'", ImageView.class);
    holder.itemLayout = Utils.findRequiredViewAsType(source, R.id.itemLayout, "field 'itemLayout'", LinearLayout.class);
    holder.bankName = Utils.findRequiredViewAsType(source, R.id.bankName, "field 'bankName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopularBankListAdapter.ViewHolder holder = this.holder;
    // Throws on a repeated unbind because the first call nulled the reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.bankIcon = null;
    holder.itemLayout = null;
    holder.bankName = null;
  }
}
