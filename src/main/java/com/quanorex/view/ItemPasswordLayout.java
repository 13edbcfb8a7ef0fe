/*
 * Six-box PIN display driven by the SDK's own keypad. The typed digits live in a StringBuilder,
 * and each box mirrors one position as a dot or blank. Adding, deleting and clearing keep the text
 * and the boxes in step, and the listener fires once the sixth digit arrives.
 */
package com.quanorex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes of a PIN typed on the SDK's own keypad: setContent adds a digit, onKeyDelete removes
 * the last one, clearDate empties all. The listener is told when the sixth digit is in.
 */
public class ItemPasswordLayout extends LinearLayout {
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    /**
     * This holds the real digits, while the boxes only show dots. getStrPassword reads from here.
     */
    private final StringBuilder password = new StringBuilder();
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void inputComplete();
    }

    public ItemPasswordLayout(Context context) {
        this(context, null);
    }

    public ItemPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // A width of 0 with weight 1 gives the six boxes equal shares of the row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(4, 4, 4, 4);
            addView(box, lp);
            boxes[i] = box;
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getStrPassword() {
        return password.toString();
    }

    public void setContent(String content) {
        // A null key and a key pressed after six digits are both ignored. Because of this, the
        // listener cannot fire a second time until a delete or clear.
        if (content == null || password.length() >= LENGTH) {
            return;
        }
        password.append(content);
        // The new digit's box is the new length minus one. For example, the third digit puts the
        // dot in boxes[2].
        boxes[password.length() - 1].setText("\u25CF");
        // This fires only when the length reaches exactly 6, once per fill.
        if (password.length() == LENGTH && inputCompleteListener != null) {
            inputCompleteListener.inputComplete();
        }
    }

    public void onKeyDelete() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            // After the delete, the length equals the index of the box that held the removed
            // digit. For example, going from 4 to 3 clears boxes[3].
            boxes[password.length()].setText("");
        }
    }

    /**
     * Empties both the digits and every box. The listener is not called.
     */
    public void clearDate() {
        password.setLength(0);
        for (TextView box : boxes) {
            box.setText("");
        }
    }
}
