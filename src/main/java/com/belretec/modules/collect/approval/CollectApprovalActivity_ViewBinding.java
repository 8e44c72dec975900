/*
 * Binds the three views that CollectApprovalActivity declares with @BindView, after the base class
 * binds its own views, and clears them again on unbind.
 */
package com.belretec.modules.collect.approval;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class CollectApprovalActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CollectApprovalActivity target;

  @UiThread
  public CollectApprovalActivity_ViewBinding(CollectApprovalActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or if the view has another
    // type. The quoted field name appears in that error.
    target.collectRecyclerView = Utils.findRequiredViewAsType(source, R.id.collectRecyclerView, "field 'collectRecyclerView'", RecyclerView.class);
    target.errorContentView = Utils.findRequiredViewAsType(source, R.id.errorContentView, "field 'errorContentView'", RelativeLayout.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CollectApprovalActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectRecyclerView = null;
    target.errorContentView = null;
    target.infoVpaMobileImageView = null;

    // This class's fields are cleared first and the base bindings last, the reverse of the
    // constructor order.
    super.unbind();
  }
}
