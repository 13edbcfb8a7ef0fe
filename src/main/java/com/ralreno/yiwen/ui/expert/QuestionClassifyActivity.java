/*
 * Lets the user walk a category tree of up to seven levels, received as the serialized "re_data"
 * extra, and returns the picked node to the caller. A strip of seven level tabs, each with an
 * underline, sits above setting_ll, which is rebuilt with one row per node of the level being
 * browsed. Tapping a row stores the node's id and extends a dash-joined path of names. If the node
 * has children, the next level loads and shows; a leaf hides the picker and enables submit.
 * Per-level lists and strings must fill from level one downward.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.QuestionBanjieAdviseResult;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.FiveListBean;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.FourListBean;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ListBean;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ListBeanX;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ResultBean;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.SevenListBean;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.SixListBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionClassifyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tree from the launching intent; every level view renders nothing while it is null.
	 */
	private QuestionBanjieAdviseResult re_data;
	/**
	 * submit stays greyed and unclickable while the picker is open and is enabled only when a leaf
	 * is picked.
	 */
	private TextView question_reason_choose, submit;
	private Context mContext;
	/**
	 * Picker panel holding the tabs and rows; hidden on a leaf pick and shown again by tapping
	 * question_reason_choose.
	 */
	private RelativeLayout classify_rl;
	private LinearLayout setting_ll;
	private TextView oneClassify, twoClassify, threeClassify, fourClassify,
			fiveClassify, sixClassify, sevenClassify;
	private View oneLine, twoLine, threeLine, fourLine, fiveLine, sixLine,
			sevenLine;
	/**
	 * Dash-joined path of node names for the latest pick, returned as the "classifyStr" extra; an
	 * empty string until a row is tapped.
	 */
	private String classifyStr = "";
	/**
	 * Path prefix per level: each level's string is the string of the level above plus "-" and the
	 * picked name, so picking again at one level discards the deeper part of the path.
	 */
	private String classifyOne = "";
	private String classifyTwo = "";
	private String classifyThree = "";
	private String classifyFour = "";
	private String classifyFive = "";
	private String classifySix = "";
	private String classifySeven = "";
	/**
	 * Id of the most recently tapped node at any depth, returned as the "classifyId" extra.
	 */
	private String classifyId = "";

	/**
	 * Nodes per level. Level one is replaced by re_data.data in initOneView; levels two to seven
	 * are refilled with the elements of the picked parent's child list.
	 */
	private List<ResultBean> oneClassiftList = new ArrayList<ResultBean>();
	private List<ListBeanX> twoClassiftList = new ArrayList<ListBeanX>();
	private List<ListBean> threeClassiftList = new ArrayList<ListBean>();
	private List<FourListBean> fourClassiftList = new ArrayList<FourListBean>();
	private List<FiveListBean> fiveClassiftList = new ArrayList<FiveListBean>();
	private List<SixListBean> sixClassiftList = new ArrayList<SixListBean>();
	private List<SevenListBean> sevenClassiftList = new ArrayList<SevenListBean>();
	/**
	 * Horizontal scroller that holds the level tabs; only scrollTabIntoView moves it.
	 */
	private HorizontalScrollView hcv_question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_classify);
		mContext = this;
		// initData must run before initView, because initView ends by rendering level one from
		// re_data.
		initData();
		initView();
	}

	private void initData() {
		re_data = (QuestionBanjieAdviseResult) getIntent()
				.getSerializableExtra("re_data");
	}

	private void initView() {
		question_reason_choose = (TextView) findViewById(R.id.question_reason_choose);
		classify_rl = (RelativeLayout) findViewById(R.id.classify_rl);
		submit = (TextView) findViewById(R.id.submit);
		setting_ll = (LinearLayout) findViewById(R.id.setting_ll);

		oneClassify = (TextView) findViewById(R.id.oneClassify);
		twoClassify = (TextView) findViewById(R.id.twoClassify);
		threeClassify = (TextView) findViewById(R.id.threeClassify);
		fourClassify = (TextView) findViewById(R.id.fourClassify);
		fiveClassify = (TextView) findViewById(R.id.fiveClassify);
		sixClassify = (TextView) findViewById(R.id.sixClassify);
		sevenClassify = (TextView) findViewById(R.id.sevenClassify);

		oneLine = findViewById(R.id.oneLine);
		twoLine = findViewById(R.id.twoLine);
		threeLine = findViewById(R.id.threeLine);
		fourLine = findViewById(R.id.fourLine);
		fiveLine = findViewById(R.id.fiveLine);
		sixLine = findViewById(R.id.sixLine);
		sevenLine = findViewById(R.id.sevenLine);
		hcv_question = (HorizontalScrollView) findViewById(R.id.hcv_question);
		// Level one is rendered as soon as the views are bound.
		initOneView();
	}

	// 一级栏目筛选
	private void initOneView() {
		if (re_data != null) {
			// Removing the old rows first keeps only this level's nodes in the shared container.
			setting_ll.removeAllViews();
			// oneClassiftList now refers to the tree's own list, so the level-one tab reopens
			// exactly these nodes.
			oneClassiftList = re_data.data;
			for (final ResultBean oneBean : oneClassiftList) {
				// Each node gets its own inflated row, and its click handler closes over that
				// node.
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_news_text, null);
				TextView tv_text = (TextView) view.findViewById(R.id.text);
				tv_text.setText(oneBean.getNode_name());
				setting_ll.addView(view);
				// Called once per added row, and each call may scroll the strip again (see
				// scrollTabIntoView).
				scrollTabIntoView(oneClassify);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						classifyOne = oneBean.getNode_name();
						classifyStr = classifyOne;
						// Choosing a first-level node resets classifyStr and classifyId to that
						// node alone. Any deeper path picked earlier is dropped from the result
						// and its lists are cleared, although its strings stay until they are
						// overwritten.
						classifyId = oneBean.getId();
						// The summary field and the level-one tab both show the picked root name.
						question_reason_choose.setText(classifyOne);
						oneClassify.setText(classifyOne);
						// Clearing levels two to seven makes their tabs do nothing until the new
						// root's children are loaded.
						twoClassiftList.clear();
						threeClassiftList.clear();
						fourClassiftList.clear();
						fiveClassiftList.clear();
						sixClassiftList.clear();
						sevenClassiftList.clear();
						// A null child list and an empty one both count as a leaf.
						if(oneBean.getList() != null && oneBean.getList().size() > 0){
							twoClassiftList.clear();
							twoClassiftList.addAll(oneBean.getList());
							initTwoView(twoClassiftList);
							// Runs after the rows are built: the level-two tab is highlighted and
							// shows its generic label, while the level-one tab keeps the picked
							// name in grey.
							chectView(twoClassify, twoLine, "二级分类", oneClassify,
									threeClassify, fourClassify, fiveClassify,
									sixClassify, sevenClassify, oneLine,
									threeLine, fourLine, fiveLine, sixLine,
									sevenLine);
						}else{
							// A leaf was reached, so the picker closes and the result can be
							// submitted.
							classify_rl.setVisibility(View.GONE);
							submit.setClickable(true);
							submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
						}

					}
				});
			}
		}
	}

	// 二级栏目筛选
	private void initTwoView(List<ListBeanX> list) {
		// Checks re_data even though the rows come from the list argument, so nothing renders when
		// no tree was passed.
		if (re_data != null) {
			setting_ll.removeAllViews();
			for (final ListBeanX twoBean : list) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_news_text, null);
				TextView tv_text = (TextView) view.findViewById(R.id.text);
				tv_text.setText(twoBean.getNode_name());
				setting_ll.addView(view);
				scrollTabIntoView(twoClassify);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						classifyId = twoBean.getId();
						// Example: classifyOne "A" and node "B" give "A-B", and classifyStr
						// follows it.
						classifyTwo = classifyOne + "-"
								+ twoBean.getNode_name();
						classifyStr = classifyTwo;
						question_reason_choose.setText(classifyTwo);
						twoClassify.setText(twoBean.getNode_name());
						// Only the level-three list is replaced here; the lists for levels four to
						// seven keep whatever an earlier path loaded, so their tabs can still
						// reopen those rows.
						if(twoBean.getList() != null && twoBean.getList().size() > 0){
							threeClassiftList.clear();
							threeClassiftList.addAll(twoBean.getList());
							initThreeView();
							chectView(threeClassify, threeLine, "三级分类",
									oneClassify, twoClassify, fourClassify,
									fiveClassify, sixClassify, sevenClassify,
									oneLine, twoLine, fourLine, fiveLine,
									sixLine, sevenLine);
						}else{
							classify_rl.setVisibility(View.GONE);
							submit.setClickable(true);
							submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
						}
					}
				});
			}
		}
	}

	// 三级栏目筛选
	private void initThreeView() {
		if (re_data != null) {
			setting_ll.removeAllViews();
			// Rows come from threeClassiftList, which the level-two handler fills before calling
			// this.
			for (final ListBean bean : threeClassiftList) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_news_text, null);
				TextView tv_text = (TextView) view.findViewById(R.id.text);
				tv_text.setText(bean.getNode_name());
				setting_ll.addView(view);
				scrollTabIntoView(threeClassify);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						classifyId = bean.getId();
						// Built on classifyTwo, not classifyStr. After the path "A-B-C-D", picking
						// "E" here gives "A-B-E" and drops the deeper names.
						classifyThree = classifyTwo + "-"
								+ bean.getNode_name();
						classifyStr = classifyThree;
						question_reason_choose.setText(classifyThree);
						threeClassify.setText(bean.getNode_name());
						if(bean.getList() != null && bean.getList().size() > 0){
							fourClassiftList.clear();
							fourClassiftList.addAll(bean.getList());
							initFourView();
							chectView(fourClassify, fourLine, "四级分类",
									oneClassify, twoClassify, threeClassify,
									fiveClassify, sixClassify, sevenClassify,
									oneLine, twoLine, threeLine, fiveLine,
									sixLine, sevenLine);
						}else{
							classify_rl.setVisibility(View.GONE);
							submit.setClickable(true);
							submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
						}
					}
				});
			}
		}
	}

	// 四级栏目筛选
	private void initFourView() {
		if (re_data != null) {
			setting_ll.removeAllViews();
			for (final FourListBean bean : fourClassiftList) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_news_text, null);
				TextView tv_text = (TextView) view.findViewById(R.id.text);
				tv_text.setText(bean.getNode_name());
				setting_ll.addView(view);
				scrollTabIntoView(fourClassify);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						classifyId = bean.getId();
						classifyFour = classifyThree + "-"
								+ bean.getNode_name();
						classifyStr = classifyFour;
						question_reason_choose.setText(classifyFour);
						fourClassify.setText(bean.getNode_name());
						if(bean.getList() != null && bean.getList().size() > 0){
							fiveClassiftList.clear();
							fiveClassiftList.addAll(bean.getList());
							// From level four down, the next tab is highlighted before its rows
							// are built; levels one to three do it the other way round.
							chectView(fiveClassify, fiveLine, "五级分类",
									oneClassify, twoClassify, threeClassify,
									fourClassify, sixClassify, sevenClassify,
									oneLine, twoLine, threeLine, fourLine,
									sixLine, sevenLine);
							initFiveView();
						}else{
							classify_rl.setVisibility(View.GONE);
							submit.setClickable(true);
							submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
						}
					}
				});
			}
		}
	}
	
	// 五级栏目筛选
	private void initFiveView() {
		if (re_data != null) {
			setting_ll.removeAllViews();
			for (final FiveListBean bean : fiveClassiftList) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_news_text, null);
				TextView tv_text = (TextView) view.findViewById(R.id.text);
				tv_text.setText(bean.getNode_name());
				setting_ll.addView(view);
				scrollTabIntoView(fiveClassify);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						classifyId = bean.getId();
						// The path now holds five names, for example "A-B-C-D-E".
						classifyFive = classifyFour + "-"
								+ bean.getNode_name();
						classifyStr = classifyFive;
						question_reason_choose.setText(classifyFive);
						fiveClassify.setText(bean.getNode_name());
						if(bean.getList() != null && bean.getList().size() > 0){
							sixClassiftList.clear();
							sixClassiftList.addAll(bean.getList());
							chectView(sixClassify, sixLine, "六级分类",
									oneClassify, twoClassify, threeClassify,
									fourClassify, fiveClassify, sevenClassify,
									oneLine, twoLine, threeLine, fourLine,
									fiveLine, sevenLine);
							initSixView();
						}else{
							classify_rl.setVisibility(View.GONE);
							submit.setClickable(true);
							submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
						}
					}
				});
			}
		}
	}
	
	// 六级栏目筛选
	private void initSixView() {
		if (re_data != null) {
			setting_ll.removeAllViews();
			for (final SixListBean bean : sixClassiftList) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_news_text, null);
				TextView tv_text = (TextView) view.findViewById(R.id.text);
				tv_text.setText(bean.getNode_name());
				setting_ll.addView(view);
				scrollTabIntoView(sixClassify);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						classifyId = bean.getId();
						classifySix = classifyFive + "-"
								+ bean.getNode_name();
						classifyStr = classifySix;
						question_reason_choose.setText(classifySix);
						sixClassify.setText(bean.getNode_name());
						if(bean.getList() != null && bean.getList().size() > 0){
							sevenClassiftList.clear();
							sevenClassiftList.addAll(bean.getList());
							chectView(sevenClassify, sevenLine, "七级分类",
									oneClassify, twoClassify, threeClassify,
									fourClassify, fiveClassify, sixClassify,
									oneLine, twoLine, threeLine, fourLine,
									fiveLine, sixLine);
							// As on levels four and five, initSevenView follows chectView.
							initSevenView();
						}else{
							classify_rl.setVisibility(View.GONE);
							submit.setClickable(true);
							submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
						}
					}
				});
			}
		}
	}
	
	// 七级栏目筛选
	private void initSevenView() {
		if (re_data != null) {
			setting_ll.removeAllViews();
			// Level seven is the deepest, so its rows never look for children.
			for (final SevenListBean bean : sevenClassiftList) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.item_news_text, null);
				TextView tv_text = (TextView) view.findViewById(R.id.text);
				tv_text.setText(bean.getNode_name());
				setting_ll.addView(view);
				scrollTabIntoView(sevenClassify);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						classifyId = bean.getId();
						classifySeven = classifySix + "-"
								+ bean.getNode_name();
						classifyStr = classifySeven;
						question_reason_choose.setText(classifySeven);
						sevenClassify.setText(bean.getNode_name());
						// Every level-seven tap is treated as a leaf, whatever the node holds.
						classify_rl.setVisibility(View.GONE);
						submit.setClickable(true);
						submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_sel));
					}
				});
			}
		}
	}

	// 高亮选中的级别标签，其余标签置灰
	private void chectView(TextView tvCheck, View fvCheck, String name,
			TextView tv1, TextView tv2, TextView tv3, TextView tv4,
			TextView tv5, TextView tv6, View fv1, View fv2, View fv3,
			View fv4, View fv5, View fv6) {
		// tvCheck is captioned with the level's generic label, which overwrites any picked name
		// shown on that tab.
		tvCheck.setText(name);
		tvCheck.setTextColor(getResources().getColor(R.color.findexpert_text_green));// 选择
		fvCheck.setBackgroundColor(getResources().getColor(R.color.findexpert_text_green));
		// Only the six tabs passed in get the "noselect" tag; tvCheck's tag is left unchanged. For
		// example, highlighting level three greys the text and underlines of levels one, two and
		// four to seven.
		tv1.setTag("noselect");
		tv1.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
		fv1.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
		tv2.setTag("noselect");
		tv2.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
		fv2.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
		tv3.setTag("noselect");
		tv3.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
		fv3.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
		tv4.setTag("noselect");
		tv4.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
		fv4.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
		tv5.setTag("noselect");
		tv5.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
		fv5.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
		tv6.setTag("noselect");
		tv6.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
		fv6.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
	}

	@Override
	public void onClick(View v) {
		// Taps are dispatched by view id after BaseActivity's own handling; any id not listed has
		// no further effect.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.oneClassify: // 一级
			// A tab reopens its level only when that level's list has entries, so tabs below the
			// current depth do nothing.
			if (oneClassiftList != null && oneClassiftList.size() > 0) {
				// The tab is re-captioned with its generic label, so the name picked at that level
				// leaves the tab but stays in question_reason_choose.
				chectView(oneClassify, oneLine, "一级分类", twoClassify,
						threeClassify, fourClassify, fiveClassify, sixClassify,
						sevenClassify, twoLine, threeLine, fourLine, fiveLine,
						sixLine, sevenLine);
				initOneView();
			}
			break;
		case R.id.twoClassify: // 二级
			if (twoClassiftList != null && twoClassiftList.size() > 0) {
				chectView(twoClassify, twoLine, "二级分类", oneClassify,
						threeClassify, fourClassify, fiveClassify, sixClassify,
						sevenClassify, oneLine, threeLine, fourLine, fiveLine,
						sixLine, sevenLine);
				initTwoView(twoClassiftList);
			}
			break;

		case R.id.threeClassify: // 三级
			if (threeClassiftList != null && threeClassiftList.size() > 0) {
				chectView(threeClassify, threeLine, "三级分类", oneClassify,
						twoClassify, fourClassify, fiveClassify, sixClassify,
						sevenClassify, oneLine, twoLine, fourLine, fiveLine,
						sixLine, sevenLine);
				initThreeView();
			}
			break;
		case R.id.fourClassify: // 四级
			if (fourClassiftList != null && fourClassiftList.size() > 0) {
				chectView(fourClassify, fourLine, "四级分类", oneClassify,
						twoClassify, threeClassify, fiveClassify, sixClassify,
						sevenClassify, oneLine, twoLine, threeLine, fiveLine,
						sixLine, sevenLine);
				initFourView();
			}
			break;
		case R.id.fiveClassify: // 五级
			if (fiveClassiftList != null && fiveClassiftList.size() > 0) {
				chectView(fiveClassify, fiveLine, "五级分类", oneClassify,
						twoClassify, threeClassify, fourClassify, sixClassify,
						sevenClassify, oneLine, twoLine, threeLine, fourLine,
						sixLine, sevenLine);
				initFiveView();
			}
			break;
		case R.id.sixClassify: // 六级
			if (sixClassiftList != null && sixClassiftList.size() > 0) {
				chectView(sixClassify, sixLine, "六级分类", oneClassify,
						twoClassify, threeClassify, fourClassify, fiveClassify,
						sevenClassify, oneLine, twoLine, threeLine, fourLine,
						fiveLine, sevenLine);
				initSixView();
			}
			break;
		case R.id.sevenClassify: // 七级
			if (sevenClassiftList != null && sevenClassiftList.size() > 0) {
				chectView(sevenClassify, sevenLine, "七级分类", oneClassify,
						twoClassify, threeClassify, fourClassify, fiveClassify,
						sixClassify, oneLine, twoLine, threeLine, fourLine,
						fiveLine, sixLine);
				initSevenView();
			}
			break;
		case R.id.back_img_finish: // 返回
			// Finishes without setResult, so the caller gets the default cancelled result and no
			// extras.
			finish();
			break;
		case R.id.question_reason_choose: // 选择原因
			// Reopens the picker at level one and disables submit until a leaf is picked again;
			// the previous classifyStr and classifyId remain until a row is tapped.
			classify_rl.setVisibility(View.VISIBLE);
			submit.setClickable(false);
			submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.graybg));
			chectView(oneClassify, oneLine, "一级分类", twoClassify, threeClassify,
					fourClassify, fiveClassify, sixClassify, sevenClassify,  // 初始化
					twoLine, threeLine, fourLine, fiveLine, sixLine,
					sevenLine);
			initOneView();
			break;
		case R.id.submit: // 确定按钮
			// The target class only names the component: through setResult, the intent carries the
			// extras back to the caller's activity result with result code 1.
			Intent intent = new Intent(QuestionClassifyActivity.this,
					QuestionCloseSuggestionActivity.class);
			// Both values are empty strings if no row has been tapped since launch.
			intent.putExtra("classifyStr", classifyStr);
			intent.putExtra("classifyId", classifyId);
			setResult(1, intent);
			// 将 Intent 封装进 data
			finish();
			break;
		}
	}

    private void scrollTabIntoView(TextView view){
    	// The display size only seeds r; getLocalVisibleRect then overwrites r with the visible
    	// part of the tab.
    	Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);  // 得到手机界面的大小
        int width = size.x;
        int heigth=size.y;
        Rect r = new Rect(0,0 ,width,heigth);
    	int[] location = new int[2];
		view.getLocationInWindow(location);
		// getLocalVisibleRect returns false when no part of the tab is visible, so a tab that is
		// only partly clipped counts as shown and causes no scroll.
		boolean isCover = view.getLocalVisibleRect(r);
		if (!isCover) {//如果是false就说明view在当前的手机界面显示不全，如果是true则能全部显示
		    // Scrolls right by the tab's width plus 20 pixels; for example, a 150-pixel tab moves
		    // the strip 170 pixels.
		    hcv_question.scrollBy(view.getWidth()+20, 0);
		}
    }
    
    /**
     * Builds a fixed sample tree that is three nodes wide at every level.
     */
    private void dataTest() {
    	// Level-seven nodes get a null child list. At each level the siblings share one child list
    	// and one id string, so every path reaches the same children and any pick yields that
    	// level's id, for example "id7".
    	SevenListBean sevenListBean1 = new SevenListBean("id7", "七级，，哇塞", 7,"6", 1, null);
    	SevenListBean sevenListBean2 = new SevenListBean("id7", "拥挤的人潮", 7,"6", 1, null);
    	SevenListBean sevenListBean3 = new SevenListBean("id7", "车窗外白雪茫茫", 7,"6", 1, null);
    	List<SevenListBean> sevenList = new ArrayList<SevenListBean>();
    	sevenList.add(0, sevenListBean1);
    	sevenList.add(1, sevenListBean2);
    	sevenList.add(2, sevenListBean3);
    	
    	SixListBean sixListBean1 = new SixListBean("id6", "六级喽喽喽", 6,"5", 1,  sevenList);
    	SixListBean sixListBean2 = new SixListBean("id6", "一盏灯", 6,"5", 1,  sevenList);
    	SixListBean sixListBean3 = new SixListBean("id6", "一滴水", 6,"5", 1,  sevenList);
    	List<SixListBean> sixList = new ArrayList<SixListBean>();
    	sixList.add(0, sixListBean1);
    	sixList.add(1, sixListBean2);
    	sixList.add(2, sixListBean3);
    	
    	FiveListBean fiveListBean1 = new FiveListBean("id5", "咋没声音呀啊啊啊", 5,"4", 1, sixList);
    	FiveListBean fiveListBean2 = new FiveListBean("id5", "呀呀呀，，类是啥", 5,"4", 1, sixList);
    	FiveListBean fiveListBean3 = new FiveListBean("id5", "四百五百网不行呀", 5,"4", 1, sixList);
    	List<FiveListBean> fiveList = new ArrayList<FiveListBean>();
    	fiveList.add(0, fiveListBean1);
    	fiveList.add(1, fiveListBean2);
    	fiveList.add(2, fiveListBean3);
    	
    	FourListBean fourListBean1 = new FourListBean("id4", "四季楼哈哈哈哈", 4,"3", 1, fiveList);
    	FourListBean fourListBean2 = new FourListBean("id4", "长一点，名称长点啊", 4,"3", 1, fiveList);
    	FourListBean fourListBean3 = new FourListBean("id4", "咋不唱了，，快点呀", 4,"3", 1, fiveList);
    	List<FourListBean> fourList = new ArrayList<FourListBean>();
    	fourList.add(0, fourListBean1);
    	fourList.add(1, fourListBean2);
    	fourList.add(2, fourListBean3);

    	// All three level-three nodes share fourList, so choosing any of them shows the same three
    	// level-four rows.
    	ListBean threeListBean1 = new ListBean("id3", "噢噢噢噢噢噢噢噢", 3,"2", 1, fourList);
    	ListBean threeListBean2 = new ListBean("id3", "敏雅lallalalalaa", 3,"2", 1, fourList);
    	ListBean threeListBean3 = new ListBean("id3", "我么的时光是最好的时光", 3,"2", 1, fourList);
    	List<ListBean> threeList = new ArrayList<ListBean>();
    	threeList.add(0, threeListBean1);
    	threeList.add(1, threeListBean2);
    	threeList.add(2, threeListBean3);
    	
    	
    	ListBeanX twoListBeanX1 = new ListBeanX("id2", "二级目录展示", 2,"1", 0, threeList);
    	ListBeanX twoListBeanX2 = new ListBeanX("id2", "层级站晒尝一下", 2,"1", 0, threeList);
    	ListBeanX twoListBeanX3 = new ListBeanX("id2", "下的合适呢哈哈", 2,"1", 0, threeList);
    	List<ListBeanX> twoListBeanList = new ArrayList<ListBeanX>();
    	twoListBeanList.add(0, twoListBeanX1);
    	twoListBeanList.add(1, twoListBeanX2);
    	twoListBeanList.add(2, twoListBeanX3);

    	// The roots are appended straight to oneClassiftList, and initOneView replaces that list
    	// with re_data.data whenever re_data is present.
    	ResultBean oneListBeanX3 = new ResultBean("id1", "1级", 1,"1", 0, twoListBeanList);
    	ResultBean oneListBeanX4 = new ResultBean("id1", "main级", 1,"1", 0, twoListBeanList);
    	ResultBean oneListBeanX5 = new ResultBean("id1", "第一层哈级", 1,"1", 0, twoListBeanList);
    	List<ResultBean> oneListBeanList = new ArrayList<ResultBean>();
    	oneClassiftList.add( oneListBeanX3);
    	oneClassiftList.add( oneListBeanX4);
    	oneClassiftList.add( oneListBeanX5);
    	
	}
}
