/*
 * Shows one announcement. The title, time and content passed in the launching intent are displayed
 * at once. Then, each time the screen resumes with a non-empty id, the full record is fetched on a
 * worker thread and handed back through the handler, which fills in every field, including
 * publisher, read counts and an image grid. The fetched record is kept in bulletinData: the worker
 * thread writes it before sending the message, and setDataInterface reads it on the main thread.
 * Tapping an image opens it full screen, and tapping the header image closes the screen.
 */
package com.ralreno.yiwen.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddAdapter;
import com.ralreno.yiwen.bean.BulletinData;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.ui.ImageShowActivity;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeDetail extends Activity implements View.OnClickListener {

    private TextView tv_title;
    private GridView gv_doc_pic;
    private ImageAddAdapter imageAddAdapter;
    private HashMap<String, QueryImagesAndAudiosData> localImageMap = new HashMap<String, QueryImagesAndAudiosData>();// 本地图片
    private TextView tv_notice_time;
    private ImageView notice_iv_header;
    private TextView notice_title;
    private TextView notice_department;
    private TextView notice_people;
    private TextView notice_detail_readnum;
    private TextView tv_notice_content;
    private String id = "";
    private String content = "";
    private String publish_time = "";
    private String status = "";
    private String title = "";
    private BulletinData bulletinData;
    private int readnum;
    private int total;

    private static final int QUERY_DETAIL_SUCCESS = 1;
    private static final int QUERY_DETAIL_FAIL = 2;

    /**
     * Built on the main thread along with the activity, so with no looper argument it dispatches
     * there; this is what lets getNticeListData, running on its own thread, reach the views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_DETAIL_SUCCESS:
                    // Reads the bulletinData field rather than msg.obj; both hold the same object.
                    setDataInterface();
                    break;
                case QUERY_DETAIL_FAIL:
                    InfoToast.getInstance();
                    // A failed detail query leaves the values taken from the intent on screen.
                    InfoToast.makeText(NoticeDetail.this, getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        // initView must run before initData, because setData writes into the views found there.
        this.initView();
        this.initData();
    }

    private void initView() {
        notice_iv_header = (ImageView) findViewById(R.id.notice_iv_header);
        notice_detail_readnum = (TextView) findViewById(R.id.notice_detail_readnum);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("公告详情");
        tv_notice_time = (TextView) findViewById(R.id.tv_notice_time);
        notice_title = (TextView) findViewById(R.id.notice_title);
        notice_department = (TextView) findViewById(R.id.notice_department);
        notice_people = (TextView) findViewById(R.id.notice_people);
        notice_detail_readnum = (TextView) findViewById(R.id.notice_detail_readnum);
        tv_notice_content = (TextView) findViewById(R.id.tv_notice_content);
        gv_doc_pic = (GridView) findViewById(R.id.gv_doc_pic);
        notice_iv_header.setOnClickListener(this);

    }

    private void initData() {
        // These are the keys NoticeListActivity puts; a missing extra comes back as null.
        id = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");
        publish_time = getIntent().getStringExtra("publish_time");
        status = getIntent().getStringExtra("status");
        title = getIntent().getStringExtra("title");
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_iv_header:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from the image viewer fetches the
        // record again; a null or empty id skips the request and only shows the failure toast.
        if (id != null && !"".equals(id)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    getNticeListData();
                }
            }).start();
        } else {
            InfoToast.getInstance();
            InfoToast.makeText(this, getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
        }
    }

    /**
     * Runs on the worker thread started in onResume. A status of "0" counts as success and the
     * result object is cast to BulletinData; any other status, null included, sends the failure
     * message.
     */
    protected void getNticeListData() {
        NetInterfaceStatusDataStruct struct = new NetInterface_YiWen(this)
                .qryAnnouncementDetail(id);
        String state = struct.getStatus();
        Message msg = Message.obtain();
        if ("0".equals(state)) {
            bulletinData = (BulletinData) struct.getObj();
            msg.what = QUERY_DETAIL_SUCCESS;
            msg.obj = bulletinData;
            handler.sendMessage(msg);
        } else {
            msg.what = QUERY_DETAIL_FAIL;
            handler.sendMessage(msg);
        }
    }

    /**
     * Interim display from the intent extras, shown before the network result arrives; publisher,
     * department and read count keep their layout values until then.
     */
    protected void setData() {
        tv_notice_time.setText(publish_time);
        notice_title.setText(title);
        tv_notice_content.setText(content);
    }

    protected void setDataInterface() {
        // A success whose object was null leaves the interim display unchanged.
        if (bulletinData!=null){
            tv_notice_time.setText(bulletinData.publish_time);
            notice_title.setText(bulletinData.title);//公告标题
            notice_department.setText(bulletinData.g_name);//发布店铺
            notice_people.setText(bulletinData.p_name);//发布人
            // For example, read_count 12 and total 30 give "12 (30)".
            String text=bulletinData.read_count +" ("+bulletinData.total+")";
            SpannableString str =new SpannableString(text);
            notice_detail_readnum.setText(str);
            tv_notice_content.setText(bulletinData.content);//公告内容
            // The grid is only ever made visible here; with no pictures, its visibility is left as
            // the layout sets it.
            if(bulletinData.pic_url != null && bulletinData.pic_url.size() > 0){
                gv_doc_pic.setVisibility(View.VISIBLE);
                // A new adapter is built on each successful load, so a fetch on resume replaces
                // the grid contents.
                imageAddAdapter = new ImageAddAdapter(this, onItemClickClass, bulletinData.pic_url,"", false);
                gv_doc_pic.setAdapter(imageAddAdapter);
            }
        }
    }

    /**
     * Opens a single tapped image: the viewer gets a one-item list under "infos" plus the "main"
     * extra, and is started with request code 1.
     */
    ImageAddAdapter.OnItemClickClass onItemClickClass = new ImageAddAdapter.OnItemClickClass() {

        @Override
        public void OnItemClick(View v, String imgurl) {
            Intent intent = new Intent();
            ArrayList<String> list = new ArrayList<String>();
            list.add(imgurl);
            intent.putExtra("main", "webview");
            intent.putStringArrayListExtra("infos", list);
            intent.setClass(NoticeDetail.this, ImageShowActivity.class);
            startActivityForResult(intent, 1);


        }
    };
}
