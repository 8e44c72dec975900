/*
 * Binds the three SubmitAccountActivity views by id on construction, failing if any is absent, and
 * clears them again on unbind, leaving the base activity's bindings to the superclass in both
 * steps.
 */
package com.belretec.modules.addaccount.accountlist;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class SubmitAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SubmitAccountActivity target;

  @UiThread
  public SubmitAccountActivity_ViewBinding(SubmitAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted name appears in that error.
    target.accountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accountsRecyclerView, "field 'accountsRecyclerView'", RecyclerView.class);
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.foundAccountsTitleTextView = Utils.findRequiredViewAsType(source, R.id.foundAccountsTitleTextView, "field 'foundAccountsTitleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SubmitAccountActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountsRecyclerView = null;
    target.proceedButton = null;
    target.foundAccountsTitleTextView = null;

    super.unbind();
  }
}
