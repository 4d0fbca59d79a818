/*
 * Drives ClimbLadderActivity through Robolectric the way the game calls it. Each test gets a fresh
 * activity taken through setup and calls one entry point. Where the activity posts work to the UI
 * thread, the test runs the main looper with idle(). It then reads the started intent, result
 * request or dialog from Robolectric's shadows. Started intents are popped one at a time, so an
 * unexpected earlier start would shift every later check.
 */
package com.bravatix.climbladder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvelor.common.appwall.AppWallActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** The calls that the game makes on ClimbLadderActivity, as Robolectric starts it from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ClimbLadderActivityTest {
    static final String STORE_PAGE = "market://details?id=com.bravatix.climbladder";

    /**
     * JUnit makes a new test instance for each test, so every test starts from a freshly created,
     * started and resumed activity.
     */
    ActivityController<ClimbLadderActivity> controller = Robolectric.buildActivity(ClimbLadderActivity.class).setup();
    ClimbLadderActivity activity = controller.get();

    /**
     * Runs the tasks queued on the main looper, so posted work has taken effect before the
     * assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the game's call on the UI thread and gives the dialog that it shows. */
    static Dialog shown() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a CustomDialog button and checks that the dialog closed. */
    static void click(Dialog dialog, int buttonId) {
        ((Button) dialog.findViewById(buttonId)).performClick();
        // performClick runs synchronously, so the dialog's closing can already be seen here.
        assertFalse(dialog.isShowing());
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Pops the next startActivityForResult and checks that it targets the easy leaderboard.
     */
    ShadowActivity.IntentForResult nextLeaderboard() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("leaderboard_easy", started.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        return started;
    }

    @Test
    public void launch() {
        assertEquals("Climb Ladder", ClimbLadderActivity.getAppName());
        assertEquals("1.0", ClimbLadderActivity.getAppVersion());
        assertEquals("1", ClimbLadderActivity.getAppBuildNum());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(activity, ClimbLadderActivity.getActivity());
        // Tearing the activity down must clear the static reference that getActivity returns.
        controller.pause().stop().destroy();
        assertNull(ClimbLadderActivity.getActivity());
    }

    @Test
    public void showLeaderBoardOpensItSignedInOrOnceConnected() {
        activity.showLeaderBoard();
        idle();
        // 5001 is the request code the activity uses for the leaderboard screen.
        assertEquals(5001, nextLeaderboard().requestCode);

        // Even after pause and stop, the call must end in a leaderboard request once the looper
        // has run.
        controller.pause().stop();
        activity.showLeaderBoard();
        idle();
        nextLeaderboard();
    }

    @Test
    public void uploadScoreGoesToTheEasyLeaderboard() {
        activity.uploadScore(120);
        activity.showLeaderBoard();
        idle();
        // getLongExtra's default of 0 makes a missing score fail the check rather than pass it.
        assertEquals(120L, nextLeaderboard().intent.getLongExtra(Games.EXTRA_SCORE, 0));
    }

    @Test
    public void exitDialogMoreAppsOpensTheAppWall() {
        activity.showExitDialog();
        Dialog dialog = shown();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(com.cyvelor.common.customdialog.R.id.custom_dialog_message)).getText().toString());
        // Exit ends the process with System.exit, so it is never clicked here.
        click(dialog, com.cyvelor.common.customdialog.R.id.custom_dialog_negative);
        assertEquals(AppWallActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareCopiesTheScoreShotOutOrSharesTextAlone() throws Exception {
        // The activity looks for this file name in its files directory; three bytes are enough to
        // compare the copy.
        File shot = new File(activity.getFilesDir(), "SuperWhiteScoreShot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        activity.showShareFromGame(42);
        idle();
        // The started intent is a chooser, and its EXTRA_INTENT holds the actual share intent.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I am playing Climb Ladder. Get it here: https://play.google.com/store/apps/details?id=com.bravatix.climbladder",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The copy goes out through the app's FileProvider, for the receiver to read.
        Uri copy = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.bravatix.climbladder.fileprovider/shared/SuperWhiteScoreShot.png", copy.toString());
        // Reading back through the ContentResolver shows the URI resolves to a copy with the same
        // bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(copy)) {
            assertArrayEquals(new byte[] { 1, 2, 3 }, in.readAllBytes());
        }

        shot.delete();
        activity.showShareFromGame(42);
        idle();
        share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
        // With the score shot deleted, the share still carries text but no stream.
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showAppWallFromGameOpensTheAppWallWithoutInterstitial() {
        activity.showAppWallFromGame();
        idle();
        Intent intent = nextStarted();
        assertEquals(AppWallActivity.class.getName(), intent.getComponent().getClassName());
        // The activity passes its AD_ID on to the app wall.
        assertEquals(ClimbLadderActivity.AD_ID, intent.getStringExtra("ad_id"));
    }

    @Test
    public void ratePromptLaterNeverAndOk() {
        activity.promptRate();
        // Positive is the "later" choice and only closes the dialog.
        click(shown(), com.cyvelor.common.customdialog.R.id.custom_dialog_positive);
        activity.promptRate();
        // Never reaches the game's native setNotShowRate.
        click(shown(), com.cyvelor.common.customdialog.R.id.custom_dialog_neutral);
        // Null here covers both earlier clicks, because anything the positive button had started
        // would still be queued.
        assertNull(nextStarted());
        activity.promptRate();
        click(shown(), com.cyvelor.common.customdialog.R.id.custom_dialog_negative);
        // Negative opens the game's store page through the market: scheme link.
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void showRateDirectOpensTheStorePage() {
        activity.showRateDirect();
        idle();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void getStringByName() {
        assertEquals("Share", activity.getString("common_share"));
        // A name with no string resource gives null instead of throwing.
        assertNull(activity.getString("no_such_string"));
    }

    @Test
    public void signInFailureResolvesOnceThenReconnectsOrShowsTheError() {
        controller.pause().stop();
        PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("sign_in"), PendingIntent.FLAG_IMMUTABLE);
        // A failure that carries a resolution starts its PendingIntent for a result with request
        // code 9001.
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // While that resolution runs, a further failure is left alone: no error shows.
        activity.onConnectionFailed(new ConnectionResult(4, null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A cancelled resolution shows the sign-in error alert instead of trying again.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals("There was an issue with sign-in, please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An OK result reconnects, and idle lets that finish before the leaderboard call.
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        idle();
        activity.showLeaderBoard();
        // The game's call alone, with no time to connect: it opens only when already signed in.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
