/*
 * Sets up process-wide services when the app starts, and holds state shared across the app in
 * static fields and a single instance. attachBaseContext installs MultiDex. Then onCreate
 * initializes the HTTP clients, SQLCipher, the Baidu map and location SDKs, the image loader, the
 * crash handlers and Bugly, in that order, and publishes the instance that getInstance() returns.
 * Other code registers listener objects under string keys with addListener and reads them back
 * with getListeners. initFace maps face descriptions to names from string resources, and
 * getAllDefaultFace parses a server JSON reply into mfaceDatas.
 */
package com.ralreno.yiwen;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.support.multidex.MultiDex;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.minolio.utils.Constants;
import com.minolio.utils.LogUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.base.ActivityManager;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.GifFaceData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.bean.db.LocalContactContentObserver;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.http.OkHttpFinal;
import com.ralreno.yiwen.okhttp.http.OkHttpFinalConfiguration;
import com.ralreno.yiwen.utils.CrashHandler;
import com.ralreno.yiwen.utils.PreferencesMan;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.retrofitutils.ItheimaHttp;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyApplication extends Application {
    public static boolean update_alert_dialog = false;// 正在弹出版本更新dialog

    public static boolean update_pause = false;// 重新拉起暂停或者开始的更新

    public static boolean app_updateing = false;// app更新标志

    public static boolean local_alert_dialog = false;// 正在弹出后台提醒dialog

    public static boolean isForeground = false;

    public static boolean isLogining = false;

    public static boolean rollback = false;

    public static boolean needupdatedata;
    public static HashMap<String, ArrayList<GifFaceData>> mfaceDatas = new HashMap<String, ArrayList<GifFaceData>>();
    public static boolean needcontact;// 是否自动更新联系人

    public static boolean syncPersonalContact;

    public static HashMap<String, String> depNameMap = new HashMap<String, String>();

    public static String songId = "";

    static long startTime;

    static long stopTime;

    public boolean isRegist;

    public boolean isTopActivity;

    public boolean isShowLock = false;// 监控是否已显示锁屏界面
    public Date beTopTime = Calendar.getInstance().getTime();// 把自己变成最前端的时间

    public LocationClient mLocationClient;

    public static boolean work = false;

    /**
     * Null until onCreate assigns it, so getInstance() returns null before that point, even during
     * the first lines of onCreate.
     */
    private static MyApplication instance;

    public LocationManager locaMgr;

    public PreferencesMan mPreferencesMan;

    /**
     * Created in onCreate; each key maps to a list of arbitrary listener objects, and all three
     * listener methods create a missing list on demand.
     */
    private HashMap<String, ArrayList> listeners;

    private LocalContactContentObserver localContactContentObserver;

    private PhoneStateListener mPhoneStateListener;

    private TelephonyManager mTelephonyManager;

    private int activityAount = 0;

    public static boolean isOpenOnloc = true;

    public static boolean isloadingmem = false;

    public static boolean isloadingdep = false;


    public static ArrayList<String> rolesList = new ArrayList<String>();

    public static String leaderRoleCode = "";
    public static String roleCode = "";


    /**
     * Linear scan of rolesList with equals; a null roleid returns false, while a null entry in the
     * list throws NullPointerException.
     */
    public static boolean isRole(String roleid) {
        for (String str : rolesList
                ) {
            if (str.equals(roleid)) {
                return true;
            }
        }
        return false;
    }

    //手势密码
    public static int GUSTURE_STATUS = -1;// 0为设置，1为验证，2为重新设置手势密码
    public static boolean SHOWANIM = false;// 是否边线圈边打点

    /**
     * 组织架构员工数据源
     */
    public static HashMap<String, List<Node>> cacheProData = new HashMap<String, List<Node>>();

    /**
     * 包含所有人员的树遍历
     */
    public static Map<String, List<Node>> userOrgTreeMap = new HashMap<String, List<Node>>();

    public static boolean isloadinguserdata = false;

    public static HashMap<String, String> faceHashMap = new HashMap<String, String>();

    public static String enter_code = "9833000055347492";

    public static final boolean AUTOUPDATE = true;

    public static final String CLOSE = "3";

    public static final String QUIT = "4";

    public static final String CANCEL = "5";

    public static final String DEFULT_QUESTION_ID = "-999";

    public static final String activity_name = "com.ralreno.onloc.activity.TranslucentActivity";

    public static final String package_name = "com.ralreno.onloc.branch";

    public ActivityManager mActivityManager;


    /**
     * Fills faceHashMap only while it is empty, pairing face_desc[i] as key with face_name[i] as
     * value, so later calls return the same populated map. The loop runs over face_name's length,
     * so face_desc needs at least that many entries; a repeated description keeps the last name.
     * It reads resources through getInstance(), so it must run after onCreate.
     */
    public static HashMap<String, String> initFace() {
        if (faceHashMap == null) {
            faceHashMap = new HashMap<String, String>();
        }
        if (faceHashMap.size() == 0) {
            String[] nameKey = MyApplication.getInstance().getResources()
                    .getStringArray(R.array.face_desc);

            String[] nameValue = MyApplication.getInstance().getResources()
                    .getStringArray(R.array.face_name);

            for (int i = 0; i < nameValue.length; i++) {
                faceHashMap.put(nameKey[i], nameValue[i]);
            }
        }
        return faceHashMap;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * MultiDex.install must run here, before onCreate, so classes in secondary dex files can be
     * loaded once onCreate starts using libraries.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        String baseUrl = Api.comm_address_prefix;
        ItheimaHttp.init(this, baseUrl);

        instance = this;

        // SQLCipher's native libraries must be loaded before any encrypted database is opened.
        SQLiteDatabase.loadLibs(this);

        /**
         * 隐私政策
         */
        com.baidu.location.LocationClient.setAgreePrivacy(true);
        // Privacy consent for both Baidu SDKs is set before the map SDK is initialized and before
        // the LocationClient is built below.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);

        SDKInitializer.initialize(getApplicationContext());
        // BD09LL makes the map SDK take and return Baidu's latitude/longitude coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        try {
            // If construction throws, the exception is only printed and mLocationClient stays
            // null, so users of the field must check for null.
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        locaMgr = (LocationManager) getSystemService(LOCATION_SERVICE);
        mPreferencesMan = new PreferencesMan(this);
        mActivityManager = ActivityManager.getScreenManager();

        listeners = new HashMap<String, ArrayList>();

        // LIFO ordering loads the most recently requested images first, and the disk cache keeps
        // at most 200 files named by the MD5 hash of their keys.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPriority(3)
                // 线程优先级
                .denyCacheImageMultipleSizesInMemory()
                // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                // 缓存文件名称加密文
                .discCacheFileCount(200) // 缓存的文件数量
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // ImageLoader must be initialized once with this configuration before any display call
        // elsewhere.
        ImageLoader.getInstance().init(config);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        Constants.NET_DEV = "1";
        // LogUtil and OkHttpFinal below both follow the same DEBUG flag from the okhttp Constants
        // class.
        LogUtil.DEBUG = com.ralreno.yiwen.okhttp.http.Constants.DEBUG;

        com.minolio.utils.CrashHandler.getInstance().init(getApplicationContext());

        /**====================================网络请求=====================================**/
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
        builder.setDebug(com.ralreno.yiwen.okhttp.http.Constants.DEBUG);
        OkHttpFinal.getInstance().init(builder.build());


        /**====================================BUGLY=====================================**/
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // Bugly uploads only from the main process, whose name equals the package name. A
        // secondary process such as "pkg:remote" does not upload, while an unreadable name (null)
        // still allows it.
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setEnableANRCrashMonitor(true);

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
        // The user id is whatever session id AccountData holds at startup.
        CrashReport.setUserId(AccountData.getInstance().getSessionId());
    }


    /**
     * Reads the process name from /proc/<pid>/cmdline. That file holds NUL-terminated arguments
     * with no newline, so readLine returns the whole content and trim() strips the trailing NUL
     * characters; for example, "com.x\0" becomes "com.x". Returns null if the file cannot be read
     * or is empty.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Creates the key's list on first use; duplicates are allowed, so adding the same listener
     * twice stores it twice.
     */
    public void addListener(String key, Object listener) {
        ArrayList list = listeners.get(key);
        if (list == null) {
            list = new ArrayList();
            listeners.put(key, list);
        }
        list.add(listener);
    }

    /**
     * Removes only the first equal entry; an unknown key just gets an empty list registered.
     */
    public void removeListener(String key, Object listener) {
        ArrayList list = listeners.get(key);
        if (list == null) {
            list = new ArrayList();
            listeners.put(key, list);
            return;
        }
        list.remove(listener);
    }

    /**
     * Returns the registry's own list, never a copy, so callers that change it change the
     * registry. Calling addListener or removeListener while iterating it can throw
     * ConcurrentModificationException.
     */
    public ArrayList getListeners(String key) {
        ArrayList list = listeners.get(key);
        if (list == null) {
            list = new ArrayList();
            listeners.put(key, list);
        }
        return list;
    }


    /**
     * Rebuilds mfaceDatas from a reply whose "response" array holds one object per face category.
     * Each category adds a class icon under key "1", a selected icon under "2", and its member
     * faces under "0". isdefault true marks every entry "0", and false marks "1". Because the map
     * is cleared first, a null or unparsable reply leaves it empty.
     */
    public static void getAllDefaultFace(String responseData, boolean isdefault) {

        mfaceDatas.clear();
        if (responseData != null) {
            JSONObject jsonObject = ResJSONUtils
                    .getJsonObjectBystr(responseData);
            if (jsonObject == null)
                return;
            try {
                // Any JSONException, from here or from a missing field below, is caught at the end
                // and stops parsing; categories already processed stay in the map.
                JSONArray faceArray = jsonObject.getJSONArray("response");
                if (faceArray.length() > 0) {
                    for (int i = 0; i < faceArray.length(); i++) {
                        JSONObject item = faceArray.getJSONObject(i);
                        ArrayList<GifFaceData> list = new ArrayList<GifFaceData>();

                        //获取第一个图片
                        String selectedImageString = StringUtils2.repNull(item
                                .getString("selected_image"));
                        String faceClassImages = StringUtils2.repNull(item
                                .getString("image"));
                        String suburlString = StringUtils2.repNull(item
                                .getString("suburl"));
                        // The name is cut at its first dot: "smile.gif" gives image "smile" and
                        // extension "gif", "a.b.gif" gives "a" and "b.gif", and a name without a
                        // dot gets "png".
                        if (faceClassImages != null
                                && faceClassImages.length() > 0) {
                            String extension = "";
                            if (faceClassImages.indexOf(".") != -1) {
                                extension = faceClassImages.substring(faceClassImages
                                        .indexOf(".") + 1);
                                extension = StringUtils2.repNull(extension);
                                faceClassImages = faceClassImages.substring(0,
                                        faceClassImages.indexOf("."));
                            } else {
                                extension = "png";
                            }

                            GifFaceData gifFaceData = new GifFaceData();
                            gifFaceData.setImage_name(faceClassImages);
                            if (isdefault) {
                                gifFaceData.setIsdefault("0");

                            } else {
                                gifFaceData.setIsdefault("1");
                            }
                            gifFaceData.setClass_name(faceClassImages);
                            gifFaceData.setIsclassImage("1");
                            gifFaceData.setExtension_name(extension);
                            gifFaceData.setSuburl(suburlString);
                            list.add(gifFaceData);

                            // Earlier categories are appended after the new entry, so the map
                            // lists categories in reverse response order: A then B ends as [B, A].
                            if (mfaceDatas.containsKey("1")) {
                                list.addAll(mfaceDatas.get("1"));
                            }
                            mfaceDatas.put("1", list);
                        }

                        //第一个图片的key是image，value是1，后面列表的key是list，value是0
                        if (selectedImageString != null
                                && selectedImageString.length() > 0) {

                            ArrayList<GifFaceData> listTwo = new ArrayList<GifFaceData>();
                            String extension = "";
                            if (selectedImageString.indexOf(".") != -1) {
                                extension = selectedImageString
                                        .substring(selectedImageString
                                                .indexOf(".") + 1);
                                selectedImageString = selectedImageString
                                        .substring(0, selectedImageString
                                                .indexOf("."));
                            } else {
                                extension = "png";
                            }

                            GifFaceData gifFaceData = new GifFaceData();
                            gifFaceData.setImage_name(selectedImageString);
                            if (isdefault) {
                                gifFaceData.setIsdefault("0");
                            } else {
                                gifFaceData.setIsdefault("1");
                            }
                            // Tags the selected icon with the same class name as the category's
                            // other entries under "1" and "0".
                            gifFaceData.setClass_name(faceClassImages);
                            gifFaceData.setIsclassImage("2");
                            gifFaceData.setExtension_name(extension);
                            gifFaceData.setSuburl(suburlString);
                            listTwo.add(gifFaceData);


                            if (mfaceDatas.containsKey("2")) {
                                listTwo.addAll(mfaceDatas.get("2"));
                            }
                            mfaceDatas.put("2", listTwo);
                        }


                        // getJSONArray throws if "list" is missing, which ends parsing for this
                        // and all later categories.
                        JSONArray dataJsonArray = item.getJSONArray("list");
                        ArrayList<GifFaceData> listone = new ArrayList<GifFaceData>();
                        if (dataJsonArray.length() > 0) {
                            for (int j = 0; j < dataJsonArray.length(); j++) {
                                JSONObject object = dataJsonArray
                                        .getJSONObject(j);
                                String image_Ex = object.getString("name");
                                String image_Des = object.getString("desc");
                                String display = StringUtils2.repNull(object.getString("display"));
                                String extensionNames = "";
                                if (image_Ex != null && image_Ex.indexOf(".") != -1) {
                                    extensionNames = image_Ex.substring(image_Ex
                                            .indexOf(".") + 1);
                                    image_Ex = image_Ex.substring(0, image_Ex
                                            .indexOf("."));
                                } else {
                                    extensionNames = "png";
                                }

                                // Only the part of display before its first dot is kept; its
                                // extension is discarded, unlike the name's.
                                if (display != null && display.indexOf(".") != -1) {
                                    display = display.substring(0, display
                                            .indexOf("."));
                                }

                                GifFaceData gifFaceData = new GifFaceData();
                                gifFaceData.setImage_name(image_Ex);
                                if (isdefault) {
                                    gifFaceData.setIsdefault("0");

                                } else {
                                    gifFaceData.setIsdefault("1");
                                }

                                gifFaceData.setImage_des(image_Des);
                                gifFaceData.setClass_name(faceClassImages);
                                gifFaceData.setIsclassImage("0");
                                gifFaceData
                                        .setExtension_name(extensionNames);
                                gifFaceData.setSuburl(suburlString);
                                gifFaceData.setDisplay(display);
                                listone.add(gifFaceData);
                            }
                        }

                        // Faces keep their order within a category, but as with the icons, later
                        // categories end up ahead of earlier ones.
                        if (mfaceDatas.containsKey("0")) {
                            listone.addAll(mfaceDatas.get("0"));
                        }
                        mfaceDatas.put("0", listone);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
