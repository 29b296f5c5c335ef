package com.raltenor.icd9cm.lite.phone;

import android.content.Intent;
import android.os.Bundle;

import com.raltenor.icd9cm.lite.R;
import com.raltenor.icd9cm.lite.ui.BaseActivity;
import com.raltenor.icd9cm.lite.ui.ICDViewerFragment;
import com.raltenor.icd9cm.lite.util.UIUtils;
import com.raltenor.icd9cm.lite.util.Util;

/**
 * One entry of the list in ICDPass.ICDLIst, shown by the viewer fragment. Before Honeycomb the
 * fragment reads the intent itself; later the intent's extras are handed to it here.
 */
public class ICDViewerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icdviewer);
		Util.LoadAds(this);
		Intent intent = getIntent();
		getActivityHelper().setupActionBar(intent.getStringExtra("Title"), 0);
		// Missing int extras arrive as 0 and missing strings as null, so the fragment must accept
		// both.
		if (UIUtils.isHoneycomb()) {
			// The fragment is declared in the layout, so it exists once setContentView has run.
			ICDViewerFragment viewer = (ICDViewerFragment) getSupportFragmentManager()
					.findFragmentById(R.id.ICDViewerFragment);
			viewer.SetArguments(intent.getIntExtra("ICDKey", 0),
					intent.getIntExtra("SelectedIndex", 0), intent.getIntExtra("DetailMode", 0),
					intent.getStringExtra("Title"), intent.getIntExtra("Type", 0),
					intent.getStringExtra("Condition"), intent.getStringExtra("Sort"));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getActivityHelper().setupSubActivity();
	}
}
