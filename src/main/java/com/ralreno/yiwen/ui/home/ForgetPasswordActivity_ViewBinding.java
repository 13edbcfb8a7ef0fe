/*
 * Binds the views that ForgetPasswordActivity uses to its package-private fields by id, and clears
 * those fields again on unbind. Each lookup throws if the id is missing or the view has another
 * type, and the message names the field.
 */
package com.ralreno.yiwen.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreno.yiwen.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_number = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'et_number'", EditText.class);
    target.et_newpassword = Utils.findRequiredViewAsType(source, R.id.et_newpassword, "field 'et_newpassword'", EditText.class);
    target.et_verifypassword = Utils.findRequiredViewAsType(source, R.id.et_verifypassword, "field 'et_verifypassword'", EditText.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    target.rl_random = Utils.findRequiredViewAsType(source, R.id.rl_random, "field 'rl_random'", RelativeLayout.class);
    target.tv_second = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
    target.iv_image_code = Utils.findRequiredViewAsType(source, R.id.iv_image_code, "field 'iv_image_code'", ImageView.class);
    target.et_image_code = Utils.findRequiredViewAsType(source, R.id.et_image_code, "field 'et_image_code'", EditText.class);
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // unbind may run only once per binding; a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, so the activity must not touch them after unbind.
    target.et_phone = null;
    target.et_number = null;
    target.et_newpassword = null;
    target.et_verifypassword = null;
    target.btn_submit = null;
    target.rl_random = null;
    target.tv_second = null;
    target.iv_image_code = null;
    target.et_image_code = null;
  }
}
