/*
 * Checks that the home screen carries an ad in its ad layout and that its office-hours button
 * opens the about screen. That screen must list the app name and version, with the description as
 * its third text, above an ad of its own.
 */
package com.raltenor.icd9cm.lite.phone;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.raltenor.icd9cm.lite.Device;
import com.raltenor.icd9cm.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsNameVersionAndDescriptionWithTheAd() {
		Device.setUp();
		Activity home = Device.startHome().get();
		assertTrue(((ViewGroup) home.findViewById(R.id.adlinearLayout)).getChildAt(0) instanceof AdView);
		home.findViewById(R.id.home_btn_office_hours).performClick();
		Activity about = Device.next(home);

		List<String> texts = Device.texts(about.findViewById(android.R.id.content));
		assertTrue(texts.contains("ICD-9-CM Lite"));
		assertTrue(texts.contains("Version 2.0"));
		// Position 2 ties the description to the third text of the content view, after the name
		// and version lines.
		assertTrue(texts.get(2).startsWith("An offline browser of the ICD-9-CM"));
		assertTrue(((ViewGroup) about.findViewById(R.id.adlinearLayout)).getChildAt(0) instanceof AdView);
	}
}
