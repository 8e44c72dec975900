/*
 * Connects RegisterVPAActivity's annotated fields to their views in the given source view, and
 * clears them on unbind. The base binding runs first in both directions, so the views it handles
 * are bound before these and released after them.
 */
package com.belretec.modules.accounts.addvpa;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

/**
 * View Binding Class Generated for RegisterVPAActivity
 */
public class RegisterVPAActivity_ViewBinding extends BaseActivity_ViewBinding {
	/**
	 * Null once unbind has run; this marks the binding as cleared.
	 */
	private RegisterVPAActivity target;

	@UiThread
	public RegisterVPAActivity_ViewBinding(RegisterVPAActivity target, View source) {
		super(target, source);

		this.target = target;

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
		RegisterVPAActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.editTxVPA = null;
		target.mobileImageView = null;
		target.bankRecyclerView = null;
		target.popularBankRecyclerView = null;
		target.noAllBankTextView = null;
		target.noPopBankTextView = null;
		target.infoVpaImageView = null;
		target.searchBankNameEditText = null;

		super.unbind();
	}
}
