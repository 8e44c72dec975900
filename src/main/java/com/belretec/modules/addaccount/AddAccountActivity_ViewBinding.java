/*
 * Connects AddAccountActivity's annotated fields to the views of its layout and detaches them
 * again. The constructor looks up each id under the source view and assigns it to the target
 * activity; the base binding handles the inherited fields. unbind sets the same fields to null and
 * can run only once per binding.
 */
package com.belretec.modules.addaccount;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class AddAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddAccountActivity activity;

  @UiThread
  public AddAccountActivity_ViewBinding(AddAccountActivity target, View source) {
    super(target, source);

    this.activity = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted field name is used in that error message.
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.editTxVPA = Utils.findRequiredViewAsType(source, R.id.vpaEditText, "field 'editTxVPA'", EditText.class);
    target.mobileImageView = Utils.findRequiredViewAsType(source, R.id.vpaHeaderTv, "field 'mobileImageView'", TextView.class);
    target.bankRecyclerView = Utils.findRequiredViewAsType(source, R.id.bankRecyclerView, "field 'bankRecyclerView'", RecyclerView.class);
    target.popularBankRecyclerView = Utils.findRequiredViewAsType(source, R.id.popularBankRecyclerView, "field 'popularBankRecyclerView'", RecyclerView.class);
    target.noAllBankTextView = Utils.findRequiredViewAsType(source, R.id.noAllBankTextview, "field 'noAllBankTextView'", TextView.class);
    target.noPopBankTextView = Utils.findRequiredViewAsType(source, R.id.noPopBankTextview, "field 'noPopBankTextView'", TextView.class);
    target.infoVpaImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaImageView, "field 'infoVpaImageView'", ImageView.class);
    target.searchBankNameEditText = Utils.findRequiredViewAsType(source, R.id.searchBankNameEditText, "field 'searchBankNameEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    AddAccountActivity target = this.activity;
    // A second unbind throws, because activity is cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.infoVpaMobileImageView = null;
    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.editTxVPA = null;
    target.mobileImageView = null;
    target.bankRecyclerView = null;
    target.popularBankRecyclerView = null;
    target.noAllBankTextView = null;
    target.noPopBankTextView = null;
    target.infoVpaImageView = null;
    target.searchBankNameEditText = null;

    // The base bindings are cleared after this class's own fields.
    super.unbind();
  }
}
