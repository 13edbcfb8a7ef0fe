/*
 * Static helpers that read, write and check plain text on the system clipboard through the
 * text-only ClipboardManager obtained from the passed Context.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * @描述: 剪切板
 */
public class Clipboard {

    /**
     * @功能描述 : 获得剪切板的内容
     * @return : String
     */
    public static String getText(Context context) {
        // The service is cast to android.text.ClipboardManager, the older text-only clipboard API.
        ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = null;
        // Returns null when the clipboard holds no text.
        if (c.getText() != null) {
            text = c.getText().toString();
        }
        return text;
    }

    /**
     * @功能描述 : 设置剪切板内容
     */
    public static void setText(Context context, String txt) {
        ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        c.setText(txt);
    }

    // 是否含有粘贴文字
    @SuppressWarnings("deprecation")
    public static boolean canPaste(Context context) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
       // Reports only whether text is present, so an empty string still counts as pasteable.
       if (clip.getText() != null) {
            return true;
        } else {
            return false;
        }
    }

    // 粘贴文字
    @SuppressWarnings("deprecation")
    public static String paste(Context context) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence content = clip.getText();
        // Unlike getText, this trims leading and trailing whitespace from the result.
        return content.toString().trim();
    }
}
