package com.cyvelor.common.appwall;

import android.content.Context;
import android.preference.PreferenceManager;

/** App wall settings, kept in the default shared preferences as CommonUtilities keeps its counters. */
public class AppWallSettings {

	public static void setLastAppWallShowTime(Context ctx, long time) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putLong("last_app_wall_show_time", time).commit();
	}
}
