package com.ralreno.yiwen.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that refreshes when pulled down at its start or up at its end. The pull shows a
 * loading strip above (or below) the refreshable view, outside it, so the view's own rows and
 * positions stay as its adapter gives them. Released past the strip's height, the pull calls
 * the OnRefreshListener2 and the strip stays until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** The older name of PULL_FROM_START. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Sets the "last updated" line of the loading strips. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			header.subLabel.setText(label);
			header.subLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
			footer.subLabel.setText(label);
			footer.subLabel.setVisibility(header.subLabel.getVisibility());
		}
	}

	private static final float FRICTION = 2f;

	protected T mRefreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private final int triggerDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private boolean beingDragged;
	private boolean pullingStart;
	private float initialY;
	private int pulled;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (56 * context.getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, "下拉刷新");
		footer = new LoadingLayout(context, "上拉加载更多");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first item at the top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last item at the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** This list draws no pull indicator, so there is nothing to show or hide. */
	public void setShowIndicator(boolean show) {
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	/** Shows the refreshing strip at the start; the caller loads the data itself. */
	public void setRefreshing() {
		setRefreshing(true);
	}

	public void setRefreshing(boolean doScroll) {
		refreshing = true;
		header.showRefreshing();
	}

	/** Hides the strips after a refresh or a load. */
	public void onRefreshComplete() {
		refreshing = false;
		beingDragged = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			initialY = ev.getY();
			beingDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			checkDragStart(ev.getY());
		}
		return beingDragged;
	}

	/** Starts a pull once the finger has moved past the touch slop at a ready end. */
	private void checkDragStart(float y) {
		float dy = y - initialY;
		if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
			beingDragged = true;
			pullingStart = true;
		} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
			beingDragged = true;
			pullingStart = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no row took the touch (an empty list): keep the gesture.
				initialY = ev.getY();
				beingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged) {
					checkDragStart(ev.getY());
				}
				if (beingDragged) {
					pulled = (int) (Math.abs(ev.getY() - initialY) / FRICTION);
					(pullingStart ? header : footer).showPull(pulled, pulled >= triggerDistance);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					LoadingLayout strip = pullingStart ? header : footer;
					if (pulled >= triggerDistance && ev.getAction() == MotionEvent.ACTION_UP) {
						refreshing = true;
						strip.showRefreshing();
						if (listener != null) {
							if (pullingStart) {
								listener.onPullDownToRefresh(this);
							} else {
								listener.onPullUpToRefresh(this);
							}
						}
					} else {
						strip.setVisibility(GONE);
					}
				}
				pulled = 0;
				return true;
			default:
				return true;
		}
	}

	/** The strip: what the pull does, and when the list was last updated. */
	static class LoadingLayout extends LinearLayout {
		final TextView label;
		final TextView subLabel;
		private final String pullText;

		LoadingLayout(Context context, String pullText) {
			super(context);
			this.pullText = pullText;
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			label = new TextView(context);
			label.setTextColor(Color.DKGRAY);
			addView(label);
			subLabel = new TextView(context);
			subLabel.setTextColor(Color.GRAY);
			subLabel.setVisibility(GONE);
			addView(subLabel);
		}

		void showPull(int height, boolean armed) {
			label.setText(armed ? "松开刷新" : pullText);
			getLayoutParams().height = Math.max(1, height);
			setVisibility(VISIBLE);
			requestLayout();
		}

		void showRefreshing() {
			label.setText("正在加载...");
			getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			setVisibility(VISIBLE);
			requestLayout();
		}
	}
}
