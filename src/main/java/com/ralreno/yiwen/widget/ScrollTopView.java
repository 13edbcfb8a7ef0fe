/*
 * Vertical ticker of unread notices. setData adds one 50 dp row per notice, sets the view's own
 * height to 50 dp and starts a loop on mHandler. Every 2000 ms the handler reschedules itself,
 * restarts a 25 dp upward scroll from offset 0, and rotates the list, rebinding each row's text so
 * the notices move up one place. A Scroller stepped in computeScroll drives the scrolling.
 * cancelAuto stops the loop, and an empty list shows a single placeholder row instead.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.NoticeList;
import com.ralreno.yiwen.bean.home.UnReadNoticeBean;
import com.ralreno.yiwen.ui.home.NoticeWebviewActivity;
import com.ralreno.yiwen.ui.image.Utils;

import java.util.List;

/**
 * 滚动新公告视图
 *
 */
public class ScrollTopView extends LinearLayout{

	private Scroller mScroller;
	private List<UnReadNoticeBean.NOTICELISTBean> articleList;
	private final int DURING_TIME=2000;
	private Context context;
	private OnAdapterClickListener<NoticeList> click;
	public ScrollTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public ScrollTopView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	private void init(){
		mScroller = new Scroller(getContext());
		setOrientation(LinearLayout.VERTICAL);
	}


	public void setData(List<UnReadNoticeBean.NOTICELISTBean> articleList)
	{
		this.articleList=articleList;
		removeAllViews();
		if(articleList!=null&&articleList.size()>0)
		{
			for(int i=0;i<articleList.size();i++)
				addContentView(i);
			// Needs existing layout params, so the view must already have been added to a parent.
			getLayoutParams().height=Utils.dip2px(context, 50);
			cancelAuto();
			mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
			smoothScrollBy(0, Utils.dip2px(context, 25));
		}else{
			cancelAuto();
			View view=View.inflate(getContext(), R.layout.myhead, null);
			TextView tv =(TextView) view.findViewById(R.id.tv);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText("暂无新公告");
			addView(view, -2, Utils.dip2px(context, 50));
			// A zero scroll distance animates back to offset 0, which undoes any earlier ticker
			// scroll.
			smoothScrollBy(0, Utils.dip2px(context, 0));
		}
	}

	public void setClickListener(OnAdapterClickListener<NoticeList> click) {
		this.click = click;
	}

	private void resetView()
	{
		// Rotates the list passed to setData in place. With notices A, B, C it becomes B, C, A,
		// and the rows are rebound in that order. Runs only from the handler loop, which starts
		// only for a non-empty list.
		UnReadNoticeBean.NOTICELISTBean article=articleList.get(0);
		articleList.remove(0);
		articleList.add(article);
		for(int i=0;i<articleList.size();i++)
			addContentView(i);
	}

	public void cancelAuto(){
		mHandler.removeMessages(0);
	}

	private class ViewHolder
	{
		TextView nameTv;
	}

	private void addContentView(int index){
		// Existing rows are reused and only rebound. New rows get a ViewHolder tag that the line
		// below reads back.
		if(index>=getChildCount()){
			ViewHolder holder = new ViewHolder();
			View view=View.inflate(getContext(), R.layout.myhead, null);
			holder.nameTv = (TextView) view.findViewById(R.id.tv);
			view.setTag(holder);
			addView(view, -1, Utils.dip2px(context, 50));
		}
		ViewHolder holder = (ViewHolder)getChildAt(index).getTag();
		final UnReadNoticeBean.NOTICELISTBean article = articleList.get(index);
		holder.nameTv.setText(article.getTITLE());
		holder.nameTv.setTag(article.getID());
		//公告跳转
		holder.nameTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (article != null) {
					// The notice ID stored in the tag is read back as a String and passed as the
					// id extra, with previous set to Detail.
					String id = (String) v.getTag();
					Intent intent = new Intent(context, NoticeWebviewActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("previous", "Detail");
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 滑动x,y距离
	 *
	 * @param x
	 * @param y
	 */
	public void smoothScrollBy(int x, int y) {
		// 参数：开始滚动的x坐标、开始滚动的y坐标、要滚动的x方向的距离、要滚动的y方向的距离、滚动动画的持续时间
		mScroller.startScroll(mScroller.getFinalX(), 0, x, y, DURING_TIME);
		// invalidate leads to a redraw in which computeScroll steps the animation. The y start is
		// always 0, so each call animates from the top to y over 2000 ms.
		invalidate();
	}

	/**
	 * 这个方法是系统自动调用来刷新视图显示的方法 重写这个方法来实现滚动位移
	 * */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	};

	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			//延时滚动
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
			smoothScrollBy(0, Utils.dip2px(context, 25));
			resetView();

		};
	};

	public interface OnAdapterClickListener<T> {
		/**
		 * 适配器条目点击
		 * 
		 * @param view
		 * @param item--选中的值
		 */
		void onAdapterClick(View view, T item);
	}


}
