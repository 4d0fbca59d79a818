/*
 * Maps a skin number kept in the default shared preferences to colour and drawable resources; each
 * table holds one resource per skin, indexed by that number. Every view setter and getter goes
 * through skin(). It reads the stored number, falls back to the caller's default, and clamps the
 * result to a valid table index before any lookup.
 */
package com.cyvelor.common.skins;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cyvelor.common.customdialog.R;

/**
 * The three skins of skins_array, stored in the default shared preferences. Each call's last
 * argument is the skin used while none is stored; a stored skin wins.
 */
public class SkinSettings {
	/**
	 * All six tables must keep the same length and skin order, because skin() checks the index
	 * against BG alone.
	 */
	private static final int[] TITLE_BG = { R.color.skin_0_title_bg, R.color.skin_1_title_bg, R.color.skin_2_title_bg };
	private static final int[] BG = { R.color.skin_0_bg, R.color.skin_1_bg, R.color.skin_2_bg };
	private static final int[] TITLE_TEXT = { R.color.skin_0_title_text, R.color.skin_1_title_text, R.color.skin_2_title_text };
	private static final int[] NORMAL_TEXT = { R.color.skin_0_normal_text, R.color.skin_1_normal_text, R.color.skin_2_normal_text };
	private static final int[] LIST_TEXT = { R.color.skin_0_list_text, R.color.skin_1_list_text, R.color.skin_2_list_text };
	private static final int[] SEPARATOR = { R.drawable.skin_0_separator, R.drawable.skin_1_separator, R.drawable.skin_2_separator };

	public static int currentSkin(Context ctx, int defSkin) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt("current_skin", defSkin);
	}

	public static void setCurrentSkin(Context ctx, int skin) {
		// commit() writes synchronously, so a following currentSkin call or activity resume sees
		// the new skin.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("current_skin", skin).commit();
	}

	/** Stored skins outside 0..2 show as skin 0, as on the skins screen's wheel. */
	private static int skin(Context ctx, int defSkin) {
		int skin = currentSkin(ctx, defSkin);
		// A stored 5, or a default of -1 with nothing stored, both give 0.
		return (skin >= 0 && skin < BG.length) ? skin : 0;
	}

	private static int color(Context ctx, int[] colors, int defSkin) {
		// Resolves an actual colour value, whereas setTitleAndBg and setSeparator pass resource
		// ids straight to setBackgroundResource.
		return ctx.getResources().getColor(colors[skin(ctx, defSkin)]);
	}

	public static void setTitleAndBg(Activity activity, int titleId, int bgId, int defSkin) {
		// Reads the stored skin once and uses it for both views.
		int skin = skin(activity, defSkin);
		activity.findViewById(titleId).setBackgroundResource(TITLE_BG[skin]);
		activity.findViewById(bgId).setBackgroundResource(BG[skin]);
	}

	public static void setTitleTextColor(Activity activity, int viewId, int defSkin) {
		((TextView) activity.findViewById(viewId)).setTextColor(color(activity, TITLE_TEXT, defSkin));
	}

	public static void setNormalTextColor(Activity activity, int viewId, int defSkin) {
		((TextView) activity.findViewById(viewId)).setTextColor(color(activity, NORMAL_TEXT, defSkin));
	}

	public static void setSeparator(Activity activity, int viewId, int defSkin) {
		activity.findViewById(viewId).setBackgroundResource(getSeparator(activity, defSkin));
	}

	public static int getSeparator(Context ctx, int defSkin) {
		return SEPARATOR[skin(ctx, defSkin)];
	}

	public static int getListTextColor(Context ctx, int defSkin) {
		return color(ctx, LIST_TEXT, defSkin);
	}
}
