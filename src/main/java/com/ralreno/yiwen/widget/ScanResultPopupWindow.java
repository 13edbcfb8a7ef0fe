/*
 * Full-screen popup that shows one scan result, either as text or as a small image loaded from a
 * URL. The constructor inflates the layout and adds a long-click on the text that offers to copy
 * it to the clipboard. It also makes the window focusable so that the back key, or a tap above the
 * content panel, dismisses it. setValue stores the result in the public fields and posts a message
 * to mHandler, which switches the visible views and fills in the text or starts the image load.
 * The loader's callback then sets the bitmap and records the loaded URL in local_smallUrl.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.Constants;
import com.ralreno.yiwen.utils.AsyncImageLoader;
import com.ralreno.yiwen.utils.StringUtils2;

public class ScanResultPopupWindow extends PopupWindow {
    private Context mContext;
    private View mMenuView;
    public TextView btn_cancel;
    public TextView btn_confirm;
    public TextView scan_tv;
    private ImageView scan_iv;
    private LinearLayout image_ll;
    /**
     * Last text set by setValue. It is read by the long-click dialog and shown in text mode.
     */
    public String text = "";
    public String local_smallUrl = "";
    public String local_bigUrl = "";
    public String remote_smallUrl = "";
    public String remote_bigUrl = "";

    /**
     * Message codes for mHandler: TEXTINFO shows the text and IMAGEINFO shows the image.
     */
    private final int TEXTINFO = 1;
    private final int IMAGEINFO = 2;

    @SuppressWarnings("deprecation")
    public ScanResultPopupWindow(final Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.y_scan_widget_popwin, null);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        btn_confirm = (TextView) mMenuView.findViewById(R.id.btn_confirm);
        scan_tv = (TextView) mMenuView.findViewById(R.id.scan_tv);
        scan_tv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only a non-empty result opens the copy dialog. The message embeds the text, and
                // Confirm copies it through the android.text ClipboardManager.
                if(!StringUtils2.isNull(text)){
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getString(R.string.memo))
                            .setMessage(String.format(mContext.getString(R.string.barcode_one_dimen_success2), StringUtils2.repNull(text)))
                            .setPositiveButton(mContext.getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                            cmb.setText(StringUtils2.repNull(text));//复制扫描结果
                                        }
                                    })
                            .setNegativeButton(mContext.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                }
                // Returning false leaves the long click unconsumed, so the view's default
                // long-press handling can still run.
                return false;
            }
        });

        scan_iv = (ImageView) mMenuView.findViewById(R.id.scan_iv);
        image_ll = (LinearLayout) mMenuView.findViewById(R.id.image_ll);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout)
                        .getBottom();
                int top = mMenuView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == event.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // The window and its root view are made focusable so the root view receives key events,
        // which the back-key listener depends on.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);

        this.setBackgroundDrawable(null);

        // Dismisses when a finger lifts at a y, in root-view coordinates, above the top of
        // pop_layout. Touches inside or below it are consumed with no effect. Example: with
        // pop_layout starting at y 800, a lift at y 300 closes the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int top = mMenuView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses the popup. Returning false lets the key event continue to other
                // handlers.
                if (keyCode == event.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }


    /**
     * A non-empty remote_smallUrl selects image mode, and text is then ignored. Otherwise the text
     * is stored and shown. The view change is posted to mHandler instead of being applied here.
     */
    public void setValue(String text, String remote_smallUrl, String remote_bigUrl) {
        if(!StringUtils2.isNull(remote_smallUrl)){
            this. remote_smallUrl = remote_smallUrl;
            this.remote_bigUrl = remote_bigUrl;
            mHandler.sendEmptyMessage(IMAGEINFO);
        }else{
            this.text = text;
            mHandler.sendEmptyMessage(TEXTINFO);
        }

    }

    /**
     * Bound to the thread that built the popup, so the view updates requested by setValue run on
     * that thread's looper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEXTINFO:
                    image_ll.setVisibility(View.GONE);
                    scan_tv.setVisibility(View.VISIBLE);
                    scan_iv.setVisibility(View.GONE);
                    scan_tv.setText(StringUtils2.repNull(text));
                    break;

                case IMAGEINFO:
                    image_ll.setVisibility(View.VISIBLE);
                    scan_tv.setVisibility(View.GONE);
                    scan_iv.setVisibility(View.VISIBLE);
                    // Only the small image is loaded for display.
                    loadImage(remote_smallUrl, scan_iv);
                    break;
            }
        };
    };

    private void loadImage(String url, final ImageView imageView) {
        String filenm = "";
        String fileurl = "";
        // The file name is the part after the last slash. For example, img/a/b.jpg gives b.jpg and
        // a local path of FRIENDCIRCLE_IMGPATH + b.jpg. A URL with no slash, or with its only
        // slash at index 0, leaves the name empty and nothing is loaded.
        if (url.lastIndexOf("/") > 0) {
            filenm = url.substring(url.lastIndexOf("/") + 1);
        }
        fileurl = Constants.FRIENDCIRCLE_IMGPATH + filenm;
        try {
            AsyncImageLoader asyncImageLoader = AsyncImageLoader
                    .getInstance();
            if (!StringUtils2.isNull(url)
                    && !StringUtils2.isNull(filenm)) {
                asyncImageLoader.loadDrawable(url,
                        fileurl, new AsyncImageLoader.ImageCallback() {
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUrl) {
                                // Records the URL passed to the callback in local_smallUrl and
                                // treats the drawable as a BitmapDrawable.
                                if (imageDrawable != null) {
                                    local_smallUrl = imageUrl;
                                    Bitmap bitmap = ((BitmapDrawable) imageDrawable)
                                            .getBitmap();
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
            }

        } catch (Exception ex) {
        }
    }

}
