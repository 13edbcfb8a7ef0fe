/*
 * Marks a position passed in the launching Intent on a Baidu MapView, or, when the COLL extra is
 * present, gets a location fix and stores the current place as a location-type collection message.
 * In collection mode onCreate shows a progress dialog and starts the BaiduLocation listener on a
 * background thread. baiduLocFinish then posts DIALOG_DISMISS to UIHandler, which dismisses the
 * dialog and inserts the message through MyCollHelper when the fix has a longitude. The mSaved
 * flag links the handler and onClick, which opens the collections screen, shows a toast chosen by
 * that flag and finishes.
 */
package com.ralreno.yiwen.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralreno.core.util.BaiduLocation;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.db.MyCollHelper;
import com.ralreno.yiwen.ui.mine.MyCollectionsActivity;
import com.ralreno.yiwen.widget.InfoProgressDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.UUID;

//在地图上标出传入的位置，收藏模式下同时定位并保存当前位置
public class LocationQueryActivity extends Activity implements View.OnClickListener, BaiduLocation.BaiduLocationLister {
    /**
     * The button is static, so it outlives this instance. Each instance holds its own
     * mMapView.
     */
    MapView mMapView;
    BMapManager mBMapMan = null;
    private String longitude = "", latitude = "",addr = "";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String LATITUDE = "LATITUDE";
    public static final String ADDRESS = "ADDRESS";
    /**
     * Only the presence of the COLL key is tested; its value is never read.
     */
    public static final String COLL = "COLL";
    // 覆盖物视图
    static View mPopView = null;

    private boolean iscoll = false;
    /**
     * Becomes true only after insertMessage returns, so onClick can report whether a save really
     * happened.
     */
    private boolean mSaved = false;
    private SIXmppMessage message;
    private MyCollHelper mHelper;
    // 定位进度
    InfoProgressDialog mBaiduDialog;
    /**
     * The only message code UIHandler reacts to.
     */
    private final static int DIALOG_DISMISS = 301;
    /**
     * A Handler built with no Looper argument binds to the thread constructing the activity, so
     * handleMessage runs there.
     */
    private UIHandler mHandler = new UIHandler();
    
