/*
 * Supplies the list rows for the promotion screen. updateData builds one entry per listed app that
 * is neither the running app nor already installed, in a fixed order, and getView binds each entry
 * to a recycled row. Each entry is a Pair of package name and a Pair of display name and promotion
 * text, with the texts read from resources when the list is built. AppWallActivity reads package
 * names back through getPromotePkgName on a tap and calls release in onDestroy, after which the
 * adapter holds no context and reports zero rows.
 */
package com.cyvelor.common.appwall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.skins.SkinSettings;

import java.util.ArrayList;
import java.util.List;

public class AppWallAdapter extends BaseAdapter {
    /**
     * Package names of the promoted apps. AppWallActivity reuses the first two for its banner, and
     * getIconId maps each one to an icon.
     */
    public final static String CRAZY_CHEF_PKG_NAME = "com.bravatix.bestchef";
    public final static String SUPER_WHITE_PKG_NAME = "com.bravatix.climbladder";
    public final static String TASK_KILLER_PKG_NAME = "com.androidrocker.taskkiller";
    public final static String CALL_RECORDER_PKG_NAME = "com.cyvelor.voicecallrecorder";
    public final static String VOLUME_CONTROL_PKG_NAME = "com.cyvelor.easyvolumecontrol";
    public final static String LOCK_SCREEN_PKG_NAME = "com.cyvelor.onetouchlocknew";
    public final static String SCREENSHOT_PKG_NAME = "com.cyvelor.screenshot";
    public final static String APPS_LOCKER_PKG_NAME = "com.cyvelor.appslocker";
    public final static String VOICE_RECORDER_PKG_NAME = "com.cyvelor.voicerecorder";
    
    /**
     * Each entry holds the package name in first, and a Pair of display name and promotion text in
     * second.
     */
    List<Pair<String, Pair<String, String>>> mApps;
    Context mContext;
    LayoutInflater mInflater;
    PackageManager mPm;

    /**
     * The list is filled here so that getCount is correct before the list view first asks for it.
     */
    public AppWallAdapter(Context context) {
        mApps = new ArrayList<Pair<String, Pair<String, String>>>();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPm = mContext.getPackageManager();
        updateData();
    }
    
