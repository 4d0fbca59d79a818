/*
 * Static helpers shared by the app's screens: they build share intents that point to this
 * package's store listing, create CustomDialog instances for about, feedback, rating and exit
 * prompts, and open AppWallActivity. Dialog buttons route back into openNewAppsPage, which also
 * records the show time through AppWallSettings, or into the private mail helper. The last three
 * methods keep a timestamp and a counter in the default SharedPreferences. needToShowInterstitial
 * only reflects real history if updateInterstitialShownTime is called each time an interstitial is
 * shown.
 */
package com.cyvelor.common.commonutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.appwall.AppWallSettings;
import com.cyvelor.common.customdialog.CustomDialog;
import com.cyvelor.common.customdialog.R;

import java.io.File;

public class CommonUtilities {
	public static final int CHANNEL_GP = 0;
	public static final int CHANNEL_91 = 1;
	/**
	 * CHANNEL is a compile-time constant fixed to CHANNEL_GP, so any comparison against it is
	 * settled when the code is compiled.
	 */
	public static final int CHANNEL = CHANNEL_GP;

	/**
	 * Builds plain text from the common_share_content format, filled with the app name from resId
	 * and a market: link to this package. It is sent through a chooser so the user picks the
	 * target app.
	 */
	public static void doShare(Context ctx, int resId)
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String appName = ctx.getResources().getString(resId);
		String appUrl = "market://details?id=" + ctx.getPackageName();
		shareIntent.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.common_share_content, appName, appUrl));
		ctx.startActivity(Intent.createChooser(shareIntent, ctx.getResources().getString(R.string.common_share)));
	}

	/**
	 * Shares the same formatted text with a web store link, plus the given image when file is
	 * non-null. The image goes out as a content URI from a FileProvider whose authority is the
	 * package name plus .fileprovider, so that provider must be declared or getUriForFile throws.
	 * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read that URI.
	 */
	public static void shareWithTextAndImage(Context ctx, int resId, File file, int score)
	{
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String appName = ctx.getResources().getString(resId);
		String shareContent = ctx.getString(R.string.common_share_content);
		String appUrl = "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();

		String totalStr = String.format(shareContent, appName, appUrl);
		shareIntent.putExtra(Intent.EXTRA_TEXT, totalStr);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// This second setType replaces text/plain, so the chooser offers targets that accept
		// image/jpeg.
		shareIntent.setType("image/jpeg");

		if(file != null)
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file));
		ctx.startActivity(Intent.createChooser(shareIntent, ctx.getResources().getString(R.string.common_share)));
	}

	public static Dialog createAboutDialog(final Context ctx, int resId, final String ad_id)
	{
		String verStr = "";
		PackageManager manager = ctx.getPackageManager();
		PackageInfo info;
		// Any exception from the package lookup is swallowed, leaving verStr empty so the about
		// text shows no version.
		try {
			info = manager.getPackageInfo(ctx.getPackageName(), 0);
			if(info != null)
				verStr = info.versionName;
		} catch (Exception e) {
		}
		String app_name = ctx.getResources().getString(resId);
        String aboutContentStr = ctx.getString(R.string.common_about_content_fmt, app_name, verStr, "feedback@mail.example");
        
		// The positive button gets a null listener; the negative one opens the app wall with the
		// ad_id passed in.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(ctx)
		.setMessage(aboutContentStr)
		.setEmphasizeType(2)
		.setPositiveButton(R.string.common_about_ok, 
				null)
		.setNegativeButton(R.string.common_more_apps,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CommonUtilities.openNewAppsPage(ctx, ad_id);
			}
		});

		return customBuilder.create();
	}

	/**
	 * The arguments come in the order resId then ctx, unlike the other builders. The send button
	 * starts a mail intent whose subject is the string from resId.
	 */
	public static Dialog createFeedbackDialog(int resId, final Context ctx)
	{
		final String title = ctx.getResources().getString(resId);
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(ctx)
		.setMessage(R.string.common_feedback_prompt)
		.setEmphasizeType(2)
		.setPositiveButton(R.string.common_dialog_cancel, null)
		.setNegativeButton(R.string.common_dialog_send_email,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callMailToFeedback(title, ctx);
			}
		});
		
		return customBuilder.create();
	}

	/**
	 * The rate button opens this package's market: page. If no app handles that URI, startActivity
	 * throws and the exception is swallowed, so the tap does nothing.
	 */
	public static Dialog createRatePromptDialog(final Context ctx)
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(ctx)
		.setMessage(R.string.common_give_5_start_prompt)
		.setEmphasizeType(2)
		.setPositiveButton(R.string.common_dialog_cancel,
				null)
		.setNegativeButton(R.string.common_dialog_rate_us,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try
				{
					ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +	ctx.getPackageName())));
				}
				catch(Exception e){}
			}
		});
		
		return customBuilder.create();
	}

	/**
	 * Exit finishes the given activity; the other button opens the app wall, and any exception
	 * from that call is ignored.
	 */
	public static Dialog createExitConfirmDialog(final Activity activity, final String ad_id)
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity)
		.setPositiveButton(R.string.common_dialog_exit,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		})
		.setNegativeButton(R.string.common_more_apps,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try
					{
						CommonUtilities.openNewAppsPage(activity, ad_id);
					}
					catch(Exception e){}
				}
			})
		.setMessage(R.string.common_exit_confirm)
		.setEmphasizeType(2);
		
		return customBuilder.create();
	}

	/**
	 * Builds the same buttons, message and emphasis as createExitConfirmDialog.
	 */
	public static Dialog createExitConfirmDialogWithInterstitial(final Activity activity, final String ad_id, final String InterstitialId)
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity)
		.setPositiveButton(R.string.common_dialog_exit,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		})
		.setNegativeButton(R.string.common_more_apps,
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try
					{
						CommonUtilities.openNewAppsPage(activity, ad_id);
					}
					catch(Exception e){}
				}
			})
		.setMessage(R.string.common_exit_confirm)
		.setEmphasizeType(2);
		
		return customBuilder.create();
	}

	/**
	 * Launches AppWallActivity with ad_id as an extra, then stores the current time through
	 * AppWallSettings. If startActivity throws, the exception is ignored and the time is not
	 * stored.
	 */
	public static void openNewAppsPage(Context ctx, final String ad_id)
	{
		try
		{
			Intent featureActivity = new Intent(ctx, AppWallActivity.class);
			featureActivity.putExtra(AppWallActivity.AD_ID, ad_id);
			ctx.startActivity(featureActivity);
			AppWallSettings.setLastAppWallShowTime(ctx, System.currentTimeMillis());
		}
		catch(Exception e){}
	}

	/**
	 * Opens a mail app addressed to the feedback mailbox, with title as the subject. If no app can
	 * handle mailto, the exception is swallowed.
	 */
	private static void callMailToFeedback(String title, Context context) {
	    Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
	    mailto.putExtra(Intent.EXTRA_SUBJECT, title);
	    try
	    {
	    	context.startActivity(mailto);
	    }
	    catch(Exception e){}
	}
	
	/**
	 * Null or empty names return false without a lookup. Otherwise the package counts as installed
	 * when getApplicationInfo returns, and any exception, such as the name not being found, gives
	 * false.
	 */
	public static boolean isAppInstalled(Context ctx, String packageName)
	{
		if(packageName == null || "".equals(packageName)) 
			return false;

		try
		{
			ctx.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}
        catch (Exception e)
        {
        }
		
		return false;
	}

	/**
	 * Returns true when no time is stored, because the default 0 makes diff huge, or when the
	 * stored time is at or after now (diff <= 0). It also returns true after more than 24 hours,
	 * which is 86,400,000 ms. Example: a last show 2 hours ago gives diff 7,200,000, under the
	 * limit, so the result is false.
	 */
	public static boolean needToShowInterstitial(Context ctx)
	{
		long now = System.currentTimeMillis();
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		long lastTime = sp.getLong("last_interstitial_shown_time", 0);
		long diff = now - lastTime;
		if((diff <= 0) || (diff > 24L * 3600L * 1000L))
			return true;
		return false;
	}

	public static void updateInterstitialShownTime(Context ctx)
	{
		long now = System.currentTimeMillis();
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor ed = sp.edit();
		// commit writes synchronously, so a needToShowInterstitial call right after this one
		// already sees the new time.
		ed.putLong("last_interstitial_shown_time", now).commit();
	}
	
	/**
	 * Increments the persisted counter and returns the new value. The first call ever returns 1,
	 * and each later call returns one more.
	 */
	public static int showNewAppsCount(Context ctx)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		int cnt = sp.getInt("show_new_apps_count", 0);
		cnt++;
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt("show_new_apps_count", cnt).commit();
		return cnt;
	}
}
