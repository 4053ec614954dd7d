/*
 * Shows a full-screen-flagged, untitled dialog for editing one line of text. The caller sets the
 * initial text and the OK listener before the dialog is shown, because onCreateDialog reads both
 * only once. Clear empties the field and Cancel dismisses. OK only runs the caller's listener,
 * which reads getInputValue and decides whether to dismiss. After creation, onActivityCreated
 * narrows the window to 80% of the screen width.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class TextInputDialog extends DialogFragment {

	EditText etInput;
	Button btClear;
	Button btCancel;
	Button btSet;
	Dialog dialog;
	/**
	 * Read only in onCreateDialog, so calling setInitialValue after the dialog is built changes
	 * nothing on screen. A null value gives an empty field.
	 */
	String input;

	public static TextInputDialog newInstance() {
		return new TextInputDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_text_input, null, false);
		etInput = (EditText) inflate.findViewById(R.id.et_input);
		btSet = (Button) inflate.findViewById(R.id.bt_ok);
		btCancel = (Button) inflate.findViewById(R.id.bt_cancel);
		btClear = (Button) inflate.findViewById(R.id.bt_clear);
		// This local shadows the field. The Cancel listener captures the local, and the field is
		// filled at the end for onActivityCreated.
		Dialog dialog = new Dialog(getActivity());
		// requestFeature must come before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(inflate);
		// A transparent window background removes the default dialog frame, so only the layout's
		// own drawing shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		btClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etInput.setText("");
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The listener is read at this moment. A listener set later is not attached to the button,
		// and with none set, OK does nothing.
		btSet.setOnClickListener(okButtonClickListener);
		etInput.setText(input);
		// カーソル位置を最後にする（最初にすると、先頭文字が選択状態のため）
		etInput.setSelection(etInput.getText().length());
		// always show the soft keyboard.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		this.dialog = dialog;
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/**
		 * Set the dialog width to 80% of the screen width.
		 */
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// For example, a display 1080 px wide gives (int) (1080 * 0.80) = 864 px. This relies on
		// onCreateDialog having already stored the dialog field.
		attributes.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80);
		dialog.getWindow().setAttributes(attributes);
	}

	public void setOnOkButtonClickListener(View.OnClickListener okButtonClickListener) {
		this.okButtonClickListener = okButtonClickListener;
	}

	private View.OnClickListener okButtonClickListener = null;

	/**
	 * Valid only once onCreateDialog has created etInput; before that it throws.
	 */
	public String getInputValue() {
		return etInput.getText().toString();
	}

	public void setInitialValue(String input) {
		this.input = input;
	}

}
