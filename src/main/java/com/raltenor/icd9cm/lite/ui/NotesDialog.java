/*
 * Shows a small dialog for editing one block of notes text. The caller sets name before show(),
 * and onCreate copies it into the text field. Save passes the edited text to the ReadyListener and
 * then closes the dialog, while Cancel closes it without any callback.
 */
package com.raltenor.icd9cm.lite.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltenor.icd9cm.lite.R;

public class NotesDialog extends Dialog {

	/**
	 * Read only in onCreate, so changes after the dialog is first shown do not reach the field.
	 */
	public String name;
	EditText etName;
	private ReadyListener readyListener;

	public interface ReadyListener {
		public void ready(String name);
	}

	public NotesDialog(Context context, String name,
			ReadyListener readyListener) {
		super(context);
		this.name = name;
		this.readyListener = readyListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_dialog);
		setTitle("Enter your Notes ");
		Button buttonOK = (Button) findViewById(R.id.btn_save);
		buttonOK.setOnClickListener(new OKListener());
		Button buttonNo = (Button) findViewById(R.id.btn_cancel);
		buttonNo.setOnClickListener(new NoListener());
		etName = (EditText) findViewById(R.id.EditText01);
		etName.setText(name);

	}

	private class OKListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The listener runs before dismiss, and a null listener would throw here.
			readyListener.ready(String.valueOf(etName.getText()));
			NotesDialog.this.dismiss();
		}
	}

	private class NoListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			NotesDialog.this.dismiss();
		}
	}
}
