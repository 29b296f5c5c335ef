package com.raltenor.icd9cm.lite;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command runs this to launch the app on the host and print what
 * the home screen and its dialogs show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Device.setUp();
		Activity home = Device.startHome().get();
		System.out.println("== " + home.getTitle());
		for (String text : Device.texts(home.getWindow().getDecorView()))
			System.out.println(text);
		// Dialogs still open after launch, such as the first-run one, are printed after the home
		// screen, each under its own header.
		for (Dialog dialog : Device.dialogs()) {
			System.out.println("== dialog");
			for (String text : Device.texts(dialog.getWindow().getDecorView()))
				System.out.println(text);
		}
	}
}
