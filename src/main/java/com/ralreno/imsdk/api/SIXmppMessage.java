/*
 * Holds one chat message with its text, media file ids, local paths and the status fields the
 * stores keep. The send methods upload a local file and record the returned file id on this object
 * before telling the caller. downloadFile works the other way, filling in the local path from a
 * file id. Equality and hashing use the message id alone, so lists and sets treat two copies of a
 * message as the same.
 */
package com.ralreno.imsdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.util.fastdfs.Fastdfs;
import com.ralreno.imsdk.util.fastdfs.FastdfsFactory;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One IM message as the SDK stores and sends it. It goes through intents, so it is Serializable.
 * The ContentType ordinal is written to the databases: append new kinds before TYPE_UNKNOWN only.
 */
public class SIXmppMessage implements Serializable {
	/**
	 * Fixed version id; changing it makes instances serialized earlier fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/** Local folder for downloaded files; the same folder as IMDataDB.FILE_TEMP_DIC. */
	public static String FILE_TEMP_DIC = "";

	public enum ContentType {
		TYPE_TEXT, TYPE_IMAGE, TYPE_AUDIO, TYPE_VIDEO, TYPE_LOC, TYPE_DYN_EXP, TYPE_TALK_PIC, TYPE_SNAP_PIC,
		TYPE_FILE, TYPE_NEWS, TYPE_INTERCOM, TYPE_APP_MSG, TYPE_GROUP_SYS_NOTI, TYPE_PUBLICACCOUNT_SYS_NOTI,
		TYPE_MUSIC, TYPE_APP_NOTI, TYPE_HTML_TEXT, TYPE_SYSTEM, TYPE_HTML_TEXT_2, TYPE_PUBLICACCOUNT_NAMECARD,
		TYPE_IMAGE_TEXT, TYPE_FRIENDCIRCLE_NOTI, TYPE_VIDEO_CONF, TYPE_HTML_TEXT_GENERAL, TYPE_LINK_MSG,
		TYPE_SHAKE, TYPE_KNOWLEDGE, TYPE_YINWEN_MSG, TYPE_YINWEN_EXPERT, TYPE_YINWEN_SHORT, TYPE_YIWEN_AFFICHE,
		TYPE_YIWEN_JIEBANF, TYPE_YIWEN_DUTYROOM, TYPE_YIWEN_CIRCLE, TYPE_YIWEN_LOG_UPLOAD, TYPE_UNKNOWN
	}

	public enum SourceType {
		SEND_MESSAGE, RECEIVE_MESSAGE, SYSTEM_MESSAGE
	}

	public enum SendStatus {
		STATUS_NULL, STATUS_DRAFT, STATUS_SENT, STATUS_ARRIVED, STATUS_READED, STATUS_ERROR
	}

	public enum Device {
		DEVICE_UNKNOWN, DEVICE_ANDROID
	}

	public enum DownloadType {
		TYPE_THUMBNAIL, TYPE_IMAGE, TYPE_AUDIO, TYPE_VIDEO
	}

	/** Subtype of a link message; its ordinal + 1 goes on the wire. */
	public enum LinkMsgType {
	}

	public interface OnDownloadFileFinishListener {
		void onDownloadFinish(SIXmppMessage message, boolean success);
	}

	public interface OnSendFileFinishListener {
		void onSendFileFinish(boolean success);
	}

	/**
	 * Message id; equals and hashCode rely on it alone, so it should be set before the message
	 * goes into a set or serves as a map key.
	 */
	private String id;
	private String from;
	private String to;
	private String nickname;
	private String title;
	private long time;
	private String textContent;
	/**
	 * These defaults make a fresh instance an outgoing Android text message with no send status
	 * yet.
	 */
	private ContentType contentType = ContentType.TYPE_TEXT;
	private SourceType sourceType = SourceType.SEND_MESSAGE;
	private SendStatus status = SendStatus.STATUS_NULL;
	private Device device = Device.DEVICE_ANDROID;
	private String imageFileId, imageName, imagePath;
	private long imageFileSize;
	private String thumbnailFileId, thumbnailPath;
	private String audioFileId, audioName, audioPath;
	private long audioFileSize;
	private String videoFileId, videoName, videoPath;
	private long videoFileSize;
	private int snapTime;
	/**
	 * Flags are kept as the strings "0" and "1" rather than booleans; these are the starting
	 * values of a fresh instance.
	 */
	private String newMsgFlag = "0";
	private String onconActive = "1";
	private String onconArrived = "0";
	private String onconRead = "0";
	/**
	 * Never null: it starts empty, and setYiwenMap replaces a null argument with a new empty map.
	 */
	private Map<String, String> yiwenMap = new HashMap<String, String>();

