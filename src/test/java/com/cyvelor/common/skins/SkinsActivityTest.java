/*
 * Robolectric tests drive SkinsActivity through its real views. start() saves a skin and launches
 * the activity with an ad id, drag() swipes the skin wheel, and background() reads the root
 * layout's color. The first test checks that a drag saves the new skin and recolors the screen.
 * The second checks the banner, the gift button's launch of the app wall with the same ad id, and
 * how the back button closes the activity.
 */
package com.cyvelor.common.skins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.customdialog.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinsActivityTest {
    SkinsActivity activity;

    SkinsActivity start(int storedSkin) {
        // Saved before the activity is built, so the skin shown at setup comes from this value;
        // skin 2 gives the first assertion's color.
        SkinSettings.setCurrentSkin(RuntimeEnvironment.getApplication(), storedSkin);
        Intent intent = new Intent().putExtra(SkinsActivity.AD_ID, "ad");
        return activity = Robolectric.buildActivity(SkinsActivity.class, intent).setup().get();
    }

    /** Drags the wheel down by dy density-independent pixels. */
    void drag(float dy) {
        View wheel = activity.findViewById(R.id.skins);
        // Converts dp to pixels, so the distance moved on the wheel does not depend on the
        // emulated screen density.
        dy *= activity.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    int background() {
        // The cast throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) activity.findViewById(R.id.parent_layout).getBackground()).getColor();
    }

    @Test
    public void turningTheWheelStoresAndShowsTheSkin() {
        start(2);
        assertEquals(0xFFFCE4EC, background());
        // A 45 dp downward drag moves from skin 2 to skin 1, so dragging down lowers the index.
        drag(45);
        // The default differs from the expected value, so this fails if nothing was saved.
        assertEquals(1, SkinSettings.currentSkin(activity, 0));
        assertEquals(0xFFE8F5E9, background());
        assertEquals(0xFF1B5E20, ((TextView) activity.findViewById(R.id.skin_hint)).getCurrentTextColor());
        // Past the first item the wheel stops there.
        drag(500);
        assertEquals(0, SkinSettings.currentSkin(activity, 2));
        assertEquals(0xFFE3F2FD, background());
    }

    @Test
    public void giftOpensTheAppWallWithTheAdIdAndBackFinishes() {
        start(0);
        assertTrue(((LinearLayout) activity.findViewById(R.id.ad_parent)).getChildAt(0) instanceof AdView);
        activity.findViewById(R.id.gift_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ad", intent.getStringExtra(SkinsActivity.AD_ID));
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.anim_activity_enter_sup, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_activity_exit_sup, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
