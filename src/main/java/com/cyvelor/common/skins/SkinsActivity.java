/*
 * Shows a screen where the user picks a skin from a three-row wheel of names loaded from a string
 * array, stores the choice through SkinSettings, restyles the screen and shows a banner ad.
 * onCreate reads the ad unit id from the launching intent, builds the wheel and selects the row
 * matching the stored skin. Each wheel change goes to changeSkin, which stores the index and calls
 * updateUI. The gift button passes the same ad id on to AppWallActivity, and the pause, resume and
 * destroy callbacks pass the lifecycle on to the banner.
 */
package com.cyvelor.common.skins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.widget.ArrayWheelAdapter;
import com.cyvelor.common.widget.OnWheelChangedListener;
import com.cyvelor.common.widget.WheelView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SkinsActivity extends Activity implements View.OnClickListener {
	private String mAdId;
	public static final String AD_ID = "ad_id";
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdId = null;
		Intent intent = getIntent();
		if (intent != null) {
			mAdId = intent.getStringExtra(AD_ID);
			// A missing or empty extra falls back to a fixed id; if there is no intent at all,
			// mAdId stays null.
			if (mAdId == null || mAdId.length() == 0)
				mAdId = "YOUR_AD_UNIT_ID"; // fallback ad unit id
		}

		setContentView(R.layout.skins_activity);

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.gift_btn).setOnClickListener(this);

		View icon = findViewById(R.id.gift_icon);
		// Scales between 80% and 120% around the view's center, and reverses every 500 ms with no
		// end, so the gift icon keeps pulsing.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.2f, 0.8f,
				1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
		scaleAnimation.setDuration(500);
		icon.startAnimation(scaleAnimation);

		final WheelView skinsWheel = (WheelView) findViewById(R.id.skins);
		String colors[] = getResources().getStringArray(R.array.skins_array);
		skinsWheel.setVisibleItems(3);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				colors);
		skinsWheel.setAdapter(adapter);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				changeSkin(newValue);
			}
		};
		skinsWheel.addChangingListener(listener);

		initWheel(skinsWheel);

		updateUI();

		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(mAdId);

		// Add the AdView to the view hierarchy.
		LinearLayout adParent = (LinearLayout) this.findViewById(R.id.ad_parent);
		adParent.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

		// Start loading the ad.
		adView.loadAd(adRequest);
	}

	private void initWheel(WheelView skinsWheel) {
		// Reads the stored skin with 0 as the default; values 0 to 2 select that wheel row, and
		// any other value selects row 0.
		int skin = SkinSettings.currentSkin(this, 0);
		switch (skin) {
		case 0: {
			skinsWheel.setCurrentItem(0);
			break;
		}
		case 1: {
			skinsWheel.setCurrentItem(1);
			break;
		}
		case 2: {
			skinsWheel.setCurrentItem(2);
			break;
		}
		default:
			skinsWheel.setCurrentItem(0);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.back_btn) {
			finish();
			// Called right after finish() so this closing animation replaces the default
			// transition.
			overridePendingTransition(R.anim.anim_activity_enter_sup,
					R.anim.anim_activity_exit_sup);
		} else if (id == R.id.gift_btn) {
			Intent intent = new Intent(this, AppWallActivity.class);
			// Passes the ad unit id on so the app wall gets the same id this screen used.
			intent.putExtra(SkinsActivity.AD_ID, mAdId);
			startActivity(intent);
		}
	}

	/**
	 * Stores the wheel index as the skin, but any index outside 0 to 2 is stored as 0 (for
	 * example, 5 becomes 0), then restyles the screen.
	 */
	void changeSkin(int newValue) {
		switch (newValue) {
		case 0: {
			SkinSettings.setCurrentSkin(this, 0);
			break;
		}
		case 1: {
			SkinSettings.setCurrentSkin(this, 1);
			break;
		}
		case 2: {
			SkinSettings.setCurrentSkin(this, 2);
			break;
		}
		default:
			SkinSettings.setCurrentSkin(this, 0);
			break;
		}
		updateUI();
	}

	void updateUI() {
		// Restyles the title and background, both text views and both separators through
		// SkinSettings; runs at startup and after every wheel change.
		SkinSettings.setTitleAndBg(this, R.id.title, R.id.parent_layout,
				2);
		SkinSettings.setNormalTextColor(this, R.id.skin_hint,
				2);
		SkinSettings.setNormalTextColor(this, R.id.gift_promotion_text,
				2);
		SkinSettings.setSeparator(this, R.id.separator_1,
				2);
		SkinSettings.setSeparator(this, R.id.separator_2,
				2);
	}

	@Override
	protected void onPause() {
		// Pauses the banner before the activity's own pause; onResume below resumes it the same
		// way.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adView != null)
			adView.resume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
			// Cleared after destroy so the null checks in the other callbacks skip the released
			// view.
			adView = null;
		}
		super.onDestroy();
	}
}
