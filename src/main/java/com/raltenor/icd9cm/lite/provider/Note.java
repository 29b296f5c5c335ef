/*
 * Holds the content URI and column names that address ICD entries through the dictionary path of
 * ICDContentProvider.
 */
package com.raltenor.icd9cm.lite.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Note {

    public static final class Notes implements BaseColumns {
        /**
         * Not instantiable; Notes only carries constants, plus _ID and _COUNT inherited from
         * BaseColumns.
         */
        private Notes() {}
        public static final Uri CONTENT_URI = Uri.parse("content://com.raltenor.icd9cm.lite.provider.ICDContentProvider/dictionary");
        public static final String CONTENT_TYPE = "com.raltenor.icd9cm.lite.provider.ICDContentProvider";
        public static final String NOTE_ID = "ICDKey";
        public static final String TITLE = "ICDCode";
        public static final String TEXT = "ICDDescription";
    }
}