    /**
     * Rebuilds the list from scratch, and the order of the if-blocks below is the row order.
     * Installed state is only read when this runs, so an app installed later stays listed until
     * the next call. It reads mContext, so it must not run after release.
     */
    public void updateData() {
        mApps.clear();
        
        String selfPkg = mContext.getPackageName();
        
        if (!selfPkg.equals(AppWallAdapter.CRAZY_CHEF_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.CRAZY_CHEF_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.crazy_chef_app_name);
            String promoText = mContext.getResources().getString(R.string.crazh_chef_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.CRAZY_CHEF_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
        if (!selfPkg.equals(AppWallAdapter.SUPER_WHITE_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.SUPER_WHITE_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.super_white_app_name);
            String promoText = mContext.getResources().getString(R.string.super_white_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.SUPER_WHITE_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
        if (!selfPkg.equals(AppWallAdapter.TASK_KILLER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.TASK_KILLER_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.task_killer_app_name);
            String promoText = mContext.getResources().getString(R.string.task_killer_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.TASK_KILLER_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
        if (!selfPkg.equals(AppWallAdapter.APPS_LOCKER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.APPS_LOCKER_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.apps_locker_app_name);
            String promoText = mContext.getResources().getString(R.string.apps_locker_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.APPS_LOCKER_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
        if (!selfPkg.equals(AppWallAdapter.CALL_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.CALL_RECORDER_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.call_recorder_app_name);
            String promoText = mContext.getResources().getString(R.string.call_recorder_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.CALL_RECORDER_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
        if (!selfPkg.equals(AppWallAdapter.VOICE_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.VOICE_RECORDER_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.voice_recorder_app_name);
            String promoText = mContext.getResources().getString(R.string.voice_recorder_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.VOICE_RECORDER_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
        if (!selfPkg.equals(AppWallAdapter.VOLUME_CONTROL_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.VOLUME_CONTROL_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.volume_control_app_name);
            String promoText = mContext.getResources().getString(R.string.volume_control_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.VOLUME_CONTROL_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
        if (!selfPkg.equals(AppWallAdapter.LOCK_SCREEN_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.LOCK_SCREEN_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.lock_screen_app_name);
            String promoText = mContext.getResources().getString(R.string.lock_screen_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.LOCK_SCREEN_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
        if (!selfPkg.equals(AppWallAdapter.SCREENSHOT_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AppWallAdapter.SCREENSHOT_PKG_NAME)) {
            String appName = mContext.getResources().getString(R.string.screenshot_app_name);
            String promoText = mContext.getResources().getString(R.string.screenshot_promotion_text);
            mApps.add(new Pair<String, Pair<String, String>>(AppWallAdapter.SCREENSHOT_PKG_NAME, new Pair<String, String>(appName, promoText)));
        }
    }
    
    @Override
    public int getCount() {
        return mApps.size();
    }

    @Override
    public Object getItem(int pos) {
        // Out-of-range positions give null instead of throwing.
        return (pos >= 0 && pos < mApps.size()) ? mApps.get(pos) : null;
    }
    
    public String getPromotePkgName(int pos) {
        // Lets the activity get the package name without unpacking the nested Pair, and returns
        // null for out-of-range positions.
        return (pos >= 0 && pos < mApps.size()) ? mApps.get(pos).first : null; 
    }
    
    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids change whenever updateData changes which apps are
        // listed.
        return pos;
    }

    /**
     * Kept in each row's tag so a recycled row reuses its child views without calling findViewById
     * again.
     */
    class ViewHolder {
        public ImageView mIcon;
        public TextView mTitle;
        public TextView mPromoteText;
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View result = null;
        if (pos >= 0 && pos < mApps.size()) {
            Pair<String, Pair<String, String>> promo = mApps.get(pos);
            ViewHolder vh;
            
            if (convertView == null) {
                vh = new ViewHolder();
                
                // With a null parent, the layout parameters on the row's root in XML are not
                // applied.
                convertView = mInflater.inflate(R.layout.app_wall_item, null);
                
                vh.mIcon = (ImageView) convertView.findViewById(R.id.app_icon);
                vh.mTitle = (TextView) convertView.findViewById(R.id.app_wall_item_title);
                vh.mPromoteText = (TextView) convertView.findViewById(R.id.app_wall_promote_text);
                
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            
            // Every field is set on each bind, because a recycled row still shows the values of
            // the entry it last held.
            String pkg = promo.first;
            int id = getIconId(pkg);
            vh.mIcon.setImageResource(id);
            vh.mTitle.setText(promo.second.first);
            vh.mPromoteText.setText(promo.second.second);
            
            // The colour is set on every bind, so rows always follow skin 2's list text colour.
            vh.mTitle.setTextColor(SkinSettings.getListTextColor(mContext, 2));
            vh.mPromoteText.setTextColor(SkinSettings.getListTextColor(mContext, 2));
            
            result = convertView;
        }
        // Null for out-of-range positions, since nothing was inflated.
        return result;
    }
   
    /**
     * Drops the references to the activity context and empties the list, so getCount returns 0
     * afterwards.
     */
    public void release() {
        mContext = null;
        mPm = null;
        mInflater = null;
        mApps.clear();
    }

    /**
     * Compares package names ignoring case. Any package not listed here falls back to the call
     * recorder logo.
     */
    private int getIconId(String packageName) {
        if (packageName.equalsIgnoreCase(AppWallAdapter.CRAZY_CHEF_PKG_NAME)) {
            return R.drawable.crazy_chef_app_icon;
        } else if (packageName.equalsIgnoreCase(AppWallAdapter.SUPER_WHITE_PKG_NAME)) {
            return R.drawable.super_white_app_icon;
        } else if (packageName.equalsIgnoreCase(AppWallAdapter.TASK_KILLER_PKG_NAME)) {
            return R.drawable.task_killer_logo;
        } else if (packageName.equalsIgnoreCase(AppWallAdapter.CALL_RECORDER_PKG_NAME)) {
            return R.drawable.call_recorder_logo;
        } else if (packageName.equalsIgnoreCase(AppWallAdapter.VOLUME_CONTROL_PKG_NAME)) {
            return R.drawable.volume_control_logo;
        } else if (packageName.equalsIgnoreCase(AppWallAdapter.LOCK_SCREEN_PKG_NAME)) {
            return R.drawable.lock_screen_logo;
        } else if (packageName.equalsIgnoreCase(AppWallAdapter.SCREENSHOT_PKG_NAME)) {
            return R.drawable.screenshot_logo;
        } else if (packageName.equalsIgnoreCase(AppWallAdapter.APPS_LOCKER_PKG_NAME)) {
            return R.drawable.apps_locker_logo;
        } else if (packageName.equalsIgnoreCase(AppWallAdapter.VOICE_RECORDER_PKG_NAME)) {
            return R.drawable.voice_recorder_logo;
        }
        return R.drawable.call_recorder_logo;
    }
}
