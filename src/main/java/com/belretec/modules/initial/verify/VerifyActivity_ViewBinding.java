/*
 * Binds the views of the verify screen's layout into fields of a VerifyActivity and releases them
 * again. The constructor first lets the base binding bind its own views, then looks up each id
 * under the source view and stores the result in the matching target field. unbind clears those
 * fields and then hands off to the base unbind. The constructor must run on the UI thread before
 * the activity reads any bound field, and unbind may run only once per binding.
 */
package com.belretec.modules.initial.verify;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class VerifyActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity whose fields are filled; it is kept so unbind can clear them, and unbind sets it to
   * null to mark the binding as released.
   */
  private VerifyActivity target;

  /**
   * Each findRequiredViewAsType call finds the view by id under source and casts it to the given
   * class. If the id is missing from the layout or the view is not of that class, it throws an
   * IllegalStateException whose message quotes the field description. A layout change that drops
   * or retypes one of these views therefore fails here rather than later as a null field.
   */
  @UiThread
  public VerifyActivity_ViewBinding(VerifyActivity target, View source) {
    // Binds the fields declared in the base activity first, so they are ready alongside this
    // class's fields.
    super(target, source);

    this.target = target;

    target.contentRelativeLayout = Utils.findRequiredViewAsType(source, R.id.contentRelativeLayout, "field 'contentRelativeLayout'", RelativeLayout.class);
    target.animateRelativeLayout = Utils.findRequiredViewAsType(source, R.id.animateRelativeLayout, "field 'animateRelativeLayout'", RelativeLayout.class);
    // Field names need not match ids: primaryLinearLayout comes from primarySimLinearLayout. The
    // description string names the field, not the id, so error messages point at the Java field.
    target.primaryLinearLayout = Utils.findRequiredViewAsType(source, R.id.primarySimLinearLayout, "field 'primaryLinearLayout'", LinearLayout.class);
    target.primaryImageView = Utils.findRequiredViewAsType(source, R.id.primarySimImageView, "field 'primaryImageView'", ImageView.class);
    target.primaryProviderTextView = Utils.findRequiredViewAsType(source, R.id.primarySimTextView, "field 'primaryProviderTextView'", TextView.class);
    target.secondaryLinearLayout = Utils.findRequiredViewAsType(source, R.id.secondarySimLinearLayout, "field 'secondaryLinearLayout'", LinearLayout.class);
    target.simTwoImageView = Utils.findRequiredViewAsType(source, R.id.secondarySimImageView, "field 'simTwoImageView'", ImageView.class);
    target.secondaryProviderTextView = Utils.findRequiredViewAsType(source, R.id.secondarySimTextView, "field 'secondaryProviderTextView'", TextView.class);
    // The field type must match the class given here, so submitImageView is bound as a Button
    // despite its name; changing the layout widget means changing both this line and the field
    // declaration.
    target.submitImageView = Utils.findRequiredViewAsType(source, R.id.submitImageView, "field 'submitImageView'", Button.class);
    target.sandClockImageView = Utils.findRequiredViewAsType(source, R.id.sandClockImageView, "field 'sandClockImageView'", ImageView.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", ImageView.class);
    target.noSimCardLayout = Utils.findRequiredViewAsType(source, R.id.noSimCardLayout, "field 'noSimCardLayout'", RelativeLayout.class);
    target.noSimCardTextView = Utils.findRequiredViewAsType(source, R.id.noSimCardTextView, "field 'noSimCardTextView'", TextView.class);
    target.rootedDeviceLayout = Utils.findRequiredViewAsType(source, R.id.rootedDeviceLayout, "field 'rootedDeviceLayout'", RelativeLayout.class);
    target.rootedDeviceTextView = Utils.findRequiredViewAsType(source, R.id.rootedDeviceTextView, "field 'rootedDeviceTextView'", TextView.class);
    target.notesLayout = Utils.findRequiredViewAsType(source, R.id.notesLayout, "field 'notesLayout'", LinearLayout.class);
    target.noteHeaderTextView = Utils.findRequiredViewAsType(source, R.id.noteHeaderTextView, "field 'noteHeaderTextView'", TextView.class);
    target.noteOneTextView = Utils.findRequiredViewAsType(source, R.id.noteOneTextView, "field 'noteOneTextView'", TextView.class);
    target.noteTwoTextView = Utils.findRequiredViewAsType(source, R.id.noteTwoTextView, "field 'noteTwoTextView'", TextView.class);
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.noteTextView, "field 'noteTextView'", TextView.class);
    target.declineTextView = Utils.findRequiredViewAsType(source, R.id.declineTextView, "field 'declineTextView'", TextView.class);
    target.acceptTextView = Utils.findRequiredViewAsType(source, R.id.acceptTextView, "field 'acceptTextView'", TextView.class);
    target.smsLayout = Utils.findRequiredViewAsType(source, R.id.smsLayout, "field 'smsLayout'", RelativeLayout.class);
    target.mobileNoLayout = Utils.findRequiredViewAsType(source, R.id.mobileNoLayout, "field 'mobileNoLayout'", RelativeLayout.class);
    target.updateDeviceLayout = Utils.findRequiredViewAsType(source, R.id.updateDeviceLayout, "field 'updateDeviceLayout'", RelativeLayout.class);
    target.existingMobileLayout = Utils.findRequiredViewAsType(source, R.id.existingMobileLayout, "field 'existingMobileLayout'", RelativeLayout.class);
    // securityQuestion is the TextView with id securityQuestionTextView, not a question value.
    target.securityQuestion = Utils.findRequiredViewAsType(source, R.id.securityQuestionTextView, "field 'securityQuestion'", TextView.class);
    target.mobileNumberEditText = Utils.findRequiredViewAsType(source, R.id.mobileNumberEditText, "field 'mobileNumberEditText'", EditText.class);
    target.securityAnswerEditText = Utils.findRequiredViewAsType(source, R.id.securityAnswerEditText, "field 'securityAnswerEditText'", EditText.class);
    target.submitUpdateButton = Utils.findRequiredViewAsType(source, R.id.submitUpdateButton, "field 'submitUpdateButton'", Button.class);
    target.reVerifyNoteTwoTextView = Utils.findRequiredViewAsType(source, R.id.reVerifyNoteTwoTextView, "field 'reVerifyNoteTwoTextView'", TextView.class);
    target.reVerifyNoteOneTextView = Utils.findRequiredViewAsType(source, R.id.reVerifyNoteOneTextView, "field 'reVerifyNoteOneTextView'", TextView.class);
    target.reVerifyNoteTitle = Utils.findRequiredViewAsType(source, R.id.reVerifyNoteTitle, "field 'reVerifyNoteTitle'", TextView.class);
    target.reverifyTitle = Utils.findRequiredViewAsType(source, R.id.reverifyTitle, "field 'reverifyTitle'", TextView.class);
    target.vpaTextView = Utils.findRequiredViewAsType(source, R.id.vpaTextView, "field 'vpaTextView'", TextView.class);
    target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
    target.infoVpaMobileImageView = Utils.findRequiredViewAsType(source, R.id.infoVpaMobileImageView, "field 'infoVpaMobileImageView'", ImageView.class);
    // newRegisterButton and otherAppButton are bound as TextView, so the layout may use a TextView
    // or any subclass of it, such as Button, for them.
    target.newRegisterButton = Utils.findRequiredViewAsType(source, R.id.newRegisterButton, "field 'newRegisterButton'", TextView.class);
    target.infoSecurityQuestionImageView = Utils.findRequiredViewAsType(source, R.id.infoSecurityQuestionImageView, "field 'infoSecurityQuestionImageView'", ImageView.class);
    // dividerView uses findRequiredView without a type check, so any View class in the layout is
    // accepted; it still throws if the id is absent.
    target.dividerView = Utils.findRequiredView(source, R.id.dividerView, "field 'dividerView'");
    target.skipTextView = Utils.findRequiredViewAsType(source, R.id.skipTextView, "field 'skipTextView'", TextView.class);
    target.termsConditionTextView = Utils.findRequiredViewAsType(source, R.id.termsConditionTextView, "field 'termsConditionTextView'", TextView.class);
    target.otherAppButton = Utils.findRequiredViewAsType(source, R.id.otherAppButton, "field 'otherAppButton'", TextView.class);
    // The ids here are spelled headertextView and, below, headerImageView_1, and they must match
    // the layout ids exactly as written, while the fields use headerTextView and headerImageView1.
    target.headerTextView = Utils.findRequiredViewAsType(source, R.id.headertextView, "field 'headerTextView'", TextView.class);
    target.infomobileNoImageview = Utils.findRequiredViewAsType(source, R.id.infomobileNoImageview, "field 'infomobileNoImageview'", ImageView.class);
    target.headerImageView1 = Utils.findRequiredViewAsType(source, R.id.headerImageView_1, "field 'headerImageView1'", ImageView.class);
  }

  @Override
  public void unbind() {
    VerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its bound views; any field added to the constructor needs
    // a matching line here.
    target.contentRelativeLayout = null;
    target.animateRelativeLayout = null;
    target.primaryLinearLayout = null;
    target.primaryImageView = null;
    target.primaryProviderTextView = null;
    target.secondaryLinearLayout = null;
    target.simTwoImageView = null;
    target.secondaryProviderTextView = null;
    target.submitImageView = null;
    target.sandClockImageView = null;
    target.circleImageView = null;
    target.noSimCardLayout = null;
    target.noSimCardTextView = null;
    target.rootedDeviceLayout = null;
    target.rootedDeviceTextView = null;
    target.notesLayout = null;
    target.noteHeaderTextView = null;
    target.noteOneTextView = null;
    target.noteTwoTextView = null;
    target.descTextView = null;
    target.noteTextView = null;
    target.declineTextView = null;
    target.acceptTextView = null;
    target.smsLayout = null;
    target.mobileNoLayout = null;
    target.updateDeviceLayout = null;
    target.existingMobileLayout = null;
    target.securityQuestion = null;
    target.mobileNumberEditText = null;
    target.securityAnswerEditText = null;
    target.submitUpdateButton = null;
    target.reVerifyNoteTwoTextView = null;
    target.reVerifyNoteOneTextView = null;
    target.reVerifyNoteTitle = null;
    target.reverifyTitle = null;
    target.vpaTextView = null;
    target.mobileNumberTextView = null;
    target.infoVpaMobileImageView = null;
    target.newRegisterButton = null;
    target.infoSecurityQuestionImageView = null;
    target.dividerView = null;
    target.skipTextView = null;
    target.termsConditionTextView = null;
    target.otherAppButton = null;
    target.headerTextView = null;
    target.infomobileNoImageview = null;
    target.headerImageView1 = null;

    // The base unbind runs last, after this class's fields are cleared, mirroring the constructor
    // where the base binds first.
    super.unbind();
  }
}
