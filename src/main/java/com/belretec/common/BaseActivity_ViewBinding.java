package com.belretec.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belretec.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.errorContentView = Utils.findOptionalViewAsType(source, R.id.errorContentView, "field 'errorContentView'", RelativeLayout.class);
    target.tryAgainTextView = Utils.findOptionalViewAsType(source, R.id.tryAgainTextView, "field 'tryAgainTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorContentView = null;
    target.tryAgainTextView = null;
  }
}
