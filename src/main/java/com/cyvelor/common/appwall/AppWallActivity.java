/*
 * Shows a promotion screen with three parts: a banner for one app that is not yet installed, a
 * list of more apps from AppWallAdapter, and an animated character whose face changes on each list
 * tap. onCreate picks the banner app, builds the adapter and starts the hand-wave animation.
 * onItemClick records the tapped package, plays the next face and schedules mRunnable, which opens
 * that package's store page after a delay. onClick handles the banner buttons, and onDestroy
 * cancels any pending store launch before releasing the adapter. onResume reapplies skin colours
 * through updateUI.
 */
package com.cyvelor.common.appwall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.skins.SkinSettings;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class AppWallActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public final static String AD_ID = "ad_id";

    /**
     * Pairs a package name with the string and drawable resources shown when that package fills
     * the top banner.
     */
    private class PromoData {
        public String mPkgName;
        public int mTitleId;
        public int mImageId;
        
        PromoData(String pkgName, int titleId, int imageId) {
            mPkgName = pkgName;
            mTitleId = titleId;
            mImageId = imageId;
        }
    }
    /**
     * Banner candidates in the order they are tried; onCreate clears and refills it.
     */
    List<PromoData> mPromoDatas = new ArrayList<PromoData>();
    View mStrongView;
    /**
     * Package the banner opens. It stays null when no candidate qualifies, and onCreate then hides
     * the banner.
     */
    String mCurrentStrongPkgName;
    
    /**
     * mClickCount goes up by one per list tap, and its remainder modulo 4 picks the face in
     * playOneAction.
     */
    int mClickCount, mClickTime;
    /**
     * Created on the thread that builds the activity, so mRunnable runs back on that thread after
     * the delay.
     */
    Handler mHandler = new Handler();
    AppWallAdapter mAdapter;
    String mPkgName;
    private AdView adView;
    ImageView mHand, mEyes, mMouth;
    TextView mTalk;
    
    /**
     * Runs after the delay set in onItemClick and opens the store page of the last tapped package.
     * A null mPkgName, which comes from an out-of-range position, opens nothing, and a failed
     * launch, such as no app handling market URIs, is ignored.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mPkgName != null) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPkgName)));
                } catch (Exception e) {
                }  
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if (intent != null) {
            String admob_id = intent.getStringExtra(AD_ID);
            if (admob_id != null && admob_id.length() == 0) {
            }
        }

        setContentView(R.layout.app_wall);
        
        // Only these three banner views get this activity as click listener, so onClick only ever
        // sees banner buttons.
        mStrongView = findViewById(R.id.strong_ad);
        mCurrentStrongPkgName = null;
        TextView strongText = (TextView) findViewById(R.id.strong_promo_text);
        ImageView strongImg = (ImageView) findViewById(R.id.strong_image);
        strongImg.setOnClickListener(this);
        findViewById(R.id.strong_download).setOnClickListener(this);
        findViewById(R.id.strong_close).setOnClickListener(this);
        
        String my_pkg_name = getPackageName();
        
        mPromoDatas.clear();
        // Picks which of the two banner apps is tried first. A count of 4 gives 0, and a count of
        // 5 gives 1. A negative count gives -1, which matches neither branch, so the list stays
        // empty and the banner ends up hidden.
        int toggle = CommonUtilities.showNewAppsCount(this) % 2;
        if (toggle == 0) {
            mPromoDatas.add(new PromoData(AppWallAdapter.CRAZY_CHEF_PKG_NAME, R.string.crazh_chef_promotion_text, R.drawable.crazy_chef_promo));
            mPromoDatas.add(new PromoData(AppWallAdapter.SUPER_WHITE_PKG_NAME, R.string.super_white_promotion_text, R.drawable.super_white_promo));
        } else if (toggle == 1) {
            mPromoDatas.add(new PromoData(AppWallAdapter.SUPER_WHITE_PKG_NAME, R.string.super_white_promotion_text, R.drawable.super_white_promo));
            mPromoDatas.add(new PromoData(AppWallAdapter.CRAZY_CHEF_PKG_NAME, R.string.crazh_chef_promotion_text, R.drawable.crazy_chef_promo));
        }
        
        // The first candidate that is neither this app nor already installed becomes the banner,
        // and break keeps later candidates from overwriting it.
        for (int i = 0; i < mPromoDatas.size(); ++i) {
            PromoData pd = mPromoDatas.get(i);
            if (!my_pkg_name.equals(pd.mPkgName) && !CommonUtilities.isAppInstalled(this, pd.mPkgName)) {
                strongText.setText(pd.mTitleId);
                mCurrentStrongPkgName = pd.mPkgName;
                strongImg.setImageResource(pd.mImageId);
                break;
            }
        }
        
        // INVISIBLE rather than GONE, so the banner still takes its space in the layout.
        if (mCurrentStrongPkgName == null) {
            mStrongView.setVisibility(View.INVISIBLE);
        }

        // Random start in 0..99 so the first face varies between launches. For example, 37 becomes
        // 38 on the first tap, and 38 % 4 = 2 selects playActionSmile3.
        mClickCount = (int)(Math.random() * 100);
        mPkgName = null;
        mAdapter = new AppWallAdapter(this);
        ListView myList = (ListView) findViewById(R.id.promote_list);
        myList.setOnItemClickListener(this);
        myList.setAdapter(mAdapter);
        
        mClickTime = 0;
        mHand = (ImageView) findViewById(R.id.hand);
        mEyes = (ImageView) findViewById(R.id.eyes);
        mMouth = (ImageView) findViewById(R.id.mouth);
        mTalk = (TextView) findViewById(R.id.talk_text);
        // Must come after the four views are found, since it touches all of them. It also sets the
        // greeting text, which the check below then replaces when the list is empty.
        playActionWaveHand();
        if (mAdapter.getCount() == 0) {
            mTalk.setText(R.string.app_wall_talk_all_installed);
        }
        adView = null;
    }
    
    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();        
    }
    
    @Override
    protected void onDestroy() {
        // Removing the callback first ensures no store page opens after the activity is gone.
        mHandler.removeCallbacks(mRunnable);
        mHand = null;
        mEyes = null;
        mMouth = null;
        mTalk = null;
        // Drops the adapter's context and entries, so mAdapter must not be used after this.
        mAdapter.release();
        mAdapter = null;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }
    
    /**
     * Every action starts animations that repeat forever. Clearing them first keeps a previous
     * face's motion from carrying over onto the new images.
     */
    private void clearAllAnim() {
        mHand.clearAnimation();
        mEyes.clearAnimation();
        mMouth.clearAnimation();
    }

    /**
     * Swings the hand between 0 and 30 degrees around a pivot given as fractions of its own size.
     * REVERSE with INFINITE repeats makes it go back and forth, one second each way, until
     * cleared.
     */
    private void playActionWaveHand() {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_1);
        mMouth.setImageResource(R.drawable.mouth_1);
        mHand.setImageResource(R.anim.anim_wave_hand);
        RotateAnimation ra = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.715f, Animation.RELATIVE_TO_SELF, 0.510917f);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setDuration(1000);
        ra.setRepeatMode(Animation.REVERSE);
        mHand.startAnimation(ra);
        mTalk.setText(R.string.app_wall_talk_1);
    }

    /**
     * Bobs the eyes down by 1% of their own height and back, 200 ms each way.
     */
    private void playActionSmile1() {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_2);
        mMouth.setImageResource(R.drawable.mouth_2);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(Animation.REVERSE);
        mEyes.startAnimation(ta);
        mTalk.setText(R.string.app_wall_smile_1_text);
    }
 
    /**
     * Uses the same eye bob as playActionSmile1, while the mouth pulses between 100% and 120%
     * scale around a pivot inside itself.
     */
    private void playActionSmile2() {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_2);
        mMouth.setImageResource(R.drawable.mouth_3);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(Animation.REVERSE);
        mEyes.startAnimation(ta);
        ScaleAnimation sa = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.535f, Animation.RELATIVE_TO_SELF, 0.4349776f);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setDuration(200);
        sa.setRepeatMode(Animation.REVERSE);
        mMouth.startAnimation(sa);
        mTalk.setText(R.string.app_wall_smile_2_text);
    }
    
    /**
     * Eyes pulse up to 150% and the mouth up to 110%, both 200 ms each way.
     */
    private void playActionSmile3() {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_3);
        mMouth.setImageResource(R.drawable.mouth_3);
        ScaleAnimation sa = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.53f, Animation.RELATIVE_TO_SELF, 0.24663678f);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setDuration(200);
        sa.setRepeatMode(Animation.REVERSE);
        mEyes.startAnimation(sa);
        ScaleAnimation sa1 = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.535f, Animation.RELATIVE_TO_SELF, 0.4349776f);
        sa1.setRepeatCount(Animation.INFINITE);
        sa1.setDuration(200);
        sa1.setRepeatMode(Animation.REVERSE);
        mMouth.startAnimation(sa1);
        mTalk.setText(R.string.app_wall_smile_3_text);
    }
    
    /**
     * Applies the small 1% bob to the mouth instead of the eyes.
     */
    private void playActionSmile4() {
        clearAllAnim();
        mEyes.setImageResource(R.drawable.eyes_1);
        mMouth.setImageResource(R.drawable.mouth_4);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.01f);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(200);
        ta.setRepeatMode(Animation.REVERSE);
        mMouth.startAnimation(ta);
        mTalk.setText(R.string.app_wall_smile_4_text);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null for an out-of-range position; mRunnable then opens nothing.
        mPkgName = mAdapter.getPromotePkgName(position);
        mClickCount++;
        playOneAction();
        // Cancelling before reposting makes each tap restart the 1200 ms wait. Only the last tap
        // in a quick burst opens the store, and the new face is visible before the store page
        // covers it.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1200);
    }

    private void playOneAction() {
        // A remainder of 3 falls through to default, which plays playActionSmile4.
        int toggle = mClickCount % 4;
        switch (toggle) {
        case 0:
            playActionSmile1();
            break;
        case 1:
            playActionSmile2();
            break;
        case 2:
            playActionSmile3();
            break;
        default:
            playActionSmile4();
            break;
        }
    }

    /**
     * Applies skin 2's title, background, list text colour and separator drawable to this screen.
     * It runs from onResume, so it is applied again on every return to the screen.
     */
    private void updateUI() {
        SkinSettings.setTitleAndBg(this, R.id.main_title, R.id.parent_layout, 2);
        SkinSettings.setTitleTextColor(this, R.id.activity_name, 2);
        ListView lv = (ListView) findViewById(R.id.promote_list);
        lv.setDivider(getResources().getDrawable(SkinSettings.getSeparator(this, 2)));
        ImageView iv = (ImageView) findViewById(R.id.separator_1);
        iv.setBackgroundResource(SkinSettings.getSeparator(this, 2));
    }
    
    @Override
    protected void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // Any banner button hides the banner. Only the image and download buttons also open the
        // store page of mCurrentStrongPkgName; the close button does not.
        mStrongView.setVisibility(View.INVISIBLE);
        if (v.getId() != R.id.strong_close) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mCurrentStrongPkgName)));
            } catch (Exception e) {
            }
        }
    }
}
