/*
 * Checks the app wall screen against Robolectric's package manager. install() registers fake
 * packages. Each activity setup then builds a list of the promoted apps that are not installed,
 * plus a banner and a talk text, and clicks are checked through the intents the activity starts.
 * Robolectric resets application state between tests, so each test starts with none of PROMOTED
 * installed.
 */
package com.cyvelor.common.appwall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.skins.SkinSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppWallActivityTest {
    /**
     * The eight promoted package names, which the list and the banner draw from.
     */
    static final String[] PROMOTED = { AppWallAdapter.CRAZY_CHEF_PKG_NAME, AppWallAdapter.TASK_KILLER_PKG_NAME,
            AppWallAdapter.APPS_LOCKER_PKG_NAME, AppWallAdapter.CALL_RECORDER_PKG_NAME, AppWallAdapter.VOICE_RECORDER_PKG_NAME,
            AppWallAdapter.VOLUME_CONTROL_PKG_NAME, AppWallAdapter.LOCK_SCREEN_PKG_NAME, AppWallAdapter.SCREENSHOT_PKG_NAME };

    /**
     * Registers a bare PackageInfo that has only a package name, which is enough for the installed
     * check.
     */
    static void install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    static String text(AppWallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String nextStoreLink(AppWallActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void listsPromotedAppsNotInstalledAndClickOpensTheStorePageLater() {
        install(AppWallAdapter.TASK_KILLER_PKG_NAME);
        AppWallActivity activity = Robolectric.setupActivity(AppWallActivity.class);
        ListView list = activity.findViewById(R.id.promote_list);
        // Neither this game itself nor the installed task killer.
        assertEquals(7, list.getAdapter().getCount());
        // With the task killer dropped, position 1 holds the apps locker.
        assertEquals(AppWallAdapter.APPS_LOCKER_PKG_NAME, activity.mAdapter.getPromotePkgName(1));
        assertEquals("Hi! Try one of our apps.", text(activity, R.id.talk_text));

        // Clicking first changes the talk text and only later opens the store.
        list.performItemClick(null, 1, 1);
        assertNotEquals("Hi! Try one of our apps.", text(activity, R.id.talk_text));
        // Nothing has started after 1100 ms, but the store link has after a further 100 ms, so the
        // delay is between 1100 and 1200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("market://details?id=" + AppWallAdapter.APPS_LOCKER_PKG_NAME, nextStoreLink(activity));
    }

    @Test
    public void bannerPromotesAnAppNotInstalledAndHides() {
        AppWallActivity activity = Robolectric.setupActivity(AppWallActivity.class);
        View banner = activity.findViewById(R.id.strong_ad);
        // With nothing installed, the banner promotes the crazy chef app.
        assertEquals("Cook for crowds of hungry customers!", text(activity, R.id.strong_promo_text));
        activity.findViewById(R.id.strong_download).performClick();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals("market://details?id=" + AppWallAdapter.CRAZY_CHEF_PKG_NAME, nextStoreLink(activity));

        // A new activity, so the banner shows again and the close button can be tried.
        activity = Robolectric.setupActivity(AppWallActivity.class);
        activity.findViewById(R.id.strong_close).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.strong_ad).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void allInstalledHidesTheBannerAndSaysSo() {
        install(PROMOTED);
        AppWallActivity activity = Robolectric.setupActivity(AppWallActivity.class);
        // Installing all eight promoted apps empties the list.
        assertEquals(0, ((ListView) activity.findViewById(R.id.promote_list)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.strong_ad).getVisibility());
        assertEquals("You have all our apps. Thank you!", text(activity, R.id.talk_text));
    }

    @Test
    public void skinColoursFollowTheStoredSkinOnResume() {
        ActivityController<AppWallActivity> controller = Robolectric.buildActivity(AppWallActivity.class).setup();
        AppWallActivity activity = controller.get();
        View background = activity.findViewById(R.id.parent_layout);
        // Before any skin is stored, the activity's own default skin applies, which gives a colour
        // different from skin 0's.
        assertEquals(0xFFFCE4EC, ((ColorDrawable) background.getBackground()).getColor());
        SkinSettings.setCurrentSkin(activity, 0);
        // Pausing and resuming is enough to apply the newly stored skin, so the activity reads the
        // skin on resume.
        controller.pause().resume();
        assertEquals(0xFFE3F2FD, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.activity_name)).getCurrentTextColor());
    }
}
