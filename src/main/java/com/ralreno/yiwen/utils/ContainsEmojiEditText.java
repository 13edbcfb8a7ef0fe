/*
 * Extends the platform EditText with a text watcher that rejects multi-character insertions
 * containing emoji. beforeTextChanged saves the text and cursor; onTextChanged checks what was
 * inserted after that cursor with newContainsEmoji. On a match it shows a toast and restores the
 * saved text. The resetText flag is shared between the two callbacks so the restoring setText
 * neither overwrites the saved text nor is checked again. containsEmoji and isAllowedCharacter
 * form a separate per-char check that the watcher does not call.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.widget.InfoToast;

/**
 * 过滤输入法表情的输入框。
 */
public class ContainsEmojiEditText extends EditText {
    private Context mContext;
    /**
     * Set just before the old text is restored, and cleared by the nested onTextChanged that
     * setText triggers, so the watcher skips its own change.
     */
    private boolean resetText;
    /**
     * Selection end captured before each user edit; onTextChanged treats everything from here to
     * the end as newly entered text.
     */
    private int cursorPos;
    /**
     * Full text before the latest user edit, restored when emoji are found.
     */
    private String inputAfterText;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initEditText();
    }

    /**
     * 添加过滤表情的文本监听
     */
    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // s 输入框中原来的内容 ;
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    inputAfterText = s.toString();

                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s 输入框中改变后的的内容 ;
                if (!resetText) {
                    LogUtils.e("onTextChanged", "before" + before);

                    // A nonzero before means existing chars were replaced or removed, e.g.
                    // backspace gives before 1, count 0, so no check runs.
                    if (before != 0) {// 删除操作，不提示
                        return;
                    }
                    // A single typed char gives count 1 and passes; an emoji stored as a surrogate
                    // pair inserts count 2 and reaches the check.
                    if (count < 2) {// 一次输入一个字符，不提示
                        return;
                    }
                    // 提取新输入的emoji表情
                    String input = s.subSequence(cursorPos, s.length()).toString();
                    if (newContainsEmoji(input.toString())) {
                        resetText = true;
                        InfoToast.getInstance();
                        InfoToast.makeText(MyApplication.getInstance().getApplicationContext(),
                                "不支持输入法表情！", Gravity.CENTER,0,0,Toast.LENGTH_SHORT);
                        // 是表情符号就将文本还原为输入表情符号之前的内容
                        setText(inputAfterText);
                        CharSequence input1 = getText();
                        if (input1 instanceof Spannable) {
                            Spannable spanText = (Spannable) input1;
                            // Puts the cursor at the end of the restored text rather than back at
                            // cursorPos.
                            Selection.setSelection(spanText, input1.length());
                        }

                    }
                } else {
                    resetText = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // isAllowedCharacter returns true for allowed characters, so a false result here marks
            // the string as containing an emoji. Every surrogate half (0xD800–0xDFFF) and
            // 0xFFFE/0xFFFF fall outside the allowed set.
            if (!isAllowedCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    // 判断是否为允许输入的普通字符
    private static boolean isAllowedCharacter(char codePoint) {
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 判断是否含输入法表情
     */
    public static boolean newContainsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // A high surrogate is combined with the next char by the UTF-16 formula; for 0xD83D
            // then 0xDE00 this gives 0x3D * 0x400 + 0x200 + 0x10000 = 0x1F600, inside
            // 0x1D000..0x1F77F, so the method returns true.
            if (0xd800 <= codePoint && codePoint <= 0xdbff) {
                // 高位代理字符，与下一个字符合成完整码点后判断
                if (source.length() > 1) {
                    int fullCodePoint = (codePoint - 0xd800) * 0x400 + (source.charAt(i + 1) - 0xdc00) + 0x10000;
                    if (0x1d000 <= fullCodePoint && fullCodePoint <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                // Outside surrogates, fixed BMP ranges and single values count as emoji; 0x263B is
                // the one value excluded from the first range.
                if ((codePoint >= 0x2100) && (codePoint <= 0x27ff) && codePoint != 0x263b) {
                    return true;
                }
                if ((codePoint >= 0x2b05) && (codePoint <= 0x2b07)) {
                    return true;
                }
                if ((codePoint >= 0x2934) && (codePoint <= 0x2935)) {
                    return true;
                }
                if ((codePoint >= 0x3297) && (codePoint <= 0x3299)) {
                    return true;
                }
                if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                        || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b || codePoint == 0x2b50
                        || codePoint == 0x231a) {
                    return true;
                }
                // 后跟组合用的键帽符号
                if (source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == 0x20e3) {
                    return true;
                }
            }
        }
        return false;
    }


}
