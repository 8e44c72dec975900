/*
 * Ties CollectRequestActivity's four view fields to the views found in a source view and clears
 * them again, chaining to BaseActivity_ViewBinding both times.
 */
package com.belretec.modules.collect.request;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belretec.R;
import com.belretec.common.BaseActivity_ViewBinding;

public class CollectRequestActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept until unbind and null afterwards, which is how a second unbind is detected.
     */
    private CollectRequestActivity target;

    @UiThread
    public CollectRequestActivity_ViewBinding(CollectRequestActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup finds the view by id in source and casts it to the given class. The quoted
        // field name is used in the failure message if the view is missing or of another type.
        target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'circularProgressBar'", ProgressBar.class);
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
        target.payerVpaTextView = Utils.findRequiredViewAsType(source, R.id.payerVpaTextView, "field 'payerVpaTextView'", TextView.class);
        target.payerNameTextView = Utils.findRequiredViewAsType(source, R.id.payerNameTextView, "field 'payerNameTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        CollectRequestActivity target = this.target;
        // The reference is dropped before the fields are cleared, so a repeated call throws
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.circularProgressBar = null;
        target.timeTextView = null;
        target.payerVpaTextView = null;
        target.payerNameTextView = null;

        // The base bindings are cleared last, after this class's own fields.
        super.unbind();
    }
}
