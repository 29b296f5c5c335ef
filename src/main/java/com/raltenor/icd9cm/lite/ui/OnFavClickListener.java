/*
 * Callback for a favourite toggle, given the entry's key and the star's checked state.
 */
package com.raltenor.icd9cm.lite.ui;

public interface OnFavClickListener {
	
	void onFavChecked(int icdKey, boolean isChecked);

}
