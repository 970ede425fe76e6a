/*
 * Builds a styled dialog from simple_dialog that shows either one neutral button or a left/right
 * pair, chosen once at construction. A click on any button is mapped to a DialogInterface button
 * constant and handed to the single listener, and then the dialog is dismissed.
 */
package com.welrobex.renrenpark.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.welrobex.renrenpark.R;

/**
 * 通用提示框。single 为 true 时只有一个按钮（BUTTON_NEUTRAL），否则为 确定（BUTTON_POSITIVE）/取消（BUTTON_NEGATIVE）。
 * 任一按钮的回调执行之后，对话框自动关闭。
 */
public class SimpleDialog extends Dialog implements View.OnClickListener {
	private TextView title;
	private TextView msg_txt;
	/**
	 * Must be set before any button is clicked, because onClick calls it unconditionally.
	 */
	private DialogInterface.OnClickListener listener;

	public SimpleDialog(Context context, boolean single) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.simple_dialog);
		title = (TextView) findViewById(R.id.title);
		msg_txt = (TextView) findViewById(R.id.msg_txt);
		View left_btn = findViewById(R.id.left_btn);
		View right_btn = findViewById(R.id.right_btn);
		View neutral_btn = findViewById(R.id.neutral_btn);
		left_btn.setVisibility(single ? View.GONE : View.VISIBLE);
		right_btn.setVisibility(single ? View.GONE : View.VISIBLE);
		neutral_btn.setVisibility(single ? View.VISIBLE : View.GONE);
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		neutral_btn.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
	}

	public void setMessage(String msg) {
		msg_txt.setText(msg);
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any id other than right_btn or left_btn, which can only be neutral_btn, maps to
		// BUTTON_NEUTRAL.
		int which = v.getId() == R.id.right_btn ? BUTTON_POSITIVE
				: v.getId() == R.id.left_btn ? BUTTON_NEGATIVE : BUTTON_NEUTRAL;
		listener.onClick(this, which);
		// Dismissal comes after the callback, so the listener runs while the dialog is still
		// showing.
		dismiss();
	}
}
