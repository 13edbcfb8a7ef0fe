/*
 * Input filter that rejects a whole insertion when the incoming text holds any character in the
 * listed emoticon, transport, pictograph, dingbat and miscellaneous-symbol Unicode ranges, and
 * shows a short centered toast through the application context. Text without a match is accepted
 * unchanged.
 */
package com.ralreno.yiwen.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFilter implements InputFilter {
    private String content;
    Pattern pattern = Pattern.compile("[\\x{1F600}-\\x{1F64F}]|[\u2702-\u27b0]|[\\x{1F680}-\\x{1F6CF}]|[\\x{1F300}-\\x{1F70F}]|[\u2600-\u26ff]");

    public EmojiFilter() {
    }

    public EmojiFilter(String content) {
        this.content = content;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Following the InputFilter contract, returning "" drops the whole inserted text and
        // returning null keeps it as typed.
        Matcher emojiMatcher = pattern.matcher(source);
        if (emojiMatcher.find()) {
            InfoToast.getInstance().makeText(MyApplication.getInstance().getApplicationContext(), "不支持输入法表情！", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
            return "";
        }
        return null;
    }
}
