/*
 * Scans an identity card from the live camera preview. The surface callbacks open the camera, pick
 * a preview size, initialize LibIDCard for that size and start two timers. One timer asks
 * uiHandler to autofocus every 2 seconds. The other, every 100 ms, hands the latest preview frame
 * to a ProcessThread when no scan is pending. Each scan result returns to uiHandler, which prompts
 * the user, refocuses, or on success vibrates, passes cardInfo to GetIDCard and finishes. flag
 * marks a pending scan and initResult holds the library state; both are used across the timer,
 * worker and main threads.
 */
package com.ralreno.yiwen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobilevision.idcardrecog.IDCardInfo;
import com.mobilevision.idcardrecog.LibIDCard;
import com.mobilevision.idcardrecog.RectView;
import com.ralreno.core.util.js.GetIDCard;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends Activity implements SurfaceHolder.Callback,Camera.PreviewCallback, Camera.AutoFocusCallback
{
    private Camera camera;
    private SurfaceHolder holder;
    private SurfaceView surfaceView;
    private RectView rectView;
    private TextView hintText;

    /**
     * Latest frame from onPreviewFrame. Each new frame replaces the reference, and the detection
     * task hands whatever it holds to the next ProcessThread.
     */
    public byte[] previewData;
    private IDCardInfo cardInfo;
    private Vibrator vibrator;

    /**
     * Read from the application when the activity is constructed; shown when initialization
     * returns -1.
     */
    private final String DATELIMIT = MyApplication.getInstance().getString(R.string.sorry_sdk_overtime);

    private int screenWidth;
    private int screenHeight;
    private int preWidth;
    private int preHeight;

    private Timer focusTimer;
    private Timer detectTimer;
    private TimerTask focusTask;
    private TimerTask detectTask;
    /**
     * Timing in milliseconds: focus starts after 200 and repeats every 2000; detection starts
     * after 1000 and repeats every 100.
     */
    private static final int F_PERIOD = 2000;
    private static final int F_DELAY = 200;
    private static final int D_PERIOD = 100;
    private static final int D_DELAY = 1000;

    // 识别未完成时的重新对焦倒计数，归零时重新对焦
    private int focusTime = 0;

    // 线程锁
    private boolean flag = false;

    /**
     * Zero means not initialized. A positive value enables detection and a later release, and -1
     * selects the DATELIMIT hint.
     */
    private int initResult = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_scanidcard_scaning);

        createUI();

        holder = surfaceView.getHolder();
        holder.addCallback(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void createUI(){
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        surfaceView = (SurfaceView)findViewById(R.id.preview_view);
        FrameLayout rootLay = (FrameLayout)findViewById(R.id.root);
        rectView = new RectView(this,screenWidth,screenHeight);
        rectView.invalidate();
        rootLay.addView(rectView);
        hintText = (TextView)findViewById(R.id.hint_text);
    }

    @Override
    public void onPreviewFrame(byte[] raw_data, Camera camera)
    {
        // Only the reference is kept; no copy is made.
        previewData = raw_data;
    }

    private Camera.Parameters parameters;

    /**
     * Starts from the first supported size. It takes 1280x720 outright, or 1024x576 or 960x540
     * when the current choice has a smaller area. Example: for [640x480, 960x540, 1024x576], the
     * areas 307200 < 518400 < 589824 move the choice to 960x540 and then to 1024x576, and the
     * method returns true. If the first size is already larger than both, neither replaces it, and
     * the result is false unless 1280x720 is listed.
     */
    private boolean getBestSize()
    {
        boolean flag = false;
        List <Camera.Size> sizeList =  parameters.getSupportedPreviewSizes();
        int i = 0;
        int min = 0;
        preWidth = sizeList.get(i).width;
        preHeight = sizeList.get(i).height;
        for(i = 0;i<sizeList.size();i++)
        {
            if((sizeList.get(i).width ==1280)&&(sizeList.get(i).height ==720))
            {
                preWidth = sizeList.get(i).width;
                preHeight = sizeList.get(i).height;
                flag = true;
                break;
            }
            else if((sizeList.get(i).width ==1024)&&(sizeList.get(i).height ==576))
            {
                min = 1024*576;
                if(preWidth*preHeight<min)
                {
                    preWidth = sizeList.get(i).width;
                    preHeight = sizeList.get(i).height;
                    flag =true;
                }

            }
            else if(( sizeList.get(i).width ==960)&&( sizeList.get(i).height ==540))
            {
                min = 960*540;
                if(preWidth*preHeight<min)
                {
                    preWidth = sizeList.get(i).width;
                    preHeight = sizeList.get(i).height;
                    flag =true;
                }
            }
        }

        return flag;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3)
    {
        parameters = camera.getParameters();

        // The chosen size is applied even when unsupported, so the preview still runs while the
        // hint reports it.
        boolean supportFlag = getBestSize();

        parameters.setPreviewSize(preWidth, preHeight);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);

        camera.setPreviewCallback(this);

        try
        {
            camera.setPreviewDisplay(holder);
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // Recreated on every surface change with the current preview size.
        cardInfo = new IDCardInfo(preWidth, preHeight);

        // The library is initialized only for a supported size and only while initResult is zero;
        // surfaceDestroyed sets a positive initResult back to zero, so a new surface initializes
        // again.
        if (initResult == 0)
        {
            if (supportFlag)
            {
                initResult = LibIDCard.cardInit(preWidth, preHeight);
            }
        }


        if (!supportFlag)
        {
            hintText.setText(R.string.camera_pixel_not_support);
        }
        if (initResult == -1)
        {
            hintText.setText(DATELIMIT);
        }
        camera.startPreview();

        // Both timers are started on every surface change.
        focusStart();
        detectStart();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
        // A camera kept from earlier is reused; if attaching the display fails, the field is
        // cleared.
        if(camera == null){
            camera = Camera.open();
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            camera = null;
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Cancelling the timers first stops new focus and detection work. doFocus also checks for
        // a null camera, which covers a focus message already queued.
        focusTimer.cancel();
        focusTimer = null;
        focusTask.cancel();
        focusTask = null;
        detectTimer.cancel();
        detectTimer = null;
        detectTask.cancel();
        detectTask = null;

        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;

        // Only a successful init is released; 0 or -1 skips the release.
        if (initResult > 0)
        {
            LibIDCard.cardRelease();
            initResult = 0;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            // Releasing here leaves initResult at zero, so surfaceDestroyed does not release a
            // second time.
            if (initResult > 0)
            {
                LibIDCard.cardRelease();
                initResult = 0;
            }

            finish();
        }
        else if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            if (initResult > 0)
            {
                LibIDCard.cardRelease();
                initResult = 0;
            }

            finish();

            // System.exit ends the whole process, not just this activity.
            System.exit(0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAutoFocus(boolean b, Camera camera)
    {

    }

    private void doFocus()
    {
        if (camera != null)
        {
            camera.autoFocus(this);
        }
    }

    private void focusStart()
    {
        // Non-daemon timer threads; surfaceDestroyed cancels them.
        focusTimer = new Timer(false);
        // The task only posts message 2; uiHandler then calls doFocus on the main thread.
        focusTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = 2;
                uiHandler.sendMessage(msg);
            }
        };

        focusTimer.schedule(focusTask, F_DELAY, F_PERIOD);
    }

    private void detectStart()
    {
        detectTimer = new Timer(false);
        detectTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // While flag is set a scan is still pending, so this tick starts nothing.
                if (flag)
                {
                    return;
                }

                // Detection runs only after a successful init; with 0 or -1 the task does nothing.
                if (initResult > 0)
                {
                    flag = true;
                    // The frame is taken at this moment. rectView.drawEdges is passed as the same
                    // array, not a copy.
                    ProcessThread processThread = new ProcessThread(uiHandler, previewData, cardInfo, rectView.drawEdges);
                    processThread.setPriority(Thread.MAX_PRIORITY);
                    processThread.start();
                }

            }
        };
        detectTimer.schedule(detectTask, D_DELAY, D_PERIOD);
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // arg1 is the value cardProcess returned. 0 asks the user to reposition the
                    // card, 1 is success, and 2 takes the refocus countdown.
                    switch (message.arg1) {
                        case 0:
                            flag = false;
                            hintText.setText(R.string.put_idcard_in_correct_place);
                            rectView.invalidate();
                            break;

                        // flag stays true on success, so no further scan starts before the
                        // activity finishes.
                        case 1:

                            rectView.invalidate();

                            showResult();

                            break;

                        case 2:

                            flag = false;

                            // Countdown trace: at 0 it refocuses and sets 3. The next three
                            // results of 2 count down from 3 to 0 without focusing, so every
                            // fourth such result refocuses.
                            if(focusTime == 0)
                            {
                                focusTime = 3;

                                doFocus();
                            }
                            else
                            {
                                focusTime--;
                            }

                            rectView.invalidate();

                            break;
                    }
                    break;
                case 2:
                    doFocus();
                    break;

            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Stops the looping vibration started by showResult.
        vibrator.cancel();
    }

    /**
     * Runs one LibIDCard.cardProcess call off the main thread and posts its return value as
     * message 1 in arg1.
     */
    private class ProcessThread extends Thread {
        public Context context;
        public Handler uiHandler;
        public byte[] raw_data;
        public boolean[] edges;
        IDCardInfo card_info;

        public ProcessThread(Handler handler, byte[] data, IDCardInfo card_info, boolean[] edges) {
            this.uiHandler = handler;
            this.raw_data = data;
            this.card_info = card_info;
            this.edges = edges;
        }

        public void run() {

            // -20 is the most favorable nice value, applied on top of the Thread.MAX_PRIORITY set
            // by the caller.
            android.os.Process.setThreadPriority(-20);

            int result = LibIDCard.cardProcess(raw_data, card_info, edges);

            sendMsg(result);
        }

        public void sendMsg(int result) {

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = result;
            uiHandler.sendMessage(msg);
        }

        public void destroy() {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the busy flag when request 1 returns, so the detection timer can start scans
        // again.
        if (requestCode == 1) {

            flag = false;
        }
    }

    private void showResult() {
        long[] pattern = {0, 50}; // OFF/ON/OFF/ON...
        // Repeat index 1 loops the pattern from its 50 ms entry, so the vibration continues until
        // onStop cancels it.
        vibrator.vibrate(pattern, 1);
        // Passes the filled cardInfo to GetIDCard before the activity closes.
        GetIDCard.getInstance(CameraActivity.this, null).returnIDCard(cardInfo);
        finish();
    }
}
