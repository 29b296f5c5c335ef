package com.raltenor.icd9cm.lite.util;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.raltenor.icd9cm.lite.database.ICD;

public class ICDUtil {

	/**
	 * The entry as an HTML page: code and description, then each section that its setting
	 * switches on, the Viewer* keys for the viewer and the Email* keys (share) when
	 * ForShare is true. Empty sections are left out; the details keep their code links.
	 */
	public static String GetICDDescription(boolean ForShare, ICD icd, Context context) {
		String prefix = ForShare ? "Email" : "Viewer";
		// Sepia applies only to the viewer; shared text always gets white.
		String background = !ForShare && Util.getSharedBoolean(context, "ViewerSepia", false)
				? "#F4ECD8" : "#FFFFFF";
		StringBuilder html = new StringBuilder();
		html.append("<html><body style=\"background-color:").append(background).append("\">");
		html.append("<h3>").append(icd.ICDCode).append("</h3>");
		html.append("<p>").append(icd.ICDDescription).append("</p>");
		AddSection(context, html, prefix + "Details", "Details", icd.ICDDetails);
		// Each key is the prefix plus a name, such as ViewerDetails or EmailExeclude, and must
		// match the settings' keys.
		AddSection(context, html, prefix + "Execlude", "Excludes", icd.ICDExeclude);
		AddSection(context, html, prefix + "Include", "Includes", icd.ICDInclude);
		AddSection(context, html, prefix + "AKA", "Also known as", icd.ICDAKA);
		AddSection(context, html, prefix + "ICD10", "ICD-10 mapping",
				Join(icd.ICD10Code, icd.ICD10Desc));
		AddSection(context, html, prefix + "MyNote", "My notes", icd.Notes);
		html.append("</body></html>");
		return html.toString();
	}

	private static void AddSection(Context context, StringBuilder html, String key,
			String title, String text) {
		// A section is shown only when its setting is true and its text is not empty; an unset
		// setting counts as off.
		if (text != null && text.length() > 0 && Util.getSharedBoolean(context, key, false))
			html.append("<h4>").append(title).append("</h4><p>").append(text).append("</p>");
	}

	/**
	 * For example, ("A01", "Typhoid") gives "A01 Typhoid". An empty code gives the description
	 * alone, and if both are empty the result is empty or null, so the section is skipped.
	 */
	private static String Join(String first, String second) {
		if (first == null || first.length() == 0)
			return second;
		if (second == null || second.length() == 0)
			return first;
		return first + " " + second;
	}

	/**
	 * Sends the entry as plain text through the share chooser.
	 */
	public static void ShareICD(Context context, ICD icd) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, icd.ICDCode + " " + icd.ICDDescription);
		intent.putExtra(Intent.EXTRA_TEXT,
				Html.fromHtml(GetICDDescription(true, icd, context)).toString());
		context.startActivity(Intent.createChooser(intent, "Share"));
	}
}
