/*
 * Shows one medal's picture and description from the intent extras "name" and "desc". Missing
 * extras become empty strings. The name code chooses the drawable, and a code matching none of the
 * branches leaves the image the layout defines. The title is fixed and the left title button
 * closes the screen.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;

public class XunZhangImageActivity extends BaseActivity {

	private TextView common_title_TV_center; // 标题栏文字显示
	private LinearLayout common_title_TV_left; // 左侧返回按钮

	private String name = "";
	private String desc = "";
	private ImageView  iv_xunzhang; // 勋章图片
	private TextView  tv_xunzhang; // 勋章介绍文字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xunzhangimageview);
		// Null extras become "", so the equals calls below always have a string to test.
		name = getIntent().getStringExtra("name") == null ? "" : getIntent().getStringExtra("name");
		desc = getIntent().getStringExtra("desc") == null ? "" : getIntent().getStringExtra("desc");
		common_title_TV_left = (LinearLayout) findViewById(R.id.common_title_TV_left);
		common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);
		// The title text is fixed here, not read from the intent.
		common_title_TV_center.setText("勋章介绍");
		// 返回键
		common_title_TV_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishing is the only action of the back button.
				XunZhangImageActivity.this.finish();
			}
		});
		iv_xunzhang = (ImageView) findViewById(R.id.iv_xunzhang);
		tv_xunzhang = (TextView) findViewById(R.id.tv_xunzhang);
		// The description is shown as given, and is empty when the extra was absent.
		tv_xunzhang.setText(desc);
		// Codes match exactly and case-sensitively, e.g. "nx" picks no branch and the image stays
		// as laid out.
		if(name.equals("NX")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_5_on));
		}else if(name.equals("HD")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_6));
			
		}else if(name.equals("SL")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_1_on));
			
		}else if(name.equals("SM")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_2));
			
		}else if(name.equals("TR")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_3));
		}else if(name.equals("GS")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_4));
		}else if(name.equals("WRM")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_8_on));
		}else if(name.equals("ZG")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_9));
		}else if(name.equals("YY")){
			iv_xunzhang.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_7_on));
		}
	}
}
