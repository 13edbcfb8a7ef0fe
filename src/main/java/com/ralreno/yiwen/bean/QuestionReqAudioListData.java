/*
 * Describes one voice attachment of a question request by its index and attachment URL, both
 * private strings behind plain getters and setters.
 */
package com.ralreno.yiwen.bean;

public class QuestionReqAudioListData {
	private String voice_index;
	private String attachmentUrl;

	public String getVoice_index() {
		return voice_index;
	}

	public void setVoice_index(String voice_index) {
		this.voice_index = voice_index;
	}

	public String getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}
}
