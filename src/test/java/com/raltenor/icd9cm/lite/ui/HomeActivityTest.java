package com.raltenor.icd9cm.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;

import com.raltenor.icd9cm.lite.Device;
import com.raltenor.icd9cm.lite.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	@Test
	public void firstLaunchCopiesDatabaseWritesDefaultsAndShowsWhatsNewOnce() {
		HomeActivity home = Device.startHome().get();

		File db = new File(Environment.getExternalStorageDirectory(), "external_sd/icd92011lite/icd92011");
		assertTrue(db.length() > 0);
		assertTrue(Util.getSharedBoolean(home, "savedatabase", false));
		assertEquals("10", Util.getSharedString(home, "SearchLimit", ""));
		assertEquals("2.0", Util.getSharedString(home, "DatabaseVersion", ""));
		List<Dialog> dialogs = Device.dialogs();
		assertEquals(1, dialogs.size());
		assertTrue(Device.texts(dialogs.get(0).getWindow().getDecorView()).get(0).startsWith("What is new"));
		assertTrue(Device.texts(home.getWindow().getDecorView()).containsAll(
				List.of("Browse", "Search", "Favorites", "Settings", "History", "About")));

		dialogs.get(0).dismiss();
		Device.setUp();
		Device.startHome();
		assertEquals(0, Device.dialogs().size());
	}
}
