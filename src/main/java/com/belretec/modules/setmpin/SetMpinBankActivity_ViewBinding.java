/*
 * Looks up each view field of a SetMpinBankActivity by resource id within a given root view, casts
 * it to the field's declared widget type and assigns it; on unbind it sets every one of those
 * fields back to null. The parent binding handles the base activity's views. The constructor calls
 * the parent first and unbind calls it last, so this class's fields are bound after the base ones
 * and cleared before them. Holding the target lets unbind detect a second call.
 */
package com.belretec.modules.setmpin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class SetMpinBankActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept only so unbind can reach the activity; it is null after unbind, which is how a repeated
   * unbind is detected.
   */
  private SetMpinBankActivity target;

  /**
   * Must run on the UI thread, as the annotation marks; source is the view tree searched for every
   * id below.
   */
  @UiThread
  public SetMpinBankActivity_ViewBinding(SetMpinBankActivity target, View source) {
    // Base-class views are bound before this class's fields.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class. A layout change that drops or retypes one of these views therefore fails here at
    // construction, with the field named in the message.
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
    target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
    target.infoExpiryImageView = Utils.findRequiredViewAsType(source, R.id.infoExpiryImageView, "field 'infoExpiryImageView'", ImageView.class);
    target.infoAccountImageView = Utils.findRequiredViewAsType(source, R.id.infoAccountImageView, "field 'infoAccountImageView'", ImageView.class);
    // Six separate inputs, one per digit, each bound to its own field.
    target.accountNumberDigit1EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit1EditText, "field 'accountNumberDigit1EditText'", EditText.class);
    target.accountNumberDigit2EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit2EditText, "field 'accountNumberDigit2EditText'", EditText.class);
    target.accountNumberDigit3EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit3EditText, "field 'accountNumberDigit3EditText'", EditText.class);
    target.accountNumberDigit4EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit4EditText, "field 'accountNumberDigit4EditText'", EditText.class);
    target.accountNumberDigit5EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit5EditText, "field 'accountNumberDigit5EditText'", EditText.class);
    target.accountNumberDigit6EditText = Utils.findRequiredViewAsType(source, R.id.accountNumberDigit6EditText, "field 'accountNumberDigit6EditText'", EditText.class);
    target.lastSixDigitsLayout = Utils.findRequiredViewAsType(source, R.id.lastSixDigitsLayout, "field 'lastSixDigitsLayout'", LinearLayout.class);
    target.debitCardHintTextView = Utils.findRequiredViewAsType(source, R.id.debitCardHintTextView, "field 'debitCardHintTextView'", TextView.class);
    target.bankImageView = Utils.findRequiredViewAsType(source, R.id.bankImageView, "field 'bankImageView'", ImageView.class);
    // Expiry is entered as four single-character inputs: two month digits, then two year digits.
    target.expiryDateM1EditText = Utils.findRequiredViewAsType(source, R.id.expiryDateM1EditText, "field 'expiryDateM1EditText'", EditText.class);
    target.expiryDateM2EditText = Utils.findRequiredViewAsType(source, R.id.expiryDateM2EditText, "field 'expiryDateM2EditText'", EditText.class);
    target.expiryDateY1EditText = Utils.findRequiredViewAsType(source, R.id.expiryDateY1EditText, "field 'expiryDateY1EditText'", EditText.class);
    target.expiryDateY2EditText = Utils.findRequiredViewAsType(source, R.id.expiryDateY2EditText, "field 'expiryDateY2EditText'", EditText.class);
    // Despite its name this field is bound as a TextView, so the layout view only needs to be a
    // TextView or a subclass of it.
    target.debitCardEditText = Utils.findRequiredViewAsType(source, R.id.debitCardEditText, "field 'debitCardEditText'", TextView.class);
  }

  @Override
  public void unbind() {
    SetMpinBankActivity target = this.target;
    // A second unbind fails fast rather than silently nulling an already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so the activity is no longer referenced from here.
    this.target = null;

    target.proceedButton = null;
    target.infoVpaMobileImageView = null;
    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.accountNumberTextView = null;
    target.bankNameTextView = null;
    target.infoExpiryImageView = null;
    target.infoAccountImageView = null;
    target.accountNumberDigit1EditText = null;
    target.accountNumberDigit2EditText = null;
    target.accountNumberDigit3EditText = null;
    target.accountNumberDigit4EditText = null;
    target.accountNumberDigit5EditText = null;
    target.accountNumberDigit6EditText = null;
    target.lastSixDigitsLayout = null;
    target.debitCardHintTextView = null;
    target.bankImageView = null;
    target.expiryDateM1EditText = null;
    target.expiryDateM2EditText = null;
    target.expiryDateY1EditText = null;
    target.expiryDateY2EditText = null;
    target.debitCardEditText = null;

    // Base-class fields are cleared last, mirroring the constructor's order.
    super.unbind();
  }
}
