/*
 * Composes a post made of text, up to 9 local images and an anonymous switch, then uploads the
 * images and sends the post. The camera button or the grid's "openAlbum" tile opens
 * GetAllImagesActivity; returned paths go into dataImagesList and a 1004 message rebuilds the
 * grid. Tapping a picture opens ImageShowActivity in "pre" mode, and a "delete" result removes
 * that picture from the set. On release, a worker thread shrinks each image to a thumbnail,
 * uploads it through Fastdfs and collects the remote URLs in remotePicUrl. It then posts 1005 so
 * that saveUserReleaseContent sends the post on the main thread, and the network callback answers
 * with RELEASE_SUCCES or RELEASE_FAIL.
 */
package com.ralreno.yiwen.ui.communication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.imsdk.data.ThumbnailUtils;
import com.ralreno.imsdk.util.fastdfs.Fastdfs;
import com.ralreno.imsdk.util.fastdfs.FastdfsFactory;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.Constants;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.selectimage.GetAllImagesActivity;
import com.ralreno.yiwen.ui.ImageShowActivity;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class TopicReleaseActivity extends BaseActivity implements View.OnClickListener {
    private static final int GET_SELECTED_PICTURE = 1;

    private ImageView iv_camera_do, iv_anonymity;

    private Button btn_release;

    private GridView add_iamges;
    private TextView tv_anonymity;

    private RelativeLayout rl_picture_select;

    private EditText iask_content;
    private CusDialog cusDialog;

    /**
     * Either "0" or "1", flipped by the ll_anonymity click and sent with the post.
     */
    private String anonymity = "0";// 是否匿名

    /**
     * A set, so a path picked twice counts once; its iteration order, not pick order, decides
     * grid, preview and upload order.
     */
    private HashSet<String> dataImagesList;

    private ImageAddRectAdapter imageAddAdapter;

    /**
     * Every view change requested from a background thread goes through this handler so it runs on
     * the main thread.
     */
    private AskPageHandler askPageHandler;

    private Context context;

    private static final int RELEASE_SUCCES = 0;
    private static final int RELEASE_FAIL = 1;

    /**
     * Filled by the upload thread and read by saveUserReleaseContent only after the 1005 message
     * arrives.
     */
    private ArrayList<String> remotePicUrl;

    private static final int PHOTO_REQUEST_PREVIEWPHOTO = 2;

    static class AskPageHandler extends Handler {

        /**
         * Holding the activity weakly keeps queued messages from keeping a finished activity
         * reachable.
         */
        private WeakReference<TopicReleaseActivity> refActivity;

        public AskPageHandler(TopicReleaseActivity activity) {
            refActivity = new WeakReference<TopicReleaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TopicReleaseActivity mActivity = refActivity.get();
            switch (msg.what) {
                case RELEASE_SUCCES:
                    if (mActivity.cusDialog != null) {
                        mActivity.cusDialog.dismiss();
                    }
                    InfoToast.getInstance();
                    InfoToast.makeText(mActivity, "发布成功", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                    // Result code 1 tells the opening screen that a post was made.
                    mActivity.setResult(1);
                    mActivity.finish();
                    break;
                case RELEASE_FAIL:
                    // The button was hidden when release was tapped; showing it again lets the
                    // user retry.
                    mActivity.btn_release.setVisibility(View.VISIBLE);
                    InfoToast.getInstance();
                    InfoToast.makeText(mActivity, "发布失败，请稍后再试", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                    if (mActivity.cusDialog != null) {
                        mActivity.cusDialog.dismiss();
                    }
                    break;
                case 1004:
                    // The set is copied into a list for the adapter, and a new adapter replaces
                    // the old one instead of updating it.
                    ArrayList<String> AddpicurlList = new ArrayList<String>(mActivity.dataImagesList);
                    mActivity.imageAddAdapter = new ImageAddRectAdapter(mActivity.context, mActivity.onItemClickClass, AddpicurlList, "", true, null);
                    mActivity.add_iamges.setAdapter(mActivity.imageAddAdapter);
                    break;
                case 1005:
                    // Sent once uploads finish, so the post is built on the main thread, where the
                    // text field is read.
                    mActivity.saveUserReleaseContent();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_topic_share);
        dataImagesList = new HashSet<String>();
        context = this;
        remotePicUrl = new ArrayList<String>();
        askPageHandler = new AskPageHandler(this);
        initViews();
    }

    private void initViews() {
        btn_release = (Button) this.findViewById(R.id.btn_release);
        iask_content = (EditText) findViewById(R.id.iask_content);
        iv_camera_do = (ImageView) findViewById(R.id.iv_camera_do);
        iv_anonymity = (ImageView) findViewById(R.id.iv_anonymity);
        tv_anonymity = (TextView) findViewById(R.id.tv_anonymity);
        rl_picture_select = (RelativeLayout) findViewById(R.id.rl_picture_select);
        add_iamges = (GridView) findViewById(R.id.gv_add_images);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                finish();

                break;
            case R.id.btn_release:
                // Hidden so a second tap cannot start another upload; it reappears on empty input
                // or on failure.
                btn_release.setVisibility(View.GONE);
                uploadPictureToServer();

                break;
            case R.id.iv_camera_do:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(iask_content.getWindowToken(), 0);
                // first stays true until a pick returns images: before that the camera opens the
                // picker for up to 9 images, afterwards it only toggles the picture panel.
                if (first) {
                    Intent intent_photo = new Intent(this, GetAllImagesActivity.class);
                    intent_photo.putExtra("pictures_able", 9);
                    startActivityForResult(intent_photo, GET_SELECTED_PICTURE);
                } else {
                    if (rl_picture_select.getVisibility() == View.GONE) {
                        rl_picture_select.setVisibility(View.VISIBLE);
                    } else {
                        rl_picture_select.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.ll_anonymity:
                //匿名
                if ("0".equals(anonymity)) {
                    anonymity = "1";
                    iv_anonymity.setImageDrawable(getResources().getDrawable(R.drawable.anonymity_checked));
                    tv_anonymity.setTextColor(getResources().getColor(R.color.blue_in));

                } else {
                    anonymity = "0";
                    iv_anonymity.setImageDrawable(getResources().getDrawable(R.drawable.anonymity_uncheck));
                    tv_anonymity.setTextColor(getResources().getColor(R.color.ano_uncheck));
                }

                break;

            default:
                break;
        }
    }

    /**
     *
     * 描述: 获得图片点击监听器
     */
    private String click_url = "";

    ImageAddRectAdapter.OnItemClickClass onItemClickClass = new ImageAddRectAdapter.OnItemClickClass() {
        @Override
        public void OnItemClick(View v, String url) {
            click_url = url;
            Intent intent = new Intent();
            ArrayList<String> infos = new ArrayList<String>();
            // "openAlbum" is the URL the adapter gives its add tile.
            if (!"openAlbum".equals(url)) {
                int i = 0;
                int currnum = 0;
                if (dataImagesList != null && dataImagesList.size() > 0) {
                    // i counts from 1 in set order, so with order [a, b, c] tapping b gives
                    // currnum 2, sent as page 1; a URL not in the set leaves currnum 0 and sends
                    // -1.
                    for (String str : dataImagesList) {
                        i++;
                        if (str.equals(url)) {
                            currnum = i;
                        }
                        if (str.indexOf("file:///") == -1) {
                            str = "file:///" + str;
                        }
                        infos.add(str);
                    }
                }
                intent.putExtra("currnum", currnum - 1);
                intent.putExtra("main", "pre");
                intent.putStringArrayListExtra("infos", infos);
                intent.setClass(TopicReleaseActivity.this, ImageShowActivity.class);
                startActivityForResult(intent, PHOTO_REQUEST_PREVIEWPHOTO);
            } else {// 选择发送附件

                // The cap covers all pictures: with 6 already chosen, the picker is allowed 3
                // more.
                if (dataImagesList.size() >= 9) {
                    toastToMessage("图片不能多于9张");
                } else {
                    Intent it = new Intent(TopicReleaseActivity.this, GetAllImagesActivity.class);
                    it.putExtra("pictures_able", 9 - dataImagesList.size());
                    startActivityForResult(it, GET_SELECTED_PICTURE);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_SELECTED_PICTURE:
                // Code 1 is the picker's result when images were chosen.
                if (resultCode == 1) {
                    ArrayList<String> images = data.getStringArrayListExtra("infos");
                    if (images != null && images.size() > 0) {
                        first = false;
                    }
                    for (int i = 0; i < images.size(); i++) {
                        // Each image past the ninth shows the toast and is dropped; a path already
                        // in the set is absorbed without raising the count.
                        if (dataImagesList.size() >= 9) {
                            toastToMessage("图片不能多于9张");
                        } else {
                            dataImagesList.add(images.get(i));
                        }

                    }
                    if (images != null) {
                        rl_picture_select.setVisibility(View.VISIBLE);
                        // The thread only posts 1004, so the grid rebuild itself runs on the main
                        // thread via the handler.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                Message msg = askPageHandler.obtainMessage();

                                msg.what = 1004;
                                askPageHandler.sendMessage(msg);

                            }
                        }).start();

                    }

                }
                break;

            case PHOTO_REQUEST_PREVIEWPHOTO:
                if (data != null) {
                    String flag = data.getStringExtra("flag");
                    if ("delete".equals(flag)) {
                        // currnum is the page shown when delete was tapped; the preview list was
                        // built in the set's order, so that page's entry is removed from the set.
                        int currnum = data.getIntExtra("currnum", -1);
                        if (currnum >= 0 && currnum < dataImagesList.size()) {
                            // An out-of-range or missing position leaves click_url as the picture
                            // tapped before the preview opened.
                            click_url = new ArrayList<String>(dataImagesList).get(currnum);
                        }
                        dataImagesList.remove(click_url);
                        ArrayList<String> AddpicurlList = new ArrayList<String>(dataImagesList);
                        // After a removal the adapter is rebuilt in "delete" mode from the
                        // shrunken set.
                        imageAddAdapter = new ImageAddRectAdapter(context, onItemClickClass, AddpicurlList, "delete", true, null);
                        add_iamges.setAdapter(imageAddAdapter);
                    }
                }

                break;

            case 3:
                // A result whose flag is "submit" finishes this screen with result 1 and refresh
                // set, so the opener reloads.
                if (data != null) {
                    String flag = data.getStringExtra("flag");
                    if ("submit".equals(flag)) {
                        Intent intent = new Intent();
                        intent.putExtra("refresh", true);
                        setResult(1, intent);
                        finish();
                    }
                }

                break;

            default:
                break;
        }

    }

    // 当这个activity，从后台重新回到前台后被调用
    @Override
    protected void onResume() {
        super.onResume();

        // Once images have been picked, the camera icon stays hidden whenever the screen returns
        // to the front.
        if (!first) {
            iv_camera_do.setVisibility(View.GONE);
        } else {
            iv_camera_do.setVisibility(View.VISIBLE);
        }

    }

    private boolean first = true;

    /**
     * 根据imageUrl进行上传
     */
    public void uploadPictureToServer() {
        // A post needs trimmed text or at least one image, so text made only of spaces counts as
        // empty.
        if ("".equals(iask_content.getText().toString().trim()) && dataImagesList.size() == 0) {
            toastToMessage("发布内容或者图片不能为空");
            btn_release.setVisibility(View.VISIBLE);
            return;
        }
        // The loading dialog opens before the thread starts and is dismissed by the handler on
        // success or failure.
        questionForward();
        // Cleared so a retry after a failure does not keep URLs from the earlier attempt.
        remotePicUrl.clear();

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = askPageHandler.obtainMessage();
                msg.what = 1005;
                Fastdfs fastdfs = FastdfsFactory.create(TopicReleaseActivity.this, FastdfsFactory.NetworkType.HTTP);
                if (dataImagesList != null && dataImagesList.size() > 0) {
                    for (String path : dataImagesList) {
                        // Swapping "/" for "@@@" flattens the full path into one file name, e.g.
                        // "/sdcard/a.jpg" becomes "mini_@@@sdcard@@@a.jpg" in the thumbnail
                        // folder.
                        String minpath = Constants.FRIENDCIRCLE_IMGPATH + "mini_" + path.replace("/", "@@@");
                        File miniFile = new File(minpath);
                        if (!miniFile.exists()) {
                            ThumbnailUtils.createImageThumbnail(minpath, path, 1, false);
                        }
                        File getMiniFile = new File(minpath);
                        // The thumbnail is uploaded when it exists; otherwise the original path is
                        // uploaded.
                        if (getMiniFile.exists()) {
                            path = minpath;
                        }
                        String remoteUrl = fastdfs.uploadFile(path);
                        remotePicUrl.add(remoteUrl);
                        // Only the thumbnail is deleted after upload; the user's original image is
                        // left alone.
                        if (getMiniFile.exists()) {
                            getMiniFile.delete();
                        }

                    }
                }
                // 1005 is sent even with no images, so a text-only post goes straight to saving.
                askPageHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     *
     * 描述: 发布用户输入的内容
     */
    public void saveUserReleaseContent() {
        String content = iask_content.getText().toString().trim();

        // Checked again against uploaded URLs, since a post with no text now needs at least one
        // URL.
        if ("".equals(content) && remotePicUrl.size() == 0) {
            toastToMessage("发布内容或者图片不能为空");
            btn_release.setVisibility(View.VISIBLE);
            return;
        }
        try {
            NetInterfaceWithUI_YiWen netInterfaceUI = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct data) {
                    // Status "0" means success; any other status is treated as failure.
                    if ("0".equals(data.getStatus())) {
                        Message msgSuccess = Message.obtain();
                        msgSuccess.what = RELEASE_SUCCES;
                        askPageHandler.sendMessage(msgSuccess);
                    } else {
                        Message msgFail = Message.obtain();
                        msgFail.what = RELEASE_FAIL;
                        askPageHandler.sendMessage(msgFail);
                    }
                }
            });
            // Sends the trimmed text, the remote URLs in upload order and the anonymous flag.
            netInterfaceUI.newTrashTalk(content, remotePicUrl, anonymity);

        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    private void questionForward() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.activityloadingtopic, null);
        cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(dialogView, 0, 0, 0, false);
    }
}
