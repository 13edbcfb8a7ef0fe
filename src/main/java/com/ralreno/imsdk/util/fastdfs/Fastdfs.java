/*
 * Runs file uploads, downloads and deletes on new threads and reports each outcome to a listener.
 * Each public call builds a worker thread that keeps this instance and calls uploadFile,
 * downloadFile or deleteFile on it. The thread then turns the result into success or failure: for
 * uploads a non-empty id other than "null", and for downloads and deletes a return of 0. The three
 * methods here return failure values, so real results come from the subclass that the factory
 * creates. Callbacks run on the worker thread, not the caller's, and a thrown exception is logged
 * and reported as failure.
 */
package com.ralreno.imsdk.util.fastdfs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralreno.imsdk.data.Constants;

import java.io.File;

public class Fastdfs {
	/**
	 * 上传文件，并获取上传后的文件id
	 * 
	 * @param filePath
	 * 
	 * @param lisener
	 * 
	 */
	public void upload(String filePath, final onUploadFinishLisener lisener) {
		// On this path the result comes through onUploadFinish with the file id, and
		// onUploadFinishToData is not called.
		UploadThread thread = new UploadThread(this, filePath, lisener);
		thread.start();
	}

	/**
	 * 上传文件，并获取上传后的文件id,获取传入fastdata回传到回调
	 * 
	 * @param data
	 * 
	 * @param lisener
	 * 
	 */
	public void upload(FastData data, final onUploadFinishLisener lisener) {
		// The result comes through onUploadFinishToData. The data must be non-null, because the
		// thread constructor reads its localfilePath.
		UploadThread thread = new UploadThread(this, data, lisener);
		thread.start();
	}

	/**
	 * 下载文件
	 * 
	 * @param file_id
	 *            ：文件id
	 * @param dstFilePath
	 *            ：文件保存路径
	 * @param lisener
	 *            :接口
	 */
	public void download(final String file_id, final String dstFilePath,
			final OnDownloadFinishLisener lisener) {
		// If the result is non-zero, the thread removes whatever is at dstFilePath before
		// reporting failure.
		DownloadThread thread = new DownloadThread(this, file_id, dstFilePath, lisener);
		thread.start();

	}


