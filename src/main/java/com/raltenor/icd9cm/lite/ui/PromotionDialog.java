package com.raltenor.icd9cm.lite.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltenor.icd9cm.lite.R;

/**
 * A message dialog; title and name (the text) must be set before show(). With singleButton its
 * one button says Ok and answers Yes; otherwise it offers Yes and No.
 */
public class PromotionDialog extends Dialog {

	/**
	 * onCreate reads title and name once, on the first show, so later changes to either do not
	 * appear.
	 */
	public String title;
	public String name;
	private final boolean singleButton;
	private final ReadyListener readyListener;

	public interface ReadyListener {
		public void Yes();

		public void No();
	}

	public PromotionDialog(Context context, String name, boolean singleButton,
			ReadyListener readyListener) {
		super(context);
		this.name = name;
		this.singleButton = singleButton;
		this.readyListener = readyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_dialog);
		setTitle(title);
		((TextView) findViewById(R.id.title)).setText(name);
		Button yes = (Button) findViewById(R.id.btn_save);
		Button no = (Button) findViewById(R.id.btn_cancel);
		if (singleButton) {
			yes.setText("Ok");
			// With No gone, the user can answer only Yes.
			no.setVisibility(View.GONE);
		}
		// Each button calls the listener before closing. Closing by back or by touching outside
		// calls neither Yes nor No.
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				readyListener.Yes();
				dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				readyListener.No();
				dismiss();
			}
		});
	}
}
