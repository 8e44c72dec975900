/*
 * Binds SuccessVpaActivity's buttons, text fields and bank-name row from the source view, and
 * clears them on unbind. The base binding runs first in both methods, and the activity needs these
 * fields bound before its onCreate reads them.
 */
package com.belretec.modules.accounts.addvpa;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

/**
 * View Binding Class Generated for SuccessVpaActivity
 */
public class SuccessVpaActivity_ViewBinding extends BaseActivity_ViewBinding {
	/**
	 * Null after unbind; this is how a second unbind is detected.
	 */
	private SuccessVpaActivity target;

	@UiThread
	public SuccessVpaActivity_ViewBinding(SuccessVpaActivity target, View source) {
		super(target, source);

		this.target = target;

		target.yesButton = Utils.findRequiredViewAsType(source, R.id.yesButton, "field 'yesButton'", TextView.class);
		target.noButton = Utils.findRequiredViewAsType(source, R.id.noButton, "field 'noButton'", Button.class);
		target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedButton, "field 'proceedButton'", Button.class);
		target.upiIdTextView = Utils.findRequiredViewAsType(source, R.id.upiIdTextView, "field 'upiIdTextView'", TextView.class);
		target.mobileNumberTextView = Utils.findRequiredViewAsType(source, R.id.mobileNumberTextView, "field 'mobileNumberTextView'", TextView.class);
		target.accountNumberTextView = Utils.findRequiredViewAsType(source, R.id.accountNumberTextView, "field 'accountNumberTextView'", TextView.class);
		target.bankNameTextView = Utils.findRequiredViewAsType(source, R.id.bankNameTextView, "field 'bankNameTextView'", TextView.class);
		target.bankNameTableRow = Utils.findRequiredViewAsType(source, R.id.bankNameTableRow, "field 'bankNameTableRow'", TableRow.class);
	}

	@Override
	public void unbind() {
		SuccessVpaActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.yesButton = null;
		target.noButton = null;
		target.proceedButton = null;
		target.upiIdTextView = null;
		target.mobileNumberTextView = null;
		target.accountNumberTextView = null;
		target.bankNameTextView = null;
		target.bankNameTableRow = null;

		super.unbind();
	}
}