	/**
	 * 根据文件路径，删除文件
	 * 
	 * @param filePath
	 */
	private static boolean deleteF(String filePath) {
		// A true result means the file existed, not that delete() removed it, because delete's
		// return value is ignored.
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除文件
	 * 
	 * @param fileId
	 *            :文件id
	 * @param lisener
	 *            :接口
	 */
	public void delete(final String fileId, final OnDeleteFinishLisener lisener) {
		DeleteThread thread = new DeleteThread(this, fileId, lisener);
		thread.start();
	}

	/**
	 * 上传文件的接口
	 * 
	 * @param name
	 *            :本地文件路径
	 * @return ：文件服务器文件id，唯一确定文件
	 */
	public String uploadFile(String name) {
		// UploadThread treats this null as a failed upload.
		return null;
	}
	
	public int downloadFile(final String file_id, final String dstFilePath) {
		// DownloadThread counts only 0 as success, so this -1 always reports failure.
		return -1;
	}
	
	public int deleteFile(String fildId) {
		// DeleteThread counts only 0 as success, so this -1 always reports failure.
		return -1;
	}
	
	/**
	 * Each upload gets exactly one of these callbacks, picked by the upload overload that started
	 * it.
	 */
	public interface onUploadFinishLisener {
		public void onUploadFinish(boolean success, String retmsg);
		public void onUploadFinishToData(boolean success, FastData data);
	}


	public interface OnDownloadFinishLisener {
		public void onDownloadFinish(boolean success);
	}

	public interface OnDeleteFinishLisener {
		public void onDeleteFinish(boolean success);
	}
	
	/**
	 * 上传线程
	 * 
	 */
	private static class UploadThread extends Thread {
		private String mFilePath = null;
		private onUploadFinishLisener mLisener = null;
		private Fastdfs mFastdfs = null;
		/**
		 * Null here marks a path-based upload and selects onUploadFinish over
		 * onUploadFinishToData.
		 */
		private FastData fastData;

		public UploadThread(Fastdfs fastfds, String filePath,
				onUploadFinishLisener lisener) {
			mFilePath = filePath;
			mLisener = lisener;
			this.mFastdfs = fastfds;
		}
		public UploadThread(Fastdfs fastfds, FastData data,
				onUploadFinishLisener lisener) {
			this.fastData = data;
			mFilePath = data.localfilePath;
			mLisener = lisener;
			this.mFastdfs = fastfds;
		}

		public void run() {
			try {
				// Gives this new thread a message queue, so the Handler created in finally can
				// bind to it.
				Looper.prepare();
				String file_id = mFastdfs.uploadFile(mFilePath);
				Log.i("**********语音路径", file_id+mFilePath);
				if (mLisener != null) {
					// For example, an empty id or "NULL" counts as a failure, just like null.
					if(!TextUtils.isEmpty(file_id) && !"null".equalsIgnoreCase(file_id)) {
						if(fastData != null) {
							// This writes the id into the caller's own FastData object and returns
							// that object, not a copy.
							fastData.remotefilePath = file_id;
							mLisener.onUploadFinishToData(true, fastData);
						}else{
							mLisener.onUploadFinish(true, file_id);
						}
					} else {
						if(fastData != null) {
							// Failure through the FastData path passes the original data, so the
							// listener can tell which upload failed.
							mLisener.onUploadFinishToData(false, fastData);
						}else{
							mLisener.onUploadFinish(false, null);
						}
					}
				}


			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					// On an exception the callback matching how the upload was started is called.
					if(fastData != null) {
						mLisener.onUploadFinishToData(false, fastData);
					}else{
						mLisener.onUploadFinish(false, null);
					}
				}
			}finally{
				// Looper.loop blocks until the looper is quit. A listener's send sets its 17 s guard
				// on this thread, so the loop is quit once that guard has had its turn.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Looper.myLooper().quit();
					}
				}, 17*1000);
				// The thread stays alive about 17 s after its callback even when nothing else is
				// posted.
				Looper.loop();
			}
		}
	}
	
	/**
	 * 下载线程
	 * 
	 */
	private static class DownloadThread extends Thread {
		private String m_file_id = null;
		private OnDownloadFinishLisener mLisener = null;
		private String m_dstFilePath = null;
		private Fastdfs mFastdfs = null;
		
		public DownloadThread(Fastdfs fastfds, String file_id, String dstFilePath, OnDownloadFinishLisener lisener) {
			m_file_id = file_id;
			m_dstFilePath = dstFilePath;
			mLisener = lisener;
			mFastdfs = fastfds;
		}
		
		public void run() {
			try {
				int ret = mFastdfs.downloadFile(m_file_id, m_dstFilePath);
				if (mLisener != null) {
					// Any non-zero code counts as failure.
					if (ret == 0) {
						mLisener.onDownloadFinish(true);
					} else {
						// This cleanup runs only on a non-zero return; when downloadFile throws,
						// the destination file is left as it is.
						Fastdfs.deleteF(m_dstFilePath);
						mLisener.onDownloadFinish(false);
					}
				}

			}catch(Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					mLisener.onDownloadFinish(false);
				}
			}
		}
	}

	/**
	 * 删除
	 * 
	 */
	private static class DeleteThread extends Thread {
		private String m_file_id = null;
		private OnDeleteFinishLisener mLisener = null;
		private Fastdfs mFastdfs = null;
		
		public DeleteThread(Fastdfs fastdfs, String file_id, OnDeleteFinishLisener lisener) {
			m_file_id = file_id;
			mLisener = lisener;
			this.mFastdfs = fastdfs;
		}
		
		public void run() {
			try {
				int ret = mFastdfs.deleteFile(m_file_id);
				if (mLisener != null) {
					// Only 0 counts as success; any other code reports failure.
					if (ret == 0) {
						mLisener.onDeleteFinish(true);
					} else {
						mLisener.onDeleteFinish(false);
					}
				}
			}catch(Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					mLisener.onDeleteFinish(false);
				}
			}
		}
	}
}
