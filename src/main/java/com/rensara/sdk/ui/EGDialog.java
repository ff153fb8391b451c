/*
 * Builds SDK screens as a vertical LinearLayout that callers fill in order with texts, fields and
 * buttons, the title first. onClose is attached as the cancel listener, so it runs when the dialog
 * is cancelled, as by back, but not when code calls dismiss(), which the managers do after
 * success.
 */
package com.rensara.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen of the SDK: a column of texts, fields and buttons. Closing it (back) runs onClose.
 */
public class EGDialog extends Dialog {
	private final LinearLayout mLayout;

	public EGDialog(Activity activity, String title, final Runnable onClose) {
		super(activity);
		mLayout = new LinearLayout(activity);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(mLayout);
		addText(title);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onClose.run();
			}
		});
	}

	public void addView(View view) {
		mLayout.addView(view);
	}

	public void addText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		mLayout.addView(view);
	}

	public EditText addField(String hint, boolean password) {
		EditText field = new EditText(getContext());
		field.setHint(hint);
		// Password fields combine the text class with the password variation so input is masked;
		// other fields keep the default input type.
		if (password) {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		mLayout.addView(field);
		return field;
	}

	public void addButton(String label, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(listener);
		mLayout.addView(button);
	}

	public static String text(EditText field) {
		// Trims surrounding spaces, so an input of only spaces reads as empty to the checks.
		return field.getText().toString().trim();
	}
}
