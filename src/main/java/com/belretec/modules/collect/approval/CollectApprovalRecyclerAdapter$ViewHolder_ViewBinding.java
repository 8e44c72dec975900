/*
 * Fills and clears the ten view fields of CollectApprovalRecyclerAdapter.ViewHolder from one
 * inflated request row. It pairs with the @BindView fields that ButterKnife.bind resolves in the
 * holder's constructor. Binding happens once per created holder, not once per bind call, so the
 * same field references are reused as the row is recycled.
 */
package com.belretec.modules.collect.approval;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class CollectApprovalRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CollectApprovalRecyclerAdapter.ViewHolder target;

  /**
   * Every lookup is required: a missing id or a view of the wrong type in the row layout makes
   * binding fail with an error that names the quoted field.
   */
  @UiThread
  public CollectApprovalRecyclerAdapter$ViewHolder_ViewBinding(
      CollectApprovalRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.fromTextView = Utils.findRequiredViewAsType(source, R.id.fromTextView, "field 'fromTextView'", TextView.class);
    target.toTextView = Utils.findRequiredViewAsType(source, R.id.toTextView, "field 'toTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amountTextView, "field 'amountTextView'", TextView.class);
    target.collectExpiryTime = Utils.findRequiredViewAsType(source, R.id.collectExpiryTime, "field 'collectExpiryTime'", TextView.class);
    target.refIdTextView = Utils.findRequiredViewAsType(source, R.id.refIdTextView, "field 'refIdTextView'", TextView.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.noteTextView, "field 'noteTextView'", TextView.class);
    target.acceptTextView = Utils.findRequiredViewAsType(source, R.id.acceptTextView, "field 'acceptTextView'", TextView.class);
    target.declineTextView = Utils.findRequiredViewAsType(source, R.id.declineTextView, "field 'declineTextView'", TextView.class);
    target.collectRequestDetailsLayout = Utils.findRequiredViewAsType(source, R.id.collectRequestDetailsLayout, "field 'collectRequestDetailsLayout'", RelativeLayout.class);
    target.payeeNameTextView = Utils.findRequiredViewAsType(source, R.id.payeeNameTextView, "field 'payeeNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectApprovalRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views. Any later access to these
    // fields through the holder throws a NullPointerException.
    target.fromTextView = null;
    target.toTextView = null;
    target.amountTextView = null;
    target.collectExpiryTime = null;
    target.refIdTextView = null;
    target.noteTextView = null;
    target.acceptTextView = null;
    target.declineTextView = null;
    target.collectRequestDetailsLayout = null;
    target.payeeNameTextView = null;
  }
}
