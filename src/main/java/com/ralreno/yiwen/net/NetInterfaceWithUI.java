/*
 * Runs network requests on a background thread while an optional cancellable progress dialog is
 * shown, then hands the result to a listener. Each public request method wraps its work in a
 * HandleInterface and passes it to showProgressDialog. That method may show the dialog, then
 * starts a new thread that runs the work. If the work returns null, it substitutes a status "1"
 * result. It then calls the listener's finish and dismisses the dialog. The listener is therefore
 * called on the worker thread, not the UI thread. Cancelling the dialog closes the NetInterface
 * and notifies an optional OnCancelListener.
 */
package com.ralreno.yiwen.net;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.GifFaceData;
import com.ralreno.yiwen.bean.db.FaceHelper;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.InfoProgressDialog;

import org.json.JSONObject;

public class NetInterfaceWithUI implements
        DialogInterface.OnCancelListener {
    /**
     * Values for lable that select a specific loading message; any other value leaves the dialog's
     * current text in place.
     */
    public final static int REGISTER = 1;
    public final static int LOGIN = 2;
    private NetInterface netInterface;
    private NetInterfaceListener mNetInterfaceListener;
    private OnCancelListener mOnCancelListener;
    private Context context;
    private InfoProgressDialog dialog;
    private boolean showDialog = true;
    /**
     * One-shot message selector set through setShowDialog(boolean, int) and reset to 0 once
     * applied; the dialog keeps that text for later requests until it is changed again.
     */
    private int lable;

    /**
     * The NetInterface and dialog are created once here with the default loading text, and this
     * object is registered as the dialog's cancel listener so that cancelling reaches onCancel.
     */
    public NetInterfaceWithUI(Context context,
                              NetInterfaceListener mNetInterfaceListener) {
        super();
        this.context = context;
        this.mNetInterfaceListener = mNetInterfaceListener;
        this.netInterface = new NetInterface(context);
        this.dialog = new InfoProgressDialog(context,
                R.style.NormalProgressDialog);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.setOnCancelListener(this);
    }


    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setShowDialog(boolean showDialog, int label) {
        this.showDialog = showDialog;
        this.lable = label;
    }

    /**
     * Sends the photo with the session id and staff id taken from AccountData. A null response, a
     * missing or JSON-null status, or any exception gives status "1". Otherwise the status is
     * copied and the whole JSON object becomes the payload through setObj.
     */
    public void uploadPhoto(final String tag, final String photo_type,
                            final String photo_content) {
        showProgressDialog(new HandleInterface() {

            @Override
            public NetInterfaceStatusDataStruct run() {
                JSONObject jsonobject = netInterface.uploadPhoto(AccountData
                                .getInstance().getSessionId(),
                        AccountData.getInstance().getStaffId(), photo_type,
                        photo_content);
                NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
                try {
                    if (jsonobject == null || jsonobject.isNull("status")) {
                        mNetInterfaceStatusDataStruct.setStatus("1");
                    } else {
                        String status = jsonobject.getString("status");
                        mNetInterfaceStatusDataStruct.setStatus(status);
                        mNetInterfaceStatusDataStruct.setObj(jsonobject);
                    }
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                    mNetInterfaceStatusDataStruct.setStatus("1");
                }
                return mNetInterfaceStatusDataStruct;
            }
        });
    }


    /**
     * Fetches face data for mobile and parses it for image_name against the database of the
     * current user's FaceHelper. If StringUtils2.isNull reports the string as null, the work
     * returns null, which showProgressDialog turns into status "1". Otherwise the status is "0"
     * whatever the parse returns.
     */
    public void getFaceFileFromimage_name(final String mobile,
                                          final String image_name) {
        showProgressDialog(new HandleInterface() {

            @Override
            public NetInterfaceStatusDataStruct run() {
                String faceString = netInterface.getFaceFileString(mobile);
                NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = null;
                if (!StringUtils2.isNull(faceString)) {
                    mNetInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
                    GifFaceData GifFaceData = FaceHelper
                            .parseFaceJsonFromNetToimage_name(
                                    faceString,
                                    FaceHelper.getInstance(
                                            AccountData.getInstance()
                                                    .getUsername()).db,
                                    image_name);
                    mNetInterfaceStatusDataStruct.setStatus("0");
                    mNetInterfaceStatusDataStruct.setObj(GifFaceData);
                }
                return mNetInterfaceStatusDataStruct;
            }
        });
    }

    /**
     * Returns NetInterface's struct unchanged, so its status rules apply; a null from it becomes
     * status "1".
     */
    public void put_send_invitation(final String invite_mobile,
                                    final String invited_mobile, final String invite_type) {
        showProgressDialog(new HandleInterface() {

            @Override
            public NetInterfaceStatusDataStruct run() {
                return netInterface.put_send_invitation(invite_mobile,
                        invited_mobile, invite_type);
            }
        });
    }

    /**
     * Unit of work run on the thread started by showProgressDialog; returning null signals
     * failure.
     */
    private interface HandleInterface {
        public NetInterfaceStatusDataStruct run();
    }

    private void showProgressDialog(final HandleInterface handleInterface) {
        if (handleInterface == null) {
            return;
        }

        try {
            // The label is applied only when the dialog will be shown; with showDialog false,
            // lable keeps its value for a later request.
            if (showDialog) {
                if (lable == REGISTER) {
                    dialog.setMessage(context.getResources().getText(
                            R.string.tip_register_loading));
                    lable = 0;
                } else if (lable == LOGIN) {
                    dialog.setMessage(context.getResources().getText(
                            R.string.tip_login_loading));
                    lable = 0;
                }
                // A failure to show the dialog is only logged, and the request still runs.
                try {
                    dialog.show();
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                }
            }
            // Each call starts its own thread, so overlapping requests share the single dialog and
            // listener.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    NetInterfaceStatusDataStruct mNetInterfaceStatusDataStruct = null;
                    mNetInterfaceStatusDataStruct = handleInterface.run();
                    if (mNetInterfaceStatusDataStruct != null) {
                        if (mNetInterfaceListener != null) {
                            mNetInterfaceListener
                                    .finish(mNetInterfaceStatusDataStruct);

                        }
                    } else {
                        // The null result is replaced so the listener always receives a non-null
                        // struct.
                        mNetInterfaceStatusDataStruct = new NetInterfaceStatusDataStruct();
                        mNetInterfaceStatusDataStruct.setStatus("1");
                        if (mNetInterfaceListener != null) {
                            mNetInterfaceListener
                                    .finish(mNetInterfaceStatusDataStruct);
                        }
                    }
                    // showDialog is read again here on the worker thread, so changing it while a
                    // request runs decides whether this dismiss happens.
                    if (showDialog) {
                        dialog.dismiss();
                    }
                }
            }).start();

        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }

    public interface NetInterfaceListener {
        public abstract void finish(
                NetInterfaceStatusDataStruct netInterfaceStatusDataStruct);
    }

    /**
     * Closes the NetInterface; the thread already started by showProgressDialog is not interrupted
     * here and can still call finish.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

        if (netInterface != null) {
            netInterface.close();
        }

        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }

    public void setOnCancelListener(OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }

    public interface OnCancelListener {
        public void onCancel();
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    /**
     * Passes NetInterface's struct straight through; a null from it becomes status "1".
     */
    public void get_app_template(final String vcode, final int type) {
        showProgressDialog(new HandleInterface() {
            @Override
            public NetInterfaceStatusDataStruct run() {
                return netInterface.get_app_template(vcode, type);
            }
        });
    }

}
