/*
 * Wraps an EditText for the input overlay. It offers setters and a getter for the text and hint, a
 * length cap, a character check, and a keyboard dismissal to call before the field goes.
 */
package com.valtavik.utils;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The text field of the input overlay: its length limit, content and placeholder, the check of
 * the entered text, and hiding the keyboard when the overlay goes.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Typed and set text alike is cut to limit characters. */
	public void setLimitLength(int limit) {
		// Replaces any filters already set on the field.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
	}

	public void setContent(String content) {
		setText(content);
	}

	public void setPlaceHolder(String placeholder) {
		setHint(placeholder);
	}

	public String getContent() {
		return getText().toString();
	}

	/** True when the text holds only letters, digits and spaces. */
	public boolean checkSpecialCharactersOK(String text) {
		// \p{L} and \p{N} accept letters and digits of any script, but only the plain space counts
		// as a space. "Ace 7" passes, "a_b" and a tab fail, and an empty string passes.
		return text.matches("[\\p{L}\\p{N} ]*");
	}

	public void destroy() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}
}
