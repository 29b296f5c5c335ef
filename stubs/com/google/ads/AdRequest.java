// Stand-in for the ad service's request.
package com.google.ads;

public class AdRequest {

	/**
	 * The testing flag is ignored here.
	 */
	public void setTesting(boolean testing) {
	}
}
