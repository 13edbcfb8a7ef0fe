/*
 * A single no-argument callback, so implementers receive no result or data.
 */
package com.ralreno.yiwen.callback;

public interface AccHeadPicUploadListener {
    public void accHeadPicUpload();
}
