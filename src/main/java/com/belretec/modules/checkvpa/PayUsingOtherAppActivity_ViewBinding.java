/*
 * Binds the eleven annotated view fields of PayUsingOtherAppActivity to views found by id under
 * the source view, and clears them on unbind. The constructor calls the base binding first, then
 * looks up each id with findRequiredViewAsType. That call fails with the quoted field name when an
 * id is missing or the view has the wrong type. unbind nulls the same fields and then delegates to
 * the base unbind.
 */
package com.belretec.modules.checkvpa;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class PayUsingOtherAppActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Stays set until unbind, which sets it to null to mark the bindings as released.
   */
  private PayUsingOtherAppActivity target;

  @UiThread
  public PayUsingOtherAppActivity_ViewBinding(PayUsingOtherAppActivity target, View source) {
    super(target, source);

    this.target = target;

    target.vpaToValidateEditText = Utils.findRequiredViewAsType(source, R.id.vpaToValidateEditText, "field 'vpaToValidateEditText'", EditText.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    target.topButton = Utils.findRequiredViewAsType(source, R.id.topButton, "field 'topButton'", Button.class);
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    target.infoVpaImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaImageView, "field 'infoVpaImageView'", ImageView.class);
    target.openAnotherUpiAppButton = Utils.findRequiredViewAsType(source, R.id.openAnotherUpiAppButton, "field 'openAnotherUpiAppButton'", Button.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.orTextView = Utils.findRequiredViewAsType(source, R.id.orTextView, "field 'orTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PayUsingOtherAppActivity target = this.target;
    // A second unbind on the same binding throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a later unbind sees the bindings as already released.
    this.target = null;

    target.vpaToValidateEditText = null;
    target.nameTextView = null;
    target.bottomButton = null;
    target.topButton = null;
    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.infoVpaMobileImageView = null;
    target.infoVpaImageView = null;
    target.openAnotherUpiAppButton = null;
    target.titleLayout = null;
    target.orTextView = null;

    // The base binding's own fields are released last, after this subclass's fields.
    super.unbind();
  }
}