	/**
	 * Public fields with no accessors; they are read and written directly.
	 */
	public String read_ids;
	public String noread_count;
	public String group_type;
	public String group_question_id;
	public String departUserName;
	public String userName;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }
	public String getTo() { return to; }
	public void setTo(String to) { this.to = to; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
	public String getTextContent() { return textContent; }
	public void setTextContent(String textContent) { this.textContent = textContent; }
	public ContentType getContentType() { return contentType; }
	public void setContentType(ContentType contentType) { this.contentType = contentType; }
	public SourceType getSourceType() { return sourceType; }
	public void setSourceType(SourceType sourceType) { this.sourceType = sourceType; }
	public SendStatus getStatus() { return status; }
	public void setStatus(SendStatus status) { this.status = status; }
	public void setDevice(Device device) { this.device = device; }
	public String getImageFileId() { return imageFileId; }
	public void setImageFileId(String imageFileId) { this.imageFileId = imageFileId; }
	public String getImageName() { return imageName; }
	public void setImageName(String imageName) { this.imageName = imageName; }
	public String getImagePath() { return imagePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public long getImageFileSize() { return imageFileSize; }
	public void setImageFileSize(long imageFileSize) { this.imageFileSize = imageFileSize; }
	public String getThumbnailFileId() { return thumbnailFileId; }
	public void setThumbnailFileId(String thumbnailFileId) { this.thumbnailFileId = thumbnailFileId; }
	public String getThumbnailPath() { return thumbnailPath; }
	public void setThumbnailPath(String thumbnailPath) { this.thumbnailPath = thumbnailPath; }
	public String getAudioFileId() { return audioFileId; }
	public void setAudioFileId(String audioFileId) { this.audioFileId = audioFileId; }
	public String getAudioName() { return audioName; }
	public void setAudioName(String audioName) { this.audioName = audioName; }
	public String getAudioPath() { return audioPath; }
	public void setAudioPath(String audioPath) { this.audioPath = audioPath; }
	public long getAudioFileSize() { return audioFileSize; }
	public void setAudioFileSize(long audioFileSize) { this.audioFileSize = audioFileSize; }
	public String getVideoFileId() { return videoFileId; }
	public void setVideoFileId(String videoFileId) { this.videoFileId = videoFileId; }
	public String getVideoName() { return videoName; }
	public void setVideoName(String videoName) { this.videoName = videoName; }
	public String getVideoPath() { return videoPath; }
	public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
	public long getVideoFileSize() { return videoFileSize; }
	public void setVideoFileSize(long videoFileSize) { this.videoFileSize = videoFileSize; }
	public int getSnapTime() { return snapTime; }
	public void setSnapTime(int snapTime) { this.snapTime = snapTime; }
	public String getNewMsgFlag() { return newMsgFlag; }
	public void setNewMsgFlag(String newMsgFlag) { this.newMsgFlag = newMsgFlag; }
	public void setOnconActive(String onconActive) { this.onconActive = onconActive; }
	public String getOnconArrived() { return onconArrived; }
	public void setOnconArrived(String onconArrived) { this.onconArrived = onconArrived; }
	public void setOnconRead(String onconRead) { this.onconRead = onconRead; }

	/**
	 * Returns the live map, not a copy, so callers can add entries to it directly.
	 */
	public Map<String, String> getYiwenMap() { return yiwenMap; }

	public void setYiwenMap(Map<String, String> yiwenMap) {
		// A non-null map is kept by reference, not copied, so later changes by the caller show
		// through.
		this.yiwenMap = yiwenMap == null ? new HashMap<String, String>() : yiwenMap;
	}

	/** Uploads the image (it serves as its own thumbnail) and sets both file ids. */
	public void sendImageFile(Context context, final OnSendFileFinishListener listener) {
		// The same returned id is stored as both the image and the thumbnail id, so a later
		// thumbnail download fetches the full image.
		upload(context, imagePath, new Fastdfs.onUploadFinishLisener() {
			public void onUploadFinish(boolean success, String retmsg) {
				if (success) {
					imageFileId = retmsg;
					thumbnailFileId = retmsg;
				}
				// Called on success and on failure alike; the ids change only on success, so a
				// failed upload leaves any earlier ids in place.
				listener.onSendFileFinish(success);
			}
			public void onUploadFinishToData(boolean success, com.ralreno.imsdk.util.fastdfs.FastData data) {
			}
		});
	}

	public void sendAudioFile(Context context, final OnSendFileFinishListener listener) {
		// Records only the audio id; the thumbnail id is left untouched.
		upload(context, audioPath, new Fastdfs.onUploadFinishLisener() {
			public void onUploadFinish(boolean success, String retmsg) {
				if (success) {
					audioFileId = retmsg;
				}
				listener.onSendFileFinish(success);
			}
			public void onUploadFinishToData(boolean success, com.ralreno.imsdk.util.fastdfs.FastData data) {
			}
		});
	}

	public void sendVideoFile(Context context, final OnSendFileFinishListener listener) {
		// Same pattern as the audio upload, storing the returned id as the video id.
		upload(context, videoPath, new Fastdfs.onUploadFinishLisener() {
			public void onUploadFinish(boolean success, String retmsg) {
				if (success) {
					videoFileId = retmsg;
				}
				listener.onSendFileFinish(success);
			}
			public void onUploadFinishToData(boolean success, com.ralreno.imsdk.util.fastdfs.FastData data) {
			}
		});
	}

	/** A TYPE_FILE message keeps its local path in imagePath and its id in imageFileId. */
	public void sendFile(Context context, final OnSendFileFinishListener listener) {
		upload(context, imagePath, new Fastdfs.onUploadFinishLisener() {
			public void onUploadFinish(boolean success, String retmsg) {
				if (success) {
					imageFileId = retmsg;
				}
				listener.onSendFileFinish(success);
			}
			public void onUploadFinishToData(boolean success, com.ralreno.imsdk.util.fastdfs.FastData data) {
			}
		});
	}

	private void upload(Context context, String path, Fastdfs.onUploadFinishLisener lisener) {
		// An empty path or a missing file fails at once on the caller's thread with a null result,
		// before any client is created.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			lisener.onUploadFinish(false, null);
			return;
		}
		// A new HTTP client is made for each upload.
		FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP).upload(path, lisener);
	}

	/**
	 * Fetches the file of the given kind into FILE_TEMP_DIC, named by its file id, and sets the
	 * matching local path. The listener is told on the download thread.
	 */
	public void downloadFile(Context context, final DownloadType type, final OnDownloadFileFinishListener listener) {
		String fileId;
		// DownloadType decides which file id is read here and which path is set later; TYPE_VIDEO
		// falls to the default branch.
		switch (type) {
		case TYPE_THUMBNAIL:
			fileId = thumbnailFileId;
			break;
		case TYPE_IMAGE:
			fileId = imageFileId;
			break;
		case TYPE_AUDIO:
			fileId = audioFileId;
			break;
		default:
			fileId = videoFileId;
			break;
		}
		// A missing file id of that kind means an immediate failure report on the caller's thread.
		if (TextUtils.isEmpty(fileId)) {
			listener.onDownloadFinish(this, false);
			return;
		}
		// The file id is joined to the folder with no separator added, so the folder string must
		// end in one; an id like "a/b.jpg" gives the path folder + "a/b.jpg".
		final String dst = IMDataDB.FILE_TEMP_DIC + fileId;
		// Creates the target's parent folders, including any that come from separators inside the
		// file id.
		new File(dst).getParentFile().mkdirs();
		// Kept because inside the anonymous listener, this refers to the listener, not the
		// message.
		final SIXmppMessage self = this;
		// The path fields are written from the download thread just before the listener runs.
		FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP).download(fileId, dst, new Fastdfs.OnDownloadFinishLisener() {
			public void onDownloadFinish(boolean success) {
				// The local path is set only on success; on failure the earlier path stays.
				if (success) {
					switch (type) {
					case TYPE_THUMBNAIL:
						thumbnailPath = dst;
						break;
					case TYPE_IMAGE:
						imagePath = dst;
						break;
					case TYPE_AUDIO:
						audioPath = dst;
						break;
					default:
						videoPath = dst;
						break;
					}
				}
				// Reported in every case, with success telling whether the chosen path was filled
				// in.
				listener.onDownloadFinish(self, success);
			}
		});
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SIXmppMessage)) return false;
		// Two messages are equal only if their ids match; with a null id, a message equals nothing
		// but itself.
		return id != null && id.equals(((SIXmppMessage) o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: the hash of the id, or 0 when the id is null.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		// Includes the text content, so any log of a message shows what was written.
		return "SIXmppMessage{id=" + id + ", from=" + from + ", to=" + to + ", type=" + contentType
				+ ", status=" + status + ", text=" + textContent + "}";
	}
}
