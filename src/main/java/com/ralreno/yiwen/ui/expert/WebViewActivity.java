package com.ralreno.yiwen.ui.expert;

import com.ralreno.yiwen.base.WebviewBaseActivity;

/**
 * A web page opened from a chat, a link or the app store: the "url" extra under the "title"
 * extra, as {@link WebviewBaseActivity} shows it.
 */
public class WebViewActivity extends WebviewBaseActivity {
}
