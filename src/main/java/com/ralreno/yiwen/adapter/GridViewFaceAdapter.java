/*
 * Shows the faces of one class as square image cells and sends a tapped face into the group chat.
 * The constructor filters the application's face table under key "0" by class name. The setters
 * supply the chat, the question id and a listener after construction. A tap builds
 * "image_name.extension_name" and picks a plain or a question face message by questionId. It then
 * appends the returned message to the shared message list and calls the listener.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.imsdk.api.SIXmppGroupChat;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.GifFaceData;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.ResourceUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.input.IMThreadData;

import java.util.ArrayList;

/**
 * One page of the face bar: the faces of one face class. A tap sends the face to the group
 * (as a question message while a question is open) and tells the listener.
 */
public class GridViewFaceAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GifFaceData> faces = new ArrayList<GifFaceData>();
	private ArrayList<SIXmppMessage> msgs;
	private String phone;
	private SIXmppThreadInfo.Type type;
	private EditText editText;
	private int index;
	private SIXmppGroupChat mGroupChat;
	private String mOnconId;
	private IMThreadData.Type threadType;
	private String questionId;
	private FaceGroupLister mFaceListener;

	public GridViewFaceAdapter(Context context, String className, ArrayList<SIXmppMessage> msgs,
							   String phone, SIXmppThreadInfo.Type type, EditText editText, int index) {
		this.mContext = context;
		this.msgs = msgs;
		this.phone = phone;
		this.type = type;
		this.editText = editText;
		this.index = index;
		// When there is no table under "0" or className is null, the page stays empty.
		ArrayList<GifFaceData> all = MyApplication.mfaceDatas.get("0");
		if (all != null) {
			for (GifFaceData face : all) {
				if (className != null && className.equals(face.getClass_name())) {
					faces.add(face);
				}
			}
		}
	}

	public void setmGroupChat(SIXmppGroupChat mGroupChat) {
		this.mGroupChat = mGroupChat;
	}

	public void setmOnconId(String mOnconId, IMThreadData.Type threadType) {
		this.mOnconId = mOnconId;
		this.threadType = threadType;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setmFaceListener(FaceGroupLister mFaceListener) {
		this.mFaceListener = mFaceListener;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GifFaceData face = faces.get(position);
		// A new ImageView is made for every cell, and convertView is not reused.
		ImageView imageView = new ImageView(mContext);
		// The first page (index 0) uses 30 dp cells, and every other page uses 60 dp.
		int size = ImageUtil.convertDipToPx(mContext, index == 0 ? 30 : 60);
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		int idx = ResourceUtil.getRawIdx(face.getImage_name());
		// A non-positive resource id leaves the cell blank, but it can still be tapped.
		if (idx > 0) {
			imageView.setImageResource(idx);
		}
		imageView.setContentDescription(face.getImage_des());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFace(face);
			}
		});
		return imageView;
	}

	private void sendFace(GifFaceData face) {
		// Until setmGroupChat is called, a tap sends nothing and the listener is not told.
		if (mGroupChat == null) {
			return;
		}
		String name = face.getImage_name() + "." + face.getExtension_name();
		SIXmppMessage msg;
		// For example, a questionId of null or "-999" sends a plain face message. "q1" sends a
		// question face message for q1 with the fixed "2" argument.
		if (StringUtils2.isNull(questionId) || "-999".equals(questionId)) {
			msg = mGroupChat.sendDynExpMessage(name, face.getImage_des(), type);
		} else {
			msg = mGroupChat.sendQuestionDynExpMessage(questionId, "2", name, face.getImage_des(), type);
		}
		// A null result from the chat is not added to the list, but the listener is told either
		// way.
		if (msg != null && msgs != null) {
			msgs.add(msg);
		}
		if (mFaceListener != null) {
			mFaceListener.faceSendResult();
		}
	}

	public interface FaceGroupLister {
		void faceSendResult();
	}
}
