/*
 * Edit text that, on paste, strips every "intent:#Intent;...;end" fragment from the clipboard
 * before the standard paste runs; all other context menu actions pass through unchanged.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Pattern;

public class FilterNullParseEditText extends EditText {
	private static final int ID_PASTE = android.R.id.paste;// 粘贴菜单的ID
	/**
	 * (?s) lets the lazy group cross line breaks; example: "a intent:#Intent;action=x;end b"
	 * becomes "a  b".
	 */
	private static final String PASTE_STR = "(?s)intent:#Intent;(.*?;)?end";// 需过滤的匹配串
	
	public FilterNullParseEditText(Context context) {
		super(context);
	}

	public FilterNullParseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// 过滤粘贴内容中的 intent:#Intent;*;end
		if (id == ID_PASTE) {
			ClipboardManager clip = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// 粘贴板内容中有过滤字符串
			CharSequence text = clip.getText();
			// This rewrites the system clipboard itself, so later pastes anywhere also receive the
			// filtered text.
			if (text != null && Pattern.compile(PASTE_STR).matcher(text).find()) {
				// 进行删除的逻辑处理-将进行匹配的字符串替换为空
				clip.setText(clip.getText().toString()
						.replaceAll(PASTE_STR, ""));
			}
		}
		// The paste then proceeds from the clipboard, rewritten if a match was found.
		return super.onTextContextMenuItem(id);
	}

}
