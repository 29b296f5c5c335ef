package com.raltenor.icd9cm.lite.util;

import com.raltenor.icd9cm.lite.database.ICD;

import java.util.List;

/**
 * The list shown last, handed from a list screen to the viewer that pages through it.
 */
public class ICDPass {
	/**
	 * This is static: the list screen sets it before starting the viewer. It is null until first
	 * set and lasts as long as the process.
	 */
	public static List<ICD> ICDLIst;
}