    static Button coll_loc;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        BaiduMapOptions mBaiduMapOptions = new BaiduMapOptions();
        mMapView = new MapView(this, mBaiduMapOptions);
        setContentView(mMapView);
        // The title bar (back) and the collect button over the map: the views onClick handles.
        addContentView(getLayoutInflater().inflate(R.layout.location_query_title, null), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
			if (bundle.containsKey(LONGITUDE)) {
				longitude = bundle.getString(LONGITUDE);
			}
			if (bundle.containsKey(LATITUDE)) {
				latitude = bundle.getString(LATITUDE);
			}
			if (bundle.containsKey(ADDRESS)) {
				addr = bundle.getString(ADDRESS);
			}
			// The collection helper and the dialog are set up before the listener starts, because
			// the callback uses both.
			if (bundle.containsKey(COLL)) {
				iscoll = true;
				message = new SIXmppMessage();
				mHelper = new MyCollHelper(AccountData.getInstance().getUsername());
				mBaiduDialog = new InfoProgressDialog(LocationQueryActivity.this);
				mBaiduDialog.setMessage(getString(R.string.locing));
				mBaiduDialog.show();
				// The listener gets null as its first argument and this activity as the callback
				// that receives baiduLocFinish.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 启动定位服务
						BaiduLocation.getInstance().startLocationListener(null, LocationQueryActivity.this);
					}
				}).start();
			}
		}
        // Collecting the current place (COLL) comes with no position to mark; the fix comes later.
        if (!iscoll) {
        // LatLng takes latitude first, then longitude, the reverse of the order in which the
        // extras are read.
        LatLng llA = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
    // 构建Marker图标
    BitmapDescriptor bitmap = BitmapDescriptorFactory
        .fromResource(R.drawable.icon_gcoding);
    // 构建MarkerOption，用于在地图上添加Marker
    OverlayOptions option = new MarkerOptions()
        .position(llA)
        .icon(bitmap);
     // 定义地图状态
    MapStatus mMapStatus = new MapStatus.Builder()
            .target(llA)
            .zoom(18)
            .build();
    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
    // 在地图上添加Marker，并显示
		mMapView.getMap().addOverlay(option);
    //改变地图状态
    mMapView.getMap().animateMapStatus(mMapStatusUpdate);
        }
	}
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location listener is started only in collection mode, so it is stopped only then.
        if (iscoll) {
            BaiduLocation.getInstance().stopLocationListener();
        }
        mMapView.onDestroy();
    }
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes fall through to the base Handler.
			switch (msg.what) {
			case DIALOG_DISMISS:
				if (mBaiduDialog != null) {
					// The mSaved check lets a repeated callback save the location only once,
					// while a valid fix after a failed attempt is still saved.
					if (!mSaved) {
						mBaiduDialog.dismiss();
						// 定位成功则把当前位置保存为收藏
						if (BaiduLocation.getInstance().getLongitude() != null && BaiduLocation.getInstance().getLongitude().length() > 0) {
							// Each save gets a fresh random id, so a later save never reuses an
							// earlier record's id.
							message.setId(UUID.randomUUID().toString());
							message.setFrom(AccountData.getInstance().getBindphonenumber());
							message.setContentType(SIXmppMessage.ContentType.TYPE_LOC);
							message.setTime(System.currentTimeMillis());
							// The content is a header followed by key=value fields separated by
							// "|||", read from the BaiduLocation singleton rather than from the
							// callback arguments. For a fix with longitude "116.40" and latitude
							// "39.90", the text ends "|||long=116.40|||lat=39.90|||loc=" followed
							// by the address.
							message.setTextContent("m1_extend_msg@@@ralreno-oncon@@@v1.0|||"
											+ "type=" + 2
											+ "|||coor=" + BaiduLocation.getInstance().getCoorTypr()
											+ "|||long=" + BaiduLocation.getInstance().getLongitude()
											+ "|||lat=" + BaiduLocation.getInstance().getLatitude()
											+ "|||loc=" + BaiduLocation.getInstance().getAddress());
							mHelper.insertMessage("", false, message);
							// Set only after the insert call returns, so if it throws the flag
							// stays false.
							mSaved = true;
						}
					}
				}

				break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Called once a location attempt ends; an empty or null longitude means the attempt failed.
	 */
	@Override
	public void baiduLocFinish(String longitude, String latitude, String coorType,
			String address) {
		// Here the listener is stopped only after a fix with a non-empty longitude (onDestroy also stops it). On failure it keeps
		// running, the toast is shown, and the dialog is still dismissed.
		if (longitude != null && longitude.length() > 0) {
			BaiduLocation.getInstance().stopLocationListener();
		} else {
			 InfoToast.getInstance().makeText(LocationQueryActivity.this, getString(R.string.im_loc_error), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
		}
		// Posting to mHandler moves the dismissal and the save onto the handler's thread,
		// whichever thread delivers this callback.
		mHandler.sendEmptyMessage(DIALOG_DISMISS);
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	        case R.id.coll_loc:
	        	// The collections screen starts before the toast and finish, so it opens whether
	        	// or not the save succeeded.
	        	startActivity(new Intent(LocationQueryActivity.this, MyCollectionsActivity.class));
	        	// The toast reflects whether the insert in the handler actually ran.
	        	if (mSaved) {
	        		InfoToast.getInstance().makeText(LocationQueryActivity.this, getString(R.string.coll_success), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				} else {
					InfoToast.getInstance().makeText(LocationQueryActivity.this, getString(R.string.coll_fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				}
	        	finish();
	            break;
	        // The back view in the title bar just closes the screen and saves nothing.
	        case R.id.common_title_TV_left:
	            finish();
	            break;
	        default:
	            break;
        }
	} 

}
