/*
 * Sets TransactionActivity's proceed button, other-app text view and layout fields from the
 * inflated view after the base class binds its own views. On unbind it nulls them before the base
 * class clears its bindings.
 */
package com.belretec.modules.initial.appselection;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class TransactionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TransactionActivity target;

  @UiThread
  public TransactionActivity_ViewBinding(TransactionActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is absent or of another type.
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.otherAppButton = Utils.findRequiredViewAsType(source, R.id.otherAppButton, "field 'otherAppButton'", TextView.class);
    target.appLinerLayout = Utils.findRequiredViewAsType(source, R.id.appLinerLayout, "field 'appLinerLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TransactionActivity target = this.target;
    // A second unbind call throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.proceedButton = null;
    target.otherAppButton = null;
    target.appLinerLayout = null;

    super.unbind();
  }
}
