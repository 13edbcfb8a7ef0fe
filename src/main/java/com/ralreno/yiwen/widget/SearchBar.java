/*
 * A horizontal search bar built in code: a single-line text field that fills the width and a "清除"
 * label. Every text change reports to the listener: empty or whitespace-only text calls clear, and
 * anything else calls search. The keyboard's search action also calls search. The clear label
 * empties the field, which fires clear through the watcher, and then hides the keyboard.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.utils.KeyBoardUtils;

/**
 * A search field with a clear button: typed text searches, an emptied field clears.
 */
public class SearchBar extends LinearLayout {

	public interface SearchListener {
		void search();

		void clear();
	}

	/**
	 * Both fields are public. Callers read the query from search_word and set mSearchListener
	 * directly; while it is null, every event is ignored.
	 */
	public EditText search_word;
	public SearchListener mSearchListener;

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		search_word = new EditText(context);
		search_word.setSingleLine(true);
		search_word.setHint("搜索");
		search_word.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// A width of 0 with weight 1 makes the field take all the width left after the clear
		// label.
		addView(search_word, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView clear = new TextView(context);
		clear.setText("清除");
		clear.setPadding(20, 10, 20, 10);
		addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSearch();
			}
		});
		search_word.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mSearchListener == null) {
					return;
				}
				// Text of only spaces counts as empty and calls clear. search runs on every edit,
				// so typing "ab" calls it twice.
				if (s.toString().trim().length() == 0) {
					mSearchListener.clear();
				} else {
					mSearchListener.search();
				}
			}
		});
		search_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
				// The action is consumed only when a listener handles it; otherwise false leaves
				// the keyboard's default behaviour in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchListener != null) {
					mSearchListener.search();
					return true;
				}
				return false;
			}
		});
	}

	/** Empties the field (which clears the results) and hides the keyboard. */
	public void cancelSearch() {
		// setText runs the watcher, so clear is called, when a listener is set, before the
		// keyboard is hidden.
		search_word.setText("");
		KeyBoardUtils.hideKeyBoard(search_word);
	}
}
