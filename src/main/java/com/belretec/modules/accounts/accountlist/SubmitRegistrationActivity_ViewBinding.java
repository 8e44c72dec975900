/*
 * Binds the five registration screen views by id onto the activity and clears them on unbind.
 * Every lookup is required, so a missing id or a view of the wrong type fails at construction.
 * unbind nulls its own reference first, so a second call throws. It then nulls the fields before
 * letting the base class clear its own.
 */
package com.belretec.modules.accounts.accountlist;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class SubmitRegistrationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SubmitRegistrationActivity target;

  @UiThread
  public SubmitRegistrationActivity_ViewBinding(SubmitRegistrationActivity target, View source) {
    // super runs first, so the base class bindings are done before these fields are set.
    super(target, source);

    this.target = target;

    target.secQuestionSpinner = Utils.findRequiredViewAsType(source, R.id.secQuestionSpinner, "field 'secQuestionSpinner'", Spinner.class);
    target.accountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accountsRecyclerView, "field 'accountsRecyclerView'", RecyclerView.class);
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.securityAnswerEditText = Utils.findRequiredViewAsType(source, R.id.securityAnswerEditText, "field 'securityAnswerEditText'", EditText.class);
    target.securityLayout = Utils.findRequiredViewAsType(source, R.id.securityLayout, "field 'securityLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubmitRegistrationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secQuestionSpinner = null;
    target.accountsRecyclerView = null;
    target.proceedButton = null;
    target.securityAnswerEditText = null;
    target.securityLayout = null;

    // Base class bindings are cleared last, the reverse of construction order.
    super.unbind();
  }
}
