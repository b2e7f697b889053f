// Stand-in for the SafeDK ad SDK's brand safety checks: no ad SDK runs here, so nothing is detected.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {

	public static void detectAdClick(Intent intent, String packageName) {
	}
}
