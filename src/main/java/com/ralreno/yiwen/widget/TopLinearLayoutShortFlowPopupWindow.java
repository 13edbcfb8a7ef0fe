/*
 * Shows a full-width popup that fills a description label from a ShortFlowConfigData object and
 * closes on an outside tap or the back key. The constructor inflates the layout, configures the
 * window, and wires touch and key listeners. It then calls init, which posts a message to
 * mHandler; UIHandler later copies sp_desc into question_des_tv. Both close paths notify the
 * optional title listener before dismissing, so the caller can restore its title state.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.ShortFlowConfigData;
import com.ralreno.yiwen.utils.StringUtils2;

public class TopLinearLayoutShortFlowPopupWindow extends PopupWindow implements View.OnClickListener{
	    private Context mContext;
	    private View mMenuView;
	    private TopLinearLayoutPopupWindow.OnRelashTitleListener onRelashTitleListener = null;
		private LinearLayout pop_layout;
		private TextView question_des_tv;
		private ShortFlowConfigData shortConfigData; 
		
	    public TopLinearLayoutShortFlowPopupWindow(Activity context,ShortFlowConfigData shortConfigData,TopLinearLayoutPopupWindow.OnRelashTitleListener onRelashTitleListener) {
	        super(context);
	        this.mContext = context;
	        this.onRelashTitleListener = onRelashTitleListener;
	        this.shortConfigData = shortConfigData;
	        mMenuView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.y_toplinear_shortflowpopwindow, null);
	        pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
	        question_des_tv  = (TextView) mMenuView.findViewById(R.id.question_des_tv);
	        // 设置弹出窗体的View
	        this.setContentView(mMenuView);
	        // 设置弹出窗体的宽
	        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	        // 设置弹出窗体的高
	        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        // 设置弹出窗体可获取焦点
	        this.setFocusable(true);
	        // The content view is made focusable as well as the window so that the key listener
	        // below can receive key events.
	        mMenuView.setFocusable(true);
	        mMenuView.setFocusableInTouchMode(true);
	        // 设置弹出窗体动画效果
	        this.setAnimationStyle(R.style.AnimTop);
	        // 设置弹出窗体的背景
	        this.setBackgroundDrawable(null);
	        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
	        mMenuView.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                // "height" holds pop_layout's bottom edge. With top 0 and bottom 400, a
	                // release at y=520 falls outside and closes the popup, while a release at
	                // y=200 does nothing.
	                int height = mMenuView.findViewById(R.id.pop_layout).getBottom();
	                int top = mMenuView.findViewById(R.id.pop_layout).getTop();
	                int y = (int) event.getY();
	                if (event.getAction() == MotionEvent.ACTION_UP) {
	                    if (y < top || y > height) {
	                    	 if (onRelashTitleListener != null) {
	                             onRelashTitleListener.onRelashTitle();
	                         }
	                        dismiss();
	                    }
	                }
	                // Returning true consumes every touch on the content view, including taps
	                // inside pop_layout.
	                return true;
	            }
	        });
	        mMenuView.setOnKeyListener(new View.OnKeyListener() {
	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                switch (keyCode) {
	                case KeyEvent.KEYCODE_BACK:
	                    if (onRelashTitleListener != null) {
	                        onRelashTitleListener.onRelashTitle();
	                    }
	                    dismiss();
	                    break;
	                }
	                // Returning false leaves the key event unconsumed after the popup has been
	                // closed.
	                return false;
	            }
	        });
	        
	        // init runs after the field initializers, so mHandler already exists when it posts.
	        init();
	    }


    /**
     * 初始化
     */
    private void init() {
        // With a null config nothing is posted, and the label keeps whatever text the layout gives
        // it.
        if (shortConfigData!= null) {
            mHandler.sendEmptyMessage(RECEIVE_MESSAGE_HEAD);
        }
    }

    /**
     * Created during construction, so it handles messages on the Looper of the thread that built
     * the popup. The text update therefore happens on a later pass of that loop, not inside the
     * constructor.
     */
    public UIHandler mHandler = new UIHandler();
    private static final int RECEIVE_MESSAGE_HEAD = 0;

    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case RECEIVE_MESSAGE_HEAD:
            		// A description that StringUtils2.isNull reports as null leaves the existing
            		// label text in place.
            		if(!StringUtils2.isNull(shortConfigData.sp_desc)){
            			question_des_tv.setText(shortConfigData.sp_desc);
            		}
            		break;
            }
        }
    }
	@Override
	public void onClick(View v) {
		v.getId();
	}  
	
    /**
     * This is a separate interface with the same single callback; the constructor takes
     * TopLinearLayoutPopupWindow's listener type instead.
     */
    public interface OnRelashTitleListener {
        public void onRelashTitle();
    } 

}
