package com.ralreno.customview.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ralreno.customview.R;

/**
 * The app's own on-screen keyboard for secret fields: it is added at the bottom of the screen's
 * root layout, the system keyboard stays hidden for the field, and the keys are typed straight
 * into the field. Keyboard types: 1 digits, 2 digits with a point, 3 digits with X, 4 digits with
 * Next, 5 digits with Done, 6 letters, 7 symbols, 8 digits and letters.
 */
public class KeyboardUtil {
	private static final int[] KEYBOARDS = { R.xml.symbols, R.xml.symbols, R.xml.symbols_point, R.xml.symbols_x,
			R.xml.symbols_next, R.xml.symbols_finish, R.xml.symbols_abc, R.xml.symbols_symbol, R.xml.symbols_num_abc };

	public interface KeyBoardStateChangeListener {
		/** state 1: the keyboard shows, 2: it is hidden. */
		void KeyBoardStateChange(int state, EditText editText);
	}

	private final Activity activity;
	private final ScrollView scrollView;
	private final View keyboardLayout;
	private final KeyboardView keyboardView;
	private KeyBoardStateChangeListener listener;
	private EditText editText;
	private int keyboardType;
	private boolean upper;
	public boolean isShow = false;

	public KeyboardUtil(Activity activity, ViewGroup root, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
		keyboardLayout = LayoutInflater.from(activity).inflate(R.layout.input, root, false);
		keyboardLayout.setVisibility(View.GONE);
		root.addView(keyboardLayout);
		keyboardView = (KeyboardView) keyboardLayout.findViewById(R.id.keyboard_view);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			public void onKey(int primaryCode, int[] keyCodes) {
				typeKey(primaryCode);
			}

			public void onPress(int primaryCode) {
			}

			public void onRelease(int primaryCode) {
			}

			public void onText(CharSequence text) {
			}

			public void swipeLeft() {
			}

			public void swipeRight() {
			}

			public void swipeDown() {
			}

			public void swipeUp() {
			}
		});
		keyboardLayout.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboardLayout();
			}
		});
	}

	private void typeKey(int code) {
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		if (code == Keyboard.KEYCODE_DELETE) {
			if (start > 0) {
				text.delete(start - 1, start);
			}
		} else if (code == Keyboard.KEYCODE_SHIFT) {
			upper = !upper;
			keyboardView.getKeyboard().setShifted(upper);
			keyboardView.invalidateAllKeys();
		} else if (code == Keyboard.KEYCODE_MODE_CHANGE) {
			setKeyboard(keyboardType == 6 ? 1 : 6);
		} else if (code == Keyboard.KEYCODE_CANCEL || code == Keyboard.KEYCODE_DONE) {
			hideKeyboardLayout();
		} else {
			String c = String.valueOf((char) code);
			text.insert(Math.max(start, 0), upper ? c.toUpperCase() : c);
		}
	}

	private void setKeyboard(int type) {
		keyboardType = type;
		upper = false;
		keyboardView.setKeyboard(new Keyboard(activity, KEYBOARDS[type > 0 && type < KEYBOARDS.length ? type : 0]));
	}

	/** Shows the keyboard of the given type for editText; scrollTo is a y to scroll to, or -1. */
	public void showKeyBoardLayout(EditText editText, int keyboardType, int scrollTo) {
		this.editText = editText;
		editText.setShowSoftInputOnFocus(false);
		hideSystemKeyBoard();
		setKeyboard(keyboardType);
		keyboardLayout.setVisibility(View.VISIBLE);
		isShow = true;
		if (scrollTo >= 0 && scrollView != null) {
			scrollView.smoothScrollTo(0, scrollTo);
		}
		if (listener != null) {
			listener.KeyBoardStateChange(1, editText);
		}
	}

	public void hideKeyboardLayout() {
		boolean wasShown = isShow;
		hideAllKeyBoard();
		if (wasShown && listener != null) {
			listener.KeyBoardStateChange(2, editText);
		}
	}

	public void hideAllKeyBoard() {
		keyboardLayout.setVisibility(View.GONE);
		isShow = false;
	}

	public void hideSystemKeyBoard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** A field that types with the system keyboard: touching it closes this keyboard. */
	public void setOtherEdittext(EditText other) {
		other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideKeyboardLayout();
				}
			}
		});
	}

	public void setKeyBoardStateChangeListener(KeyBoardStateChangeListener listener) {
		this.listener = listener;
	}
}
