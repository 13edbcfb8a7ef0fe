/*
 * Shows a circle's members in a grid and lets the user filter them by phone number, login name or
 * spelling. onCreate reads the intent extras, wires the views and registers this activity for
 * group events. onResume requests the member list, and the network callback posts the result to
 * the handler, which stores it in data and builds the grid. Each keystroke runs searchData on a
 * background thread over data, and the handler shows only the result whose sequence number still
 * equals searchSeq. Events for mGroupid reload the list or close the screen, and the listener is
 * removed in onDestroy.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppGroupManagerListener;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.BaseViewHolder;
import com.ralreno.yiwen.adapter.CircleMemberAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.IctGroupMember;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;
import com.ralreno.yiwen.utils.Pinyin4jUtil;
import com.ralreno.yiwen.widget.CircleImageView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class IMGroupCircleMessageListGroupMemberActivity extends BaseActivity  implements View.OnClickListener,SIXmppGroupManagerListener {
    private RelativeLayout rl_back;
    /**
     * These default to "" and initView swaps a missing extra for "", so afterwards they are never
     * null.
     */
    private String circle_name = "",circle_desc = "",circle_id
            ,member_num="";
    private TextView group_member_num;
    private TextView group_name;
    private TextView tv_quan_content;
    private GridView group_member_gridview;//圈子成员信息
    private CircleImageView itemImage;
    private TextView itemText;
    private ImageView head_online;
    /**
     * The loaded member list, replaced by each QUERY_LIST_SUCCESS. It is null until the first
     * reply; searchData treats null as no members, and the grid click indexes into it by position.
     */
    private ArrayList<IctGroupMember> data;
    TextView cancel,iv_clear,emptyText,tv_title;
    private EditText et_search_input;
    ListView plv_content;
    CircleMemberAdapter circleMemberAdapter;

    /**
     * searchKey holds the raw text last typed and decides whether results are shown. searchSeq
     * counts searches started, is changed only on the main thread, and identifies the latest one.
     */
    String searchKey;
    int searchSeq;
    RelativeLayout.LayoutParams lp,wwlp;
    LinearLayout circle_des_LL;
    private static final int QUERY_LIST_SUCCESS = 6;
    private static final int QUERY_LIST_FAIL = 7;
    private static final int REFRESH_DATA_ONLINE = 8;
    private static final int REFRESH_DATA_ONLINE_LEAVE = 9;
    private static final int INIT_DATA_SEARCH_SUCCESS = 11;
    private int page_no = 1,page_size = 10;
    private String mGroupid = "";

    /**
     * The list last shown by the search ListView. It is replaced by each accepted search result,
     * and list clicks index into it.
     */
    ArrayList<IctGroupMember> searchData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_member);
        initView();
        setValues();
        // The listener is removed in onDestroy.
        ImCore.getInstance().getGroupChatManager().addGroupManagerListener(this);
    }

    /**
     * Sends circle_id to the server. Status "0" posts the returned object as the member list; any
     * other status posts a failure toast. The UI is changed only in handleMessage.
     */
    private void qryProjectCircleMemberList(){
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netStatusData) {
                    if ("0".equals(netStatusData.getStatus())) {
                        Message message = Message.obtain();
                        message.what = QUERY_LIST_SUCCESS;
                        message.obj = netStatusData.getObj();
                        handler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = QUERY_LIST_FAIL;
                        handler.sendMessage(message);
                    }

                }
            }).qryProjectCircleMemberList(circle_id);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    //初始化控件
    private void initView() {
        // mGroupid is compared with the group id passed to the group event callbacks below.
        mGroupid = getIntent().getStringExtra("mGroupid");
        circle_name = getIntent().getStringExtra("circle_name") == null?"":getIntent().getStringExtra("circle_name");
        circle_id = getIntent().getStringExtra("circle_id") == null?"":getIntent().getStringExtra("circle_id");
        circle_desc = getIntent().getStringExtra("circle_desc") == null?"":getIntent().getStringExtra("circle_desc");
        member_num = getIntent().getStringExtra("member_num") == null?"":getIntent().getStringExtra("member_num");

        tv_quan_content = (TextView) findViewById(R.id.tv_quan_content);
        group_member_num = (TextView) findViewById(R.id.group_member_num);
        group_member_gridview = (GridView) findViewById(R.id.group_member_gridview);
        group_member_gridview.setOnItemClickListener(itemListener);

        group_name = (TextView)findViewById(R.id.group_name);
        group_name.setText(circle_name);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        cancel = (TextView) findViewById(R.id.cancel);
        iv_clear = (TextView) findViewById(R.id.iv_clear);
        emptyText = (TextView) findViewById(R.id.emptyText);
        tv_title = (TextView) findViewById(R.id.tv_title);
        circle_des_LL = (LinearLayout)findViewById(R.id.circle_des_LL);

        et_search_input = (EditText) findViewById(R.id.et_search_input);
        plv_content = (ListView) findViewById(R.id.plv_content);

        // Tapping the box enters search mode: the grid and description hide, cancel and clear
        // appear, and the title changes.
        et_search_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group_member_gridview.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                iv_clear.setVisibility(View.VISIBLE);
                circle_des_LL.setVisibility(View.GONE);
                tv_title.setText("人员搜索");

            }
        });
        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new search thread. Results can arrive out of order, so
                // only the result of the latest thread is shown. Names and spellings are compared
                // in lower case, so the key is too.
                searchData(String.valueOf(s).toLowerCase());//输入关键字
                searchKey = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Cancel leaves search mode. Setting the text to "" fires onTextChanged with an empty key,
        // whose result then hides the list and empty text.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group_member_gridview.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                iv_clear.setVisibility(View.GONE);
                plv_content.setVisibility(View.GONE);
                circle_des_LL.setVisibility(View.VISIBLE);
                tv_title.setText("圈子信息");
                et_search_input.setText("");
                et_search_input.clearFocus();

                            /*隐藏软键盘*/
                hideKeyboard(mContext, et_search_input);
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged with "", so the results are hidden the same way.
                et_search_input.setText("");
            }
        });
        plv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IMGroupCircleMessageListGroupMemberActivity.this,
                        MngSelfInfoActivity.class);
                // position indexes searchData, the list the adapter was last given in the handler.
                intent.putExtra("source", searchData.get(position).STAFF_ID);
                startActivity(intent);
            }
        });
    }

    //matching keyword
    private void searchData(final String key){
        // The number is taken on the main thread before the thread starts. A later keystroke
        // raises searchSeq, so this result is then dropped at the check in handleMessage.
        final int seq = ++searchSeq;
        new Thread(new Runnable() {
            // The message is obtained when the Runnable is built and is filled in and sent at the
            // end of run.
            Message msg = handler.obtainMessage();

            @Override
            public void run() {
                String regex = "[a-zA-Z]";// 判断是不是首字母搜索
                // find() is true if the key holds a Latin letter anywhere. For "a1" the spelling
                // match is tried; for "138" it is not.
                boolean isPhonetic = Pattern.compile(regex).matcher(key).find();

                ArrayList<IctGroupMember> data = new ArrayList<IctGroupMember>();
                ArrayList<IctGroupMember> target = new ArrayList<IctGroupMember>();
                // The loop uses the list reference read here, so a reload that replaces data
                // during the search does not affect this pass.
                data = IMGroupCircleMessageListGroupMemberActivity.this.data;
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        IctGroupMember friend = data.get(i);

                        // The phone number is checked first, then the login name, then the
                        // spelling. A member is added at most once. Example: the key "138" adds
                        // any member whose phone contains "138".
                        if (friend.REAL_PHONE_NO != null && friend.REAL_PHONE_NO.contains(key)) {
                            if (!target.contains(friend)) {
                                // 根据手机号码查找
                                target.add(friend);
                            }
                        } else if (friend.LOGIN_NAME.toLowerCase().contains(key)) {
                            if (friend.REAL_PHONE_NO != null && friend.REAL_PHONE_NO.contains(key)) {
                                if (!target.contains(friend)) {
                                    // 根据手机号码查找
                                    target.add(friend);
                                }
                            } else {
                                // 根据员工姓名查找
                                if (!target.contains(friend)) {
                                    target.add(friend);
                                }
                            }
                        } else if (isPhonetic) {// 判断是不是首字母搜索
                            // The lower-cased name is converted to its spelling. matchKeyWord
                            // splits that spelling on commas and tries each piece.
                            String name = friend.LOGIN_NAME.toLowerCase();
                            String py = Pinyin4jUtil.converterToSpell(name);// 名字的拼音
                            StringBuffer allSpell = new StringBuffer();
                            // This builds a lazy regex with the key's characters in order. For
                            // "zs" it gives "(.*?)z(.*?)s(.*?)", which matches any spelling that
                            // has z and later s. Index 0 only opens the pattern. Each character is
                            // quoted, so characters with regex meaning are matched as plain text.
                            for (int j = 0; j <= key.length(); j++) {
                                if (j == 0) {
                                    allSpell.append("(.*?)");
                                } else {
                                    allSpell.append(Pattern.quote(String.valueOf(key.charAt(j - 1))));
                                    allSpell.append("(.*?)");
                                }
                            }
                            // Pattern.matches needs the whole spelling to match. For key "zs", the
                            // spelling "zhangsan" matches, while "sizhang" does not, because no s
                            // follows the z.
                            if (matchKeyWord(allSpell.toString(), py)) {
                                if (!target.contains(friend)) {
                                    target.add(friend);
                                }
                            }
                        }
                    }
                }
                // The result carries its sequence number in arg1 so the handler can skip stale
                // results.
                msg.obj = target;
                msg.arg1 = seq;
                msg.what = INIT_DATA_SEARCH_SUCCESS;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /*
    * 判断是否首字母匹配
    * */
    private boolean matchKeyWord(String key, CharSequence target) {
        // An empty pattern or target gives false. Otherwise the result is true if any
        // comma-separated piece matches the pattern as a whole.
        if (key == null || "".equals(key)) {
            return false;
        } else if (target == null || "".equals(target)) {
            return false;
        } else {
            String[] str = target.toString().split(",");

            for (String str2 : str) {
                if (Pattern.matches(key, str2)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setValues() {
        tv_quan_content.setText(circle_desc);
        // The count comes from the member_num extra, not from the loaded list.
        group_member_num.setText("共 "+member_num+"人");

        // The search adapter is created before any member list arrives. Its list is replaced on
        // each accepted search result.
        circleMemberAdapter = new CircleMemberAdapter(mContext,data);
        plv_content.setAdapter(circleMemberAdapter);
    }

    //对控件的点击事件做统一的处理
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.rl_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The handler is created with the activity on the main thread, so every UI change here runs on
     * that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_LIST_SUCCESS:
                    // Each load replaces data and builds a new grid adapter. Search results
                    // already shown are not recomputed.
                    data = (ArrayList<IctGroupMember>)msg.obj;
                    group_member_gridview.setAdapter(new IMGroupCircleMessageListGroupMemberActivity.MineGridItem(
                            IMGroupCircleMessageListGroupMemberActivity.this, data));
                    break;
                case QUERY_LIST_FAIL:
                    Toast.makeText(IMGroupCircleMessageListGroupMemberActivity.this, "获取信息失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case REFRESH_DATA_ONLINE:
                    qryProjectCircleMemberList();
                    break;
                case REFRESH_DATA_ONLINE_LEAVE:
                    finish();
                    break;

                case INIT_DATA_SEARCH_SUCCESS:
                    // A result from any search other than the latest is ignored.
                    if (msg.arg1 != searchSeq) {
                        break;
                    }

                 searchData = (ArrayList<IctGroupMember>) msg.obj;

                    // An empty key hides both the list and the empty text.
                    if (TextUtils.isEmpty(searchKey)) {//搜索内容为空

                        plv_content.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                    } else {
                        if (searchData.size() == 0) {//没有匹配结果
                            plv_content.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);

                        } else {//有匹配结果
                            plv_content.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);

                        }
                    }

                    // The adapter gets the result even when the list is hidden, so list positions
                    // always index searchData.
                    circleMemberAdapter.setmList(searchData);
                    circleMemberAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * The grid adapter over the loaded member list. Each cell shows a member's avatar, name and
     * online marker.
     */
    private class MineGridItem extends BaseAdapter {
        private Context context;
        private ArrayList<IctGroupMember> mlist;

        public MineGridItem(Context context,
                            ArrayList<IctGroupMember> mlist) {
            this.mlist = mlist;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            IctGroupMember i = mlist.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ict_group_gridview_item, parent, false);
            }
            // The activity fields itemImage, itemText and head_online are overwritten for each
            // cell drawn.
            itemImage = BaseViewHolder.get(convertView, R.id.ItemImage);
            itemText = BaseViewHolder.get(convertView, R.id.ItemText);
            itemImage.setMobile(i.STAFF_ID);
            itemText.setText(i.LOGIN_NAME);
            head_online =  BaseViewHolder.get(convertView, R.id.head_online);
            // The online marker shows only when IS_ONLINE equals "1".
            if (i.IS_ONLINE.equals("1")) {
                head_online.setVisibility(View.VISIBLE);
            } else {
                head_online.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /** 单击GirdView触发事件 */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(IMGroupCircleMessageListGroupMemberActivity.this, MngSelfInfoActivity.class);
            // position indexes data, the list the grid adapter was built from.
            intent.putExtra("source", data.get(position).STAFF_ID);
            startActivity(intent);
        }};

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads each time the screen comes to the front, including the first time and
        // after returning from a profile.
        qryProjectCircleMemberList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImCore.getInstance().getGroupChatManager().removeGroupManagerListener(this);
    }

    @Override
    public void joinNewGroup(SIXmppGroupInfo sIXmppGroupInfo) {

    }

    @Override
    public void joinMember(String s, ArrayList<String> arrayList) {
        // A member joining this group reloads the list through the handler, so the grid is rebuilt
        // from fresh data. Events for other groups are ignored.
        if(mGroupid.equals(s)){
            handler.sendEmptyMessage(REFRESH_DATA_ONLINE);
        }

    }

    @Override
    public void removeMember(String s, String s2) {
        if(mGroupid.equals(s)){
            // A member removed from this group triggers the same reload.
            handler.sendEmptyMessage(REFRESH_DATA_ONLINE);
        }
    }

    @Override
    public void leaveGroup(String s, String s2) {
        if(mGroupid.equals(s)){
            // Leaving this group closes the screen, through the handler.
            handler.sendEmptyMessage(REFRESH_DATA_ONLINE_LEAVE);
        }
    }

    @Override
    public void updRoleType(String s, String s2, SIXmppGroupInfo.RoleType roleType) {

    }

    @Override
    public void updGroupName(String s, String s1) {

    }

    @Override
    public void queryMember(String s) {

    }
}
