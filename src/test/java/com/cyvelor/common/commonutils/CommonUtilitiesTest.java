/*
 * Exercises CommonUtilities' dialog factories and preference helpers against a bare Activity. The
 * dialogs come back unshown, so click() shows each one before pressing a button. Outcomes are read
 * from the next started intent, from whether the activity is finishing, or from values in the
 * default shared preferences. Robolectric gives each test fresh preferences, so counters and
 * stored times start empty.
 */
package com.cyvelor.common.commonutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.customdialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {
    Activity activity = Robolectric.setupActivity(Activity.class);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Shows the dialog, clicks one of its buttons and checks that it closed. */
    static void click(Dialog dialog, int buttonId) {
        // The factories return the dialog without showing it; showing it first makes the closed
        // check meaningful.
        dialog.show();
        ((Button) dialog.findViewById(buttonId)).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Pops the next started intent and checks that it is the app wall with the given ad id extra.
     */
    void assertAppWallOpened(String adId) {
        Intent intent = nextStarted();
        assertEquals(AppWallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(adId, intent.getStringExtra("ad_id"));
    }

    @Test
    public void aboutDialogShowsNameVersionContactAndOpensMoreApps() {
        Dialog about = CommonUtilities.createAboutDialog(activity, R.string.super_white_app_name, "ad");
        about.show();
        // The message puts the app name, the version and the contact on separate lines.
        assertEquals("Climb Ladder\nVersion 1.0\nContact: feedback@mail.example",
                ((TextView) about.findViewById(R.id.custom_dialog_message)).getText().toString());
        // A button that was not set does not show.
        assertEquals(View.GONE, about.findViewById(R.id.custom_dialog_neutral).getVisibility());
        click(about, R.id.custom_dialog_positive);
        // The positive button only closes the dialog and starts nothing.
        assertNull(nextStarted());
        click(about, R.id.custom_dialog_negative);
        assertAppWallOpened("ad");
    }

    @Test
    public void feedbackDialogSendsAMailWithTheTitle() {
        click(CommonUtilities.createFeedbackDialog(R.string.super_white_app_name, activity), R.id.custom_dialog_negative);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("Climb Ladder", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // With no mail app, the dialog closes and the app goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric throws when no activity handles an intent, as on
        // a device with no mail app. The test passing shows the dialog handles that failure and
        // still closes.
        click(CommonUtilities.createFeedbackDialog(R.string.super_white_app_name, activity), R.id.custom_dialog_negative);
    }

    @Test
    public void ratePromptOpensTheStorePage() {
        click(CommonUtilities.createRatePromptDialog(activity), R.id.custom_dialog_negative);
        assertEquals("market://details?id=com.bravatix.climbladder", nextStarted().getDataString());
    }

    @Test
    public void exitConfirmDialogsExitOrOpenMoreApps() {
        click(CommonUtilities.createExitConfirmDialogWithInterstitial(activity, "ad", "interstitial"), R.id.custom_dialog_negative);
        assertAppWallOpened("ad");
        // Opening the app wall leaves the activity running.
        assertFalse(activity.isFinishing());
        click(CommonUtilities.createExitConfirmDialog(activity, "ad"), R.id.custom_dialog_positive);
        // The positive button of the plain exit dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doShareSharesNameAndStoreLink() {
        CommonUtilities.doShare(activity, R.string.super_white_app_name);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // This text links with the market: scheme, unlike the https link in the game's own share.
        assertEquals("I am playing Climb Ladder. Get it here: market://details?id=com.bravatix.climbladder",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openNewAppsPageStartsTheAppWallAndStoresTheTime() {
        long before = System.currentTimeMillis();
        CommonUtilities.openNewAppsPage(activity, "ad");
        assertAppWallOpened("ad");
        // The stored time is at least the time read before the call, so it was taken from the
        // clock during the call.
        assertTrue(prefs.getLong("last_app_wall_show_time", 0) >= before);
    }

    @Test
    public void isAppInstalled() {
        assertTrue(CommonUtilities.isAppInstalled(activity, activity.getPackageName()));
        assertFalse(CommonUtilities.isAppInstalled(activity, "com.cyvelor.screenshot"));
        // Empty and null names are reported as not installed rather than throwing.
        assertFalse(CommonUtilities.isAppInstalled(activity, ""));
        assertFalse(CommonUtilities.isAppInstalled(activity, null));
    }

    @Test
    public void interstitialAtMostOnceIn24Hours() {
        // With no time stored, an interstitial is due.
        assertTrue(CommonUtilities.needToShowInterstitial(activity));
        CommonUtilities.updateInterstitialShownTime(activity);
        assertFalse(CommonUtilities.needToShowInterstitial(activity));
        long now = System.currentTimeMillis();
        // 25 hours back in milliseconds, which is past the 24-hour window.
        prefs.edit().putLong("last_interstitial_shown_time", now - 25L * 3600L * 1000L).commit();
        assertTrue(CommonUtilities.needToShowInterstitial(activity));
        // A clock that moved back also allows it.
        prefs.edit().putLong("last_interstitial_shown_time", now + 3600L * 1000L).commit();
        assertTrue(CommonUtilities.needToShowInterstitial(activity));
    }

    @Test
    public void showNewAppsCountCountsUp() {
        // The count starts from nothing in fresh preferences, rises by one on each call and
        // returns the new value.
        assertEquals(1, CommonUtilities.showNewAppsCount(activity));
        assertEquals(2, CommonUtilities.showNewAppsCount(activity));
    }
}
