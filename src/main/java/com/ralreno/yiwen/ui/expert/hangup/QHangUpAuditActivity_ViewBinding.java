/*
 * Binds QHangUpAuditActivity's six view fields by looking up each id in the given root view. A
 * missing id, or a view of the wrong type, makes findRequiredViewAsType throw with the field named
 * in its message. No click listeners are attached here, so the activity wires tv_sure and
 * tv_cancel itself in initListener. unbind sets every field to null and throws if it is called a
 * second time.
 */
package com.ralreno.yiwen.ui.expert.hangup;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.widget.TitleView;

public class QHangUpAuditActivity_ViewBinding implements Unbinder {
  private QHangUpAuditActivity target;

  public QHangUpAuditActivity_ViewBinding(QHangUpAuditActivity target) {
    // The one-argument form searches the window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public QHangUpAuditActivity_ViewBinding(QHangUpAuditActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.et_input_opinion = Utils.findRequiredViewAsType(source, R.id.et_input_opinion, "field 'et_input_opinion'", EditText.class);
    target.tv_sure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    QHangUpAuditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tv_time = null;
    target.tv_reason = null;
    target.et_input_opinion = null;
    target.tv_sure = null;
    target.tv_cancel = null;
  }
}
