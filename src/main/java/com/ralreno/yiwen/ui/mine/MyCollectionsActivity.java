/*
 * Lists the current account's saved items (text, image, location and voice) from a local store,
 * and lets the user open, delete, search and add them. onCreate loads the list from MyCollHelper.
 * A tap routes by the adapter's view type to a detail screen, a long-press offers delete-one or
 * delete-all, and the title menu starts add screens or image picker intents. Picked or captured
 * images return through onActivityResult, which inserts them and reloads the list. Search filters
 * the shown list in place and sets search_in_out so that Back restores the full list. When the
 * shared Constants2.isColl flag is set, onResume reloads the list through UIHandler, which then
 * clears the flag.
 */
package com.ralreno.yiwen.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.ThumbnailUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.MyCollAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.MyCollData;
import com.ralreno.yiwen.bean.db.MyCollHelper;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.ui.main.LocationQueryActivity;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.SystemCamera;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.MyCollPopupMenu;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 我的收藏
 */
public class MyCollectionsActivity extends BaseActivity implements
        TextView.OnEditorActionListener {
    private ListView collList;
    private MyCollAdapter adapter;
    private ArrayList<MyCollData> myCollData;

    private static final int ADDVOICE_SUCCESS = 111111;
    private MyCollHelper mHelper;
    ArrayList<String> listString;
    /**
     * These view type ids must match the values adapter.getItemViewType returns, because
     * onItemClick switches on them. VIEW_TYPE is the number of types.
     */
    final int VIEW_TYPE = 4;// 总共多少种消息ListItem
    final int TYPE_TEXT = 0;
    final int TYPE_IMAGE = 1;
    final int TYPE_LOC = 2;
    final int TYPE_VOICE = 3;

    /**
     * The what code for which UIHandler puts the String in msg.obj into the search box.
     */
    private static final int MESSAGE_VOICE = 1000;

    /**
     * A single message object is reused for every image insert; each insert first overwrites its
     * id, sender, time, type and paths.
     */
    private SIXmppMessage message;
    AlertDialog.Builder mLongClickMenuBuilder;// 长按菜单
    String[] mediaItemMenu;
    String[] itemMenu;

    private ContactController mContactController;
    private EditText search_word;
    private ImageView searchcancel_button;

    /**
     * The what code for which UIHandler re-queries the store, rebinds the list and clears
     * Constants2.isColl.
     */
    private final static int REFERSH_LIST = 1001;

    private UIHandler mHandler;
    private static final int ADDVOICE = 111;

    private MyCollPopupMenu popupMenu;

    private BottomPopupWindow imagePopupMenu;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_my_collections);
        // The store is opened for the logged-in user name, so each account reads and writes its
        // own entries.
        mHelper = new MyCollHelper(AccountData.getInstance().getUsername());
        listString = new ArrayList<String>();
        mHandler = new UIHandler(this);
        for (int i = 0; i < 10; i++) {
            listString.add(Integer.toString(i));
        }
        collList = (ListView) findViewById(R.id.mycoll_lv);
        message = new SIXmppMessage();

        mLongClickMenuBuilder = new AlertDialog.Builder(this);
        mediaItemMenu = getResources().getStringArray(
                R.array.msg_media_item_menu);
        // The long-press menu uses only the first two entries of msg_media_item_menu. Their
        // positions become the which values that doFollowMenu maps to delete-one (0) and
        // delete-all (1).
        itemMenu = new String[] { mediaItemMenu[0], mediaItemMenu[1], };
        myCollData = mHelper.queryAllMessageOfThread();
        if (myCollData != null) {
            // The adapter is built over this list object. Search, clear and delete later edit the
            // list in place and only ask the adapter to redraw.
            adapter = new MyCollAdapter(this, myCollData);
            collList.setAdapter(adapter);
        }
        mContactController = new ContactController(this);
        search_word = (EditText) findViewById(R.id.search_word);
        search_word.setHint(R.string.search);
        searchcancel_button = (ImageView) findViewById(R.id.search_bar_cancel);
        search_word.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_word.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box has text, as StringUtils2.isNull
                // judges it.
                if (StringUtils2.isNull(s.toString())) {
                    searchcancel_button.setVisibility(View.GONE);
                }else {
                    searchcancel_button.setVisibility(View.VISIBLE);
                }
            }
        });
        search_word.setOnEditorActionListener(this);
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background thread only posts REFERSH_LIST. The query and the adapter swap run in
        // handleMessage on the main thread, and handleMessage also resets isColl so that later
        // resumes do not reload again.
        if (Constants2.isColl) {
            myCollData.removeAll(myCollData);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = REFERSH_LIST;
                    mHandler.sendMessage(message);
                }
            }).start();
        }
    }

    private void setListener() {
        collList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The switch uses the adapter's view type, so position must index the same
                // myCollData that the adapter shows.
                int type = adapter.getItemViewType(position);
                switch (type) {
                case TYPE_TEXT:
                    Intent colltext = new Intent(MyCollectionsActivity.this,
                            MyCollTextActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", myCollData.get(position).getFrom());
                    if (myCollData.get(position).getGroupName() != null
                            || !"".equals(myCollData.get(position)
                                    .getGroupName())) {
                        bundle.putString("groupname", myCollData
                                .get(position).getGroupName());
                    }
                    bundle.putString("textdetail", myCollData.get(position)
                            .getTextContent());
                    // Appending "" turns the time into a String, matching the getString reads on
                    // the detail screens.
                    bundle.putString("time", myCollData.get(position).getTime()
                            + "");
                    bundle.putString("colltime",
                            myCollData.get(position).getCollTime());
                    colltext.putExtras(bundle);
                    startActivity(colltext);
                    break;
                case TYPE_IMAGE:
                    break;
                case TYPE_LOC:
                    // The stored location text is split by getLocString; index 0 is passed as the
                    // address, 1 as the longitude and 2 as the latitude.
                    String[] ss = IMMessageFormat.getLocString(myCollData.get(position).getTextContent());
                    Intent intend = new Intent(MyCollectionsActivity.this,LocationQueryActivity.class);
                    intend.putExtra("LONGITUDE", ss[1]);
                    intend.putExtra("LATITUDE", ss[2]);
                    intend.putExtra("ADDRESS", ss[0]);
                    startActivity(intend);
                    break;
                // Passes the separate fields that MyCollVoiceActivity reads, and also the whole
                // serialized entry, which that screen turns into a playable message.
                case TYPE_VOICE:
                    Intent voicecoll = new Intent(MyCollectionsActivity.this,
                            MyCollVoiceActivity.class);
                    Bundle bundlevoice = new Bundle();
                    bundlevoice.putString("from",
                            myCollData.get(position).getFrom());
                    bundlevoice.putString("groupname",
                            myCollData.get(position).getGroupName());
                    bundlevoice.putString("audiopath", myCollData.get(position)
                            .getVoicePath());
                    bundlevoice.putString("audioFileId",
                            myCollData.get(position).getVoiceFileId());
                    bundlevoice.putString("time",
                            myCollData.get(position).getTime() + "");
                    bundlevoice.putString("colltime",
                            myCollData.get(position).getCollTime());
                    bundlevoice.putSerializable("myCollData",
                            myCollData.get(position));
                    voicecoll.putExtras(bundlevoice);
                    startActivity(voicecoll);
                     break;
                default:
                    break;
                }

            }
        });

        collList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // 长按菜单弹出
                mLongClickMenuBuilder
                        .setItems(itemMenu,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // position is final, so the dialog callback acts on the
                                        // row that was long-pressed; the third argument is always
                                        // 0.
                                        doFollowMenu(which, position, 0);
                                    }
                                });
                // The builder is shared, so each long-press replaces its item listener before a
                // new dialog is shown.
                mLongClickMenuBuilder.show();
                return true;
            }
        });

    }

    /**
     * Removes the entry from the store first, then from the in-memory list, then redraws. item is
     * the dialog's which index.
     */
    private void doFollowMenu(int item, int position, int type) {
        MyCollData data = myCollData.get(position);
        switch (item) {
        //删除
        case 0:
            // Removing by position keeps the list in step with the store. For example, deleting
            // row 2 moves every later row up by one.
            mHelper.deleteMessage(data.getId());
            myCollData.remove(position);
            adapter.notifyDataSetChanged();
            break;
        // 删除全部
        case 1:
            mHelper.deleteAllMessage();
            // removeAll called with the list itself empties it but keeps the same list object.
            myCollData.removeAll(myCollData);
            adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.common_title_TV_left:
            finish();
            break;
        case R.id.common_title_TV_right:
            // A new popup is made on each tap; itemsOnClick handles its buttons and dismisses it
            // first.
            popupMenu = new MyCollPopupMenu(MyCollectionsActivity.this,
                    itemsOnClick);
            popupMenu.showAtLocation((View) findViewById(R.id.common_title_TV_right),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
            case R.id.search_bar_cancel:
                // The full list is restored before the keyboard is hidden.
                clearSearch();
                searchcancel_button.setVisibility(View.GONE);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(search_word.getWindowToken(), 0);
                break;
            case R.id.search_button:
                doSearch();
                break;

        default:
            break;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // The text, location and voice options close this screen after starting their add
             // screen. The image option keeps it open, because the picked image comes back to
             // onActivityResult here.
             popupMenu.dismiss();
             switch (v.getId()) {
             // 新增文字
             case R.id.mycoll_textmenu:
                 Intent addtext = new Intent(MyCollectionsActivity.this,
                         MyCollAddTextActivity.class);
                 startActivity(addtext);
                 finish();
                 break;
             // 新增地图
             case R.id.mycoll_locmenu:
                 toastToMessage(R.string.will_coll_loc);
                 Intent addLocCollection = new Intent(
                         MyCollectionsActivity.this, LocationQueryActivity.class);
                 Bundle bundle = new Bundle();
                 // This "COLL" extra distinguishes this launch from the plain view launch in
                 // onItemClick.
                 bundle.putString("COLL", "COLL");
                 addLocCollection.putExtras(bundle);
                 startActivity(addLocCollection);
                 finish();
                 break;
             // 新增图片
             case R.id.mycoll_picmenu:
                 imagePopupMenu = new BottomPopupWindow(
                         MyCollectionsActivity.this);
                 imagePopupMenu.addButton(R.string.from_image,
                         new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 // Request codes 2 (gallery) and 1 (camera) are the codes
                                 // onActivityResult checks for.
                                 SystemCamera.showPictures(
                                         MyCollectionsActivity.this, 2);
                                 imagePopupMenu.dismiss();
                             }
                         }, false);
                 imagePopupMenu.addButton(R.string.camera,
                         new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 SystemCamera.takePicture(
                                         MyCollectionsActivity.this, 1);
                                 imagePopupMenu.dismiss();
                             }
                         }, false);
                 imagePopupMenu.showAtLocation(
                         findViewById(R.id.common_title_TV_right),
                         Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                 break;
             // 新增语音
             case R.id.mycoll_voicemenu:
                 toastToMessage(R.string.will_coll_pic);
                 Intent addvoice = new Intent(MyCollectionsActivity.this,
                         MycollAddVoiceActivity.class);
                 startActivity(addvoice);
                 finish();
                 break;

             }
         }
     };

	/**
	 * Queries every column of the Uri and returns column index 1 of the first row. Returns null
	 * for a null Uri, a null cursor or an empty result.
	 */
	private String getFilePathFromResourceUri(Uri dat) {
		if (dat == null) {
			return null;
		}
		String ret = null;
		Cursor cursor = getContentResolver().query(dat, null, null, null, null);
		if (cursor == null) {
			return null;
		}
		if (cursor.moveToFirst()) {
			ret = cursor.getString(1);
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the gallery branch needs data. The camera branch gets its path from SystemCamera
		// and does not read data.
		if ((requestCode == 2 || requestCode == Constants2.GALLERY_RESULT_CODE) && data != null) {
			String imagePath = "";
			// From KitKat on, ImageUtil.getPath resolves the Uri; on older versions the path is
			// taken from the Uri text by its prefix.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				imagePath = ImageUtil.getPath(MyCollectionsActivity.this,
						data.getData());
			} else {
				Uri dat = data.getData();
				if (dat.toString().startsWith("file:///")) {
					imagePath = dat.toString().substring(7);
				} else if (dat.toString().startsWith(
						"content://com.alensw.PicFolder")) {
					imagePath = dat.toString().substring(43);
				} else {
					imagePath = getFilePathFromResourceUri(dat);
				}
			}
			// A null path and a missing file both end with the same toast and nothing is inserted.
			if (imagePath == null) {
				toastToMessage("获取图片失败");
				return;
			}
			File imageFile = new File(imagePath);
			if (!imageFile.exists()) {
				toastToMessage("获取图片失败");
				return;
			}
			if (imageFile.exists()) {
				// The thumbnail is written to the path that SystemCamera derives. That derived
				// path, not the picked one, is saved as both the image path and the thumbnail
				// path.
				String tmpSavedPath = SystemCamera.getPicturePath(imagePath);
				File tmpFile = new File(imagePath);
				if (tmpFile.exists()) {
					// A .png suffix is swapped for .jpg by cutting the last four characters:
					// "a.png" becomes "a.jpg".
					if (tmpSavedPath.endsWith(".png"))
						tmpSavedPath = tmpSavedPath.substring(0,
								tmpSavedPath.length() - 4) + ".jpg";
					ThumbnailUtils.createImageThumbnail(tmpSavedPath, imagePath,
							1, true);
					message.setId(UUID.randomUUID().toString());
					message.setFrom(AccountData.getInstance()
							.getBindphonenumber());
					message.setTime(System.currentTimeMillis());
					message.setContentType(SIXmppMessage.ContentType.TYPE_IMAGE);
					message.setThumbnailPath(tmpSavedPath);
					message.setImagePath(tmpSavedPath);
					// The file id is the text from the last dot onward; for example, "/x/a.jpg"
					// gives ".jpg".
					message.setImageFileId(tmpSavedPath.substring(tmpSavedPath
							.lastIndexOf(".")));
					// After the insert, the list is queried again and a new adapter is set, so the
					// new entry shows up.
					mHelper.insertMessage("", false, message);
					myCollData.removeAll(myCollData);
					myCollData = mHelper.queryAllMessageOfThread();
					adapter = new MyCollAdapter(this, myCollData);
					collList.setAdapter(adapter);
					toastToMessage(R.string.coll_success);
				}

			}
		} else if (requestCode == 1 || requestCode == Constants2.CAMERA_RESULT_CODE) {
			// The camera writes to a path held by SystemCamera, and the thumbnail is created in
			// place over that same file.
			String imagePath = SystemCamera.getCaptureFilePath();
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				ThumbnailUtils.createImageThumbnail(imagePath, imagePath, 1,
						true);
				message.setId(UUID.randomUUID().toString());
				message.setFrom(AccountData.getInstance().getBindphonenumber());
				message.setTime(System.currentTimeMillis());
				message.setContentType(SIXmppMessage.ContentType.TYPE_IMAGE);
				message.setThumbnailPath(imagePath);
				message.setImagePath(imagePath);
				message.setImageFileId(imagePath.substring(imagePath
						.lastIndexOf(".")));
				mHelper.insertMessage("", false, message);
				myCollData.removeAll(myCollData);
				myCollData = mHelper.queryAllMessageOfThread();
				adapter = new MyCollAdapter(this, myCollData);
				collList.setAdapter(adapter);
				toastToMessage(R.string.coll_success);
			}
			// When no capture file exists, this toast replaces the insert.
			if(!imageFile.exists()){
				toastToMessage("您未拍照");
				return;
			}
		}
		// super still runs for every request code that does not return early.
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Runs doSearch for any editor action from the search box, including the IME search key set in
     * onCreate; returning true consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 点击搜索图标触发
        if (v.getId() == R.id.search_word) {
            doSearch();
            return true;
        }
        return false;
    }

    private void doSearch() {
        // 字符处理
        String input = StringUtils2.subString(search_word.getText().toString());
        // Input is first passed through StringUtils2.subString. Input that isNull treats as empty
        // shows a hint toast and leaves the list unchanged.
        if (!StringUtils2.isNull(input)) {
            // Each search starts from a fresh query of all entries, not from the previous result,
            // and refills the same list object.
            myCollData.clear();
            ArrayList<MyCollData> d = mHelper.queryAllMessageOfThread();
            if (d != null && d.size() > 0) {
                for (MyCollData data : d) {
                    String from = data.getFrom();
                    String nickname;
                    // Nicknames come from the cached "userinfo" map, keyed by sender. The map is
                    // read again for each entry and may be null.
                    HashMap<?,?> hashMap = (HashMap<?, ?>) FriendCircleCacheUtil.readObject("userinfo", MyApplication.getInstance());
                    nickname = hashMap == null ? null : (String) hashMap.get(data.getFrom());
                    // An entry matches when the input is a substring of its sender, of its cached
                    // nickname, or of its text; text is checked only when the content type equals
                    // TYPE_TEXT's ordinal in String form. For example, input "ab" matches the
                    // nickname "Tabby".
                    if (from.indexOf(input) >= 0 || (nickname != null && nickname.indexOf(input) >= 0)
                            || ((SIXmppMessage.ContentType.TYPE_TEXT.ordinal()+"").equals(data.getContentType())&& data.getTextContent().indexOf(input) >= 0))
                        myCollData.add(data);
                }
            }
            // Setting search_in_out to 1 makes Back restore the full list instead of closing the
            // screen.
            search_in_out = 1;
            adapter.notifyDataSetChanged();
            if (myCollData.size() <= 0)
                toastToMessage(R.string.no_search_data);
        } else {
            toastToMessage(R.string.no_search_word);
        }
    }

    private void clearSearch() {
        search_in_out = 0;
        search_word.setText("");
        myCollData.clear();
        // Refills the same list object from the store, so the adapter only needs to redraw.
        myCollData.addAll(mHelper.queryAllMessageOfThread());
        adapter.notifyDataSetChanged();
    }

    /**
     * 0 means the normal list and 1 means search results are shown; only doSearch and clearSearch
     * change it.
     */
    int search_in_out = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In normal mode Back closes the screen; in search mode Back only restores the full list
        // and returns to normal mode.
        switch (search_in_out) {
        case 0: {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                finish();
        }
            break;
        // 搜索状态
        case 1: {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                clearSearch();
                break;
            default:
                break;
            }
        }
            break;
        default:
            break;
        }
        return false;
    }
    /**
     * Static, with a weak reference, so queued messages do not hold the activity. Since it is
     * created in onCreate, it runs on the main thread and can replace the activity's list and
     * adapter.
     */
    private static class UIHandler extends Handler {
        private WeakReference<MyCollectionsActivity> mActivity;

        UIHandler(MyCollectionsActivity activity) {
            mActivity = new WeakReference<MyCollectionsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg){
            MyCollectionsActivity a = mActivity.get();
            switch (msg.what) {
            case MESSAGE_VOICE:
                if (a.search_word != null) {
                    String voiceanswer = (String) msg.obj;
                    // Setting empty text first makes the TextWatcher also see the cleared state
                    // before the new text arrives.
                    a.search_word.setText("");
                    a.search_word.setText(voiceanswer);
                }
                break;
            case REFERSH_LIST:
                // Replaces the list and adapter outright instead of editing in place, shows the
                // saved toast, and resets isColl so that the next onResume does not reload.
                a.myCollData = a.mHelper.queryAllMessageOfThread();
                a.adapter = new MyCollAdapter(a, a.myCollData);
                a.collList.setAdapter(a.adapter);
                a.toastToMessage(R.string.coll_success);
                Constants2.isColl = false;
                break;
            default:
                break;
            }
        }
    };
}
