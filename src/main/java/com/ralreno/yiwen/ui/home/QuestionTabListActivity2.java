/*
 * Shows a two-page pager of question lists, the first for cases still open and the second for
 * closed cases, under a header line that gives the count for each. On each resume the activity
 * registers for IM data changes. It then starts a cache read and a server query for both counts,
 * each on its own thread. Every result comes back to the main thread as a UIHandler message.
 * MyOnClickListener and MyOnPageChangeListener keep the header buttons, the icons and the pager in
 * step. The sort icon flips the stored order of the open list and reloads it, and the search icon
 * opens a search screen tagged with the current page.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.QuestionTabFragmentAdapter;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.fragment.home.QuestionNoCloseFragment;
import com.ralreno.yiwen.fragment.home.QuestionYesCloseFragment;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.ui.expert.AskerSearchActivity;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QuestionTabListActivity2 extends FragmentBaseActivity implements ImData.OnDataChangeListener {

    /**
     * Message codes handled by UIHandler. For SUCCESS, obj is the count string and arg1 is the tab
     * index. arg2 is 1 when the count came from the server and stays 0 when it came from the
     * cache.
     */
    private static final int QUESTION_LIST_SUCCESS = 100105;
    private static final int QUESTION_LIST_FAIL = 100106;
    private static final int QUESTION_LIST_REFRESH = 100107;
    private static final int QUESTION_LIST_NOTI = 100108;
    /**
     * Pager pages in the order they are added: index 0 is the open-case fragment and index 1 the
     * closed-case fragment. The search tag, the header styles and the count indexes all rely on
     * this order.
     */
    private ArrayList<Fragment> listViews = new ArrayList<Fragment>();

    private QuestionNoCloseFragment mQuestionNoCloseFragment;
    private QuestionYesCloseFragment mQuestionYesCloseFragment;
    private QuestionTabFragmentAdapter mQuestionTabFragmentAdapter;
    /**
     * Last counts shown for tab 0 and tab 1. Both are kept so that a message about one tab can
     * still redraw the whole header line.
     */
    private int un_count = 0;
    private int cl_count = 0;
    /**
     * One flag per tab, set once that tab's server count has been shown. A cached count that
     * arrives afterwards for the same tab is dropped.
     */
    private boolean[] liveCountShown = new boolean[2];
    /**
     * Computed when the class is first loaded, and again by FindQuestionListActivity's onCreate,
     * so the key follows the staff that is logged in.
     */
    public static String CACHEFILE = "imlistquestiontab" + AccountData.getInstance().getStaffId();
    /**
     * Created while the activity is constructed, so its messages are handled on the main thread,
     * where the views may be touched.
     */
    private UIHandler mUIHandler = new UIHandler(this);

    LinearLayout iv_back;

    TextView im_thread_list_not_close;

    TextView im_thread_list_close;

    TextView tv_question_count;

    ViewPager mPager;
    ImageView iv_sort;
    ImageView iv_search;

    String noCloseOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_listview);
        // Binding has to come before initViews, which uses the bound header, pager and icon views
        // directly.
        ButterKnife.bind(this);

        initViews();
        setListener();
        LogUtils.e("app", "问题单列表刷新 onCreate");

    }

    private void initViews() {

        // The open tab starts selected and highlighted and the closed tab starts plain. These are
        // the same styles that case 0 of MyOnPageChangeListener sets.
        im_thread_list_not_close.setSelected(true);
        im_thread_list_not_close = (TextView) findViewById(R.id.im_thread_list_not_close);
        im_thread_list_not_close.setOnClickListener(new MyOnClickListener(0));
        im_thread_list_not_close.setTextColor(getResources().getColor(R.color.blue_in));
        im_thread_list_not_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));

        im_thread_list_close.setSelected(false);
        im_thread_list_close = (TextView) findViewById(R.id.im_thread_list_close);
        im_thread_list_close.setOnClickListener(new MyOnClickListener(1));
        im_thread_list_close.setTextColor(getResources().getColor(R.color.bg_white_inteli));
        im_thread_list_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_right));


        mQuestionNoCloseFragment = QuestionNoCloseFragment.newInstance("", "");
        listViews.add(mQuestionNoCloseFragment);
        mQuestionYesCloseFragment = QuestionYesCloseFragment.newInstance("", "");
        mQuestionTabFragmentAdapter = new QuestionTabFragmentAdapter(getSupportFragmentManager(), listViews, null);

        listViews.add(mQuestionYesCloseFragment);
        mPager.setAdapter(mQuestionTabFragmentAdapter);
        // The limit equals the page count (2), so neither fragment is torn down while the other
        // page is shown.
        mPager.setOffscreenPageLimit(listViews.size());
        mPager.setCurrentItem(0);

        iv_sort.setVisibility(View.VISIBLE);


        // Only the stored value "0" shows the ascending icon; any other value shows the descending
        // one.
        noCloseOrderType = AccountData.getInstance().getNoCloseOrderType();

        if (noCloseOrderType.equals("0")) {
            iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
        } else {
            iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
        }


    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QuestionTabListActivity2.this.finish();

            }
        });
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Click target for iv_sort and iv_search. The generated binding class wires both clicks to
     * this method.
     */
    public void ViewOnClick(View view) {

        switch (view.getId()) {
            case R.id.iv_sort://排序

                // The current order is read back from the icon by comparing drawable constant
                // states. Ascending switches to descending and stores "1"; descending switches
                // back and stores "0". An icon that matches neither leaves the order as it is, but
                // the list still reloads.
                if (iv_sort.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.asc_order).getConstantState())) {
                    iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
                    AccountData.getInstance().setNoCloseOrderType("1");

                } else if (iv_sort.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.desc_order).getConstantState())) {
                    iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
                    AccountData.getInstance().setNoCloseOrderType("0");

                }

                // Reloads the open list from page 1 so the new order takes effect. The closed page
                // hides the sort icon, so only this fragment is reloaded.
                mQuestionNoCloseFragment.loadListData(1);


                break;
            case R.id.iv_search://跳转到搜索页面
                Intent intentSearch = new Intent(this, AskerSearchActivity.class);

                // The search screen gets the tag "NO" from page 0 (open) and "YES" from page 1
                // (closed).
                if (mPager.getCurrentItem() == 0) {
                    intentSearch.putExtra("tag", "NO");
                } else if (mPager.getCurrentItem() == 1) {
                    intentSearch.putExtra("tag", "YES");
                }
                startActivity(intentSearch);
                break;


        }


    }


    @Override
    protected void onResume() {
        // Registered on every resume and removed in onPause, so IM changes refresh the lists only
        // while the screen is in the foreground.
        ImData.getInstance().addOnDataChangeListener(this);
        super.onResume();
        // Shows the cached counts first, then the live ones. A cached count that arrives after
        // the live one is ignored.
        initDataCurr();
        // Posted after the count threads have started, so refreshNoti runs on a later turn of the
        // main thread, after onResume returns.
        mUIHandler.sendEmptyMessage(QUESTION_LIST_NOTI);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }

    }


    /**
     * Replaces one tab's cached count. The key is qusetion_count plus "_" plus the tab index, so
     * tab 1 uses qusetion_count + "_1". The old entry is removed before the new string is saved.
     * This runs on the network thread.
     */
    private void saveCount(int type, Object obj) {
        String cacheKey = SynUserOrgService.qusetion_count + "_" + type;
        FriendCircleCacheUtil.removeDataCache(cacheKey, MyApplication.getInstance());
        FriendCircleCacheUtil.saveObject(obj.toString(), cacheKey, MyApplication.getInstance());
    }


    /**
     * The flags are renewed first, so a server count from the previous resume does not block this
     * round's cached values. Then, for tab 0 and then tab 1, a cache read and a server query start
     * on separate threads and may finish in any order.
     */
    public void initDataCurr() {
        int len = 2;
        liveCountShown = new boolean[2];
        for (int i = 0; i < len; i++) {
            setTopCacheNum(i);
            queryquestionListForCount(String.valueOf(i));
        }
    }

    /**
     * Reads the cached count off the main thread and posts it as SUCCESS with arg2 left at 0,
     * which marks it as cached. Nothing is posted when no cache entry exists.
     */
    private void setTopCacheNum(final int i) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cacheKey = SynUserOrgService.qusetion_count + "_" + i;
                Object obj = FriendCircleCacheUtil.readObject(cacheKey, MyApplication.getInstance());
                if (obj != null) {
                    Message msg = Message.obtain();
                    msg.what = QUESTION_LIST_SUCCESS;
                    msg.obj = obj.toString();
                    msg.arg1 = Integer.valueOf(i);
                    mUIHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 问题单 数量统计
     */
    public void queryquestionListForCount(final String type) {
        // Queries one tab's count with the fixed arguments "1" and "0" plus the tab type. Status
        // "0" means success: the count is cached and posted with arg2 = 1. Any other status posts
        // FAIL with the server's message, or a default text when that message is empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetInterfaceStatusDataStruct ret = new NetInterface_YiWen(QuestionTabListActivity2.this).queryquestionListForCount("1", "0", type);
                Message msg = new Message();
                if ("0".equals(ret.getStatus())) {
                    msg.what = QUESTION_LIST_SUCCESS;
                    msg.obj = ret.getObj();
                    // The cache is written before the message is sent, so the next resume shows
                    // this value first.
                    saveCount(Integer.valueOf(type), ret.getObj());
                    msg.arg1 = Integer.valueOf(type);
                    msg.arg2 = 1;
                    mUIHandler.sendMessage(msg);
                } else {
                    msg.arg1 = Integer.valueOf(type);
                    msg.obj = StringUtils2.isNull(ret.getMessage()) ? "服务端异常，请稍后再试" : ret.getMessage();
                    msg.what = QUESTION_LIST_FAIL;
                    mUIHandler.sendMessage(msg);
                }
            }
        }).start();
    }


    @Override
    public void onDataChanged(String type, SIXmppMessage att) {
        // Any change type that contains "yiwen_1_" reloads both lists. Other types are ignored.
        if (type.indexOf("yiwen_1_") != -1) {
            mUIHandler.sendEmptyMessage(QUESTION_LIST_REFRESH);
        }

    }

    @Override
    public void onDataChangedRefeshOnline(String type, String fromjid, SIXmppMessage att) {

    }

    /**
     * Header button handler, where index 0 is the open tab and 1 the closed tab. It applies the
     * same styles as onPageSelected and then moves the pager, which also fires onPageSelected when
     * the page actually changes.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {

                iv_sort.setVisibility(View.VISIBLE);
                iv_search.setVisibility(View.VISIBLE);

                im_thread_list_not_close.setTextColor(mContext.getResources().getColor(R.color.blue_in));
                im_thread_list_close.setTextColor(mContext.getResources().getColor(R.color.bg_white_inteli));


                im_thread_list_not_close.setBackground(mContext.getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));
                im_thread_list_close.setBackground(mContext.getResources().getDrawable(R.drawable.eask_coner_list_header_right));
            } else {
                // The closed tab hides the sort icon, because sorting applies only to the open
                // list.
                iv_sort.setVisibility(View.GONE);
                iv_search.setVisibility(View.VISIBLE);

                im_thread_list_not_close.setTextColor(mContext.getResources().getColor(R.color.bg_white_inteli));
                im_thread_list_close.setTextColor(mContext.getResources().getColor(R.color.blue_in));

                im_thread_list_not_close.setBackground(mContext.getResources().getDrawable(R.drawable.eask_coner_list_header));
                im_thread_list_close.setBackground(mContext.getResources().getDrawable(R.drawable.eask_coner_list_header_right_on));

            }
            mPager.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // The argument is the page index, in listViews order. Besides the styles that
            // MyOnClickListener sets, this also updates the selected state of both header views.
            switch (arg0) {
                case 0:

                    iv_sort.setVisibility(View.VISIBLE);
                    iv_search.setVisibility(View.VISIBLE);
                    im_thread_list_not_close.setTextColor(getResources().getColor(R.color.blue_in));
                    im_thread_list_close.setTextColor(getResources().getColor(R.color.bg_white_inteli));

                    im_thread_list_not_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));
                    im_thread_list_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_right));
                    im_thread_list_close.setSelected(false);
                    im_thread_list_not_close.setSelected(true);

                    break;

                case 1:

                    iv_sort.setVisibility(View.GONE);
                    iv_search.setVisibility(View.VISIBLE);


                    im_thread_list_not_close.setTextColor(getResources().getColor(R.color.bg_white_inteli));
                    im_thread_list_close.setTextColor(getResources().getColor(R.color.blue_in));

                    im_thread_list_not_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header));
                    im_thread_list_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_right_on));
                    im_thread_list_close.setSelected(true);
                    im_thread_list_not_close.setSelected(false);
                    break;
                default:
                    break;
            }

        }

    }


    private class UIHandler extends Handler {
        WeakReference<QuestionTabListActivity2> mActivity;

        UIHandler(QuestionTabListActivity2 activity) {
            mActivity = new WeakReference<QuestionTabListActivity2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuestionTabListActivity2 activity = mActivity.get();
            switch (msg.what) {
                case QUESTION_LIST_SUCCESS:
                    try {
                        // arg1 indexes liveCountShown, so it must be 0 or 1, and obj must be a
                        // String that holds an integer.
                        int typeTabCount = msg.arg1;
                        String tabCount = (String) msg.obj;
                        // A server count marks its tab, and a cached count for a tab already
                        // marked is skipped. For example, if tab 0's server reply "7" arrives
                        // before its cached "5", the header shows 7 and the later 5 is dropped.
                        if (msg.arg2 == 1) {
                            liveCountShown[typeTabCount] = true;
                        } else if (liveCountShown[typeTabCount]) {
                            break;
                        }
                        if (typeTabCount == 0) {
                            un_count = Integer.parseInt(tabCount);
                        } else if (typeTabCount == 1) {
                            cl_count = Integer.parseInt(tabCount);
                        }

                        // Both counts are redrawn each time, in blue, inside fixed text. With
                        // un_count 3 and cl_count 12 the line reads 当前待结案3单，已结案12单.
                        SpannableString ss = new SpannableString("" + un_count);
                        SpannableString ss2 = new SpannableString("" + cl_count);
                        ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_question_count.setText("");
                        tv_question_count.append("当前待结案");
                        tv_question_count.append(ss);
                        tv_question_count.append("单，已结案");
                        tv_question_count.append(ss2);
                        tv_question_count.append("单");

                    } catch (Exception e) {
                    }
                    break;
                case QUESTION_LIST_FAIL:
                    // A failure for either tab sets the header to zero for both tabs, but un_count
                    // and cl_count keep their values. The next SUCCESS therefore redraws the
                    // earlier number for the other tab.
                    Toast.makeText(activity, msg.obj != null ? msg.obj.toString() : "", Toast.LENGTH_SHORT).show();
                    tv_question_count.setText("当前待结案0单，已结案0单");
                    break;
                case QUESTION_LIST_REFRESH:
                    refreshFragment();
                    break;
                case QUESTION_LIST_NOTI:
                    refreshNoti();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads both lists from page 1. This runs after an IM change matches in onDataChanged.
     */
    private void refreshFragment() {
        mQuestionNoCloseFragment.loadListData(1);
        mQuestionYesCloseFragment.loadListData(1);
    }

    private void refreshNoti() {
        mQuestionNoCloseFragment.refreshNoti();
    }

}
