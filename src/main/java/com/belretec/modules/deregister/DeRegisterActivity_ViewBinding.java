/*
 * Ties DeRegisterActivity's seven view fields to the views found in a source view and clears them
 * on unbind. The base class binding runs first on creation and last on unbind.
 */
package com.belretec.modules.deregister;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class DeRegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; a null value here means the bindings are already
   * gone.
   */
  private DeRegisterActivity target;

  @UiThread
  public DeRegisterActivity_ViewBinding(DeRegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each field is looked up by id in source and cast to its widget class. The quoted field name
    // appears in the failure message when a view is missing or has another type, so the deregister
    // layout must contain all seven ids.
    target.securityQuestionTitleTextView = Utils.findRequiredViewAsType(source, R.id.securityQuestionTitleTextView, "field 'securityQuestionTitleTextView'", TextView.class);
    target.securityAnswerEditText = Utils.findRequiredViewAsType(source, R.id.securityAnswerEditText, "field 'securityAnswerEditText'", EditText.class);
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    target.infoSecurityQuestionImageView = Utils.findRequiredViewAsType(source, R.id.infoSecurityQuestionImageView, "field 'infoSecurityQuestionImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeRegisterActivity target = this.target;
    // A second unbind throws IllegalStateException instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops this binding's references to the views; any later use of them in
    // DeRegisterActivity then throws a NullPointerException.
    target.securityQuestionTitleTextView = null;
    target.securityAnswerEditText = null;
    target.proceedButton = null;
    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.infoVpaMobileImageView = null;
    target.infoSecurityQuestionImageView = null;

    // The parent binding is released only after this class's fields are cleared.
    super.unbind();
  }
}
