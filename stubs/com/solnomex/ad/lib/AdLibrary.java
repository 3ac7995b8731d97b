/* Stand-in for the maker's ad library: it shows no ads. Only onBackPressed has a duty, closing the activity as the real one does after its ad. */
package com.solnomex.ad.lib;

import android.app.Activity;
import android.os.Bundle;

public class AdLibrary {

	public static void init(Activity activity, Bundle savedInstanceState) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onBackPressed(Activity activity) {
		activity.finish();
	}

	public static void showMobileCoreFullPage(Activity activity) {
	}

	public static void showStickey(Activity activity) {
	}
}
