/*
 * Hosts the Cocos2d-x game surface and bridges its requests to Android services: Google Play Games
 * sign-in, leaderboards and score upload, an interstitial ad, exit and rating dialogs, and sharing
 * a score screenshot. The public request methods only post messages to mHandler, so the actual
 * work runs on the thread whose looper the handler was bound to. The Google API client is
 * connected in onStart and disconnected in onStop. A leaderboard request made while disconnected
 * sets mShowLeaderBoard, and onConnected then opens the leaderboard. The static block loads the
 * native library that setNotShowRate is bound to.
 */
package com.bravatix.climbladder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.CustomDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ClimbLadderActivity extends Cocos2dxActivity implements
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener  {

    /**
     * Filled in onCreate and returned by the static getters; they stay null if the package lookup
     * throws or no activity has been created yet.
     */
    static String mAppName = null;
    static String mAppVersion = null;
    static String mBuildNum = null;

	static final String TAG = "ClimbLadderActivity";
    private GoogleApiClient mGoogleApiClient;
    
    /**
     * True while a sign-in resolution screen is pending; onActivityResult clears it for
     * RC_SIGN_IN.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Allows only one automatic resolution attempt; onConnectionFailed sets it to false for good,
     * so later failures are only logged.
     */
    private boolean mAutoStartSignInFlow = true;
    
    /**
     * Set in onCreate and cleared in onDestroy, so getActivity returns null outside that span.
     */
    static ClimbLadderActivity mSelf;
    
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_UNUSED = 5001;
    
    /**
     * Remembers a leaderboard request made while disconnected, so that onConnected can open the
     * leaderboard afterwards.
     */
    boolean mShowLeaderBoard = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Reads the version name and code before the engine starts; any exception is swallowed and
		// the fields keep their earlier values.
		PackageManager pkgManager = this.getPackageManager();
		try {
			PackageInfo info = pkgManager.getPackageInfo(getPackageName(), 0);
			if (info != null) {
				mAppVersion = info.versionName;
				mBuildNum = Integer.valueOf(info.versionCode).toString();
			}
		} catch (Exception e) {

		}
		mAppName = getResources().getString(R.string.super_white_app_name);

		super.onCreate(savedInstanceState);

		 // Create the Google Api Client with access to Plus and Games
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        
		mSelf = this;
		
		try {
			// The same request object is reused for the first load and for every reload after an
			// ad is closed.
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(AD_ID);
			interstitial.setAdListener(new AdListener()
			{
			    @Override
			    public void onAdClosed()
			    {
			        super.onAdClosed();
			        //Load the next ad whenever one is closed
			        interstitial.loadAd(adRequest);  
			    }
			});
			interstitial.loadAd(adRequest);
		} catch (Exception e) {
			interstitial = null;
		}

	}

	
	@Override
	protected void onDestroy() {
		mSelf = null;
		super.onDestroy();
	}

	private boolean isSignedIn() {
		return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	}

    @Override
    protected void onStart() {
        super.onStart();
        // A pending leaderboard request does not survive a stop and restart of the activity.
        mShowLeaderBoard = false;
        this.mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.mGoogleApiClient.isConnected()) {
            this.mGoogleApiClient.disconnect();
        }
    }

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// ClimbLadderActivity should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	static final int MSG_EXIT_CONFIRM = 0;
	static final int MSG_SHOW_LEADERBOARD = 1;
	static final int MSG_UPLOAD_SCORE = 2;
	static final int MSG_SHOW_SHARE = 3;
	static final int MSG_PROMPT_RATE = 4;
	static final int MSG_SHOW_APP_WALL = 5;
	static final int MSG_SHOW_RATE_DIRECT = 6;
	
	Map<String, String> mMap = new HashMap<String,String>();
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * game's calls are moved onto that thread before any UI is touched.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_EXIT_CONFIRM) {
				ClimbLadderActivity.this.showDialog(DLG_EXIT_CONFIRM);
			} else if (msg.what == MSG_SHOW_SHARE) {
				int score = msg.arg1;

				showShare(score);

			} else if (msg.what == MSG_SHOW_LEADERBOARD) {
			
				// When the client is not connected, it starts a connection and defers the
				// leaderboard to onConnected.
				if (isSignedIn()) {
                    startActivityForResult(Games.Leaderboards
                            .getLeaderboardIntent(mGoogleApiClient,
                            		getResources().getString(
                                    R.string.leaderboard_easy)), RC_UNUSED);
				} else if (!mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                    mShowLeaderBoard = true;
                } else {
					BaseGameUtils.
					makeSimpleDialog(ClimbLadderActivity.this,
							getString(R.string.leaderboards_not_available)).show();
				}

			} else if (msg.what == MSG_UPLOAD_SCORE) {
				int score = msg.arg1;
				// Scores sent while signed out are dropped, not queued.
				if (isSignedIn()) {
                    Games.Leaderboards.submitScore(mGoogleApiClient,
                            getString(R.string.leaderboard_easy), score);
				}
			} else if (msg.what == MSG_PROMPT_RATE) {
				ClimbLadderActivity.this.showDialog(DLG_PROMPT_RATE);
			} else if (msg.what == MSG_SHOW_APP_WALL) {
			    // Shows the interstitial only once it has loaded; otherwise it opens the more-apps
			    // page instead.
			    if (interstitial != null && interstitial.isLoaded()) {
			    	interstitial.show();
			    } else {
			    	CommonUtilities.openNewAppsPage(ClimbLadderActivity.this, AD_ID);
			    }
			} else if (msg.what == MSG_SHOW_RATE_DIRECT) { 
				// Opening the market URI throws if no app handles it, and the catch ignores that.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=" + getPackageName())));	
				} catch (Exception e) {
				}
			}
		}

	};

	static final int DLG_EXIT_CONFIRM = 0;
	static final int DLG_PROMPT_RATE = 1;
	
	/**
	 * The dialogs are built here on the first showDialog call for each id; other ids go to the
	 * superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret = null;
		switch (id) {
		case DLG_EXIT_CONFIRM:
			ret = 
			new CustomDialog.Builder(this)
			.setPositiveButton(R.string.common_dialog_exit, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishes the activity and then ends the whole process.
				finish();
				System.exit(0); 
			}
			
		})

		.setNegativeButton(R.string.common_more_apps, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CommonUtilities.openNewAppsPage(ClimbLadderActivity.this, AD_ID);
			}
			
		})
		.setMessage(R.string.common_exit_confirm)
		.setEmphasizeType(2)
		.create();
			break;
		case DLG_PROMPT_RATE:
			ret = 
				new CustomDialog.Builder(this)
				.setMessage(R.string.common_give_5_start_prompt)
				.setEmphasizeType(2)
				.setPositiveButton(R.string.common_dialog_later, new DialogInterface.OnClickListener(){

				// "Later" does nothing, so promptRate can show this prompt again.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
				
				})

				.setNeutralButton(R.string.common_dialog_never, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setNotShowRate();
					}
					
				})
				.setNegativeButton(R.string.common_dialog_ok, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Records the opt-out in native code before opening the store listing, so the
					// prompt is suppressed even if the store fails to open.
					setNotShowRate();
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, 
								Uri.parse("market://details?id=" + getPackageName())));
					} catch (Exception e) {	
					}
				}
				
				})

				.create();
			break;
		default:
			ret = super.onCreateDialog(id);
			break;
		}

		return ret;
	}
	
	private void showShare(int score) {
		CommonUtilities.shareWithTextAndImage(this, R.string.super_white_app_name, copyFilesOut(), score);
	}
	
	/**
	 * Copies the screenshot from internal files into the app's external files directory, replacing
	 * any older copy, and returns the new file. It returns null on any I/O failure, for example
	 * when the source image does not exist.
	 */
	private File copyFilesOut() {
		String savePath = getExternalFilesDir(null) + "/" + "SuperWhiteScoreShot.png";
		File f = new File(savePath);
		if (f.exists()) {
			f.delete();
		}
		try {
			byte[] buf = new byte[1024];
			int len;
			f.createNewFile();
			String sourcePath = getFilesDir() + "/" + "SuperWhiteScoreShot.png";
			File sourceFile = new File(sourcePath);
			try (FileInputStream fi = new FileInputStream(sourceFile);
					FileOutputStream fo = new FileOutputStream(f)) {
				// read returns -1 at end of stream, which ends the loop; the try-with-resources
				// closes both streams even if the copy fails.
				while ((len = fi.read(buf)) > 0)
					fo.write(buf, 0, len);
			}
			
			return f;
		} catch (Exception e) {
			f = null;
		}
		
		return f;
	}
	
	final static public String AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private InterstitialAd interstitial;

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");
        // Ignores new failures while a resolution is already on screen, so two sign-in flows are
        // never started at once.
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): already resolving");
            return;
        }

        if (mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mResolvingConnectionFailure = true;
           // If resolution cannot start, the flag is cleared at once; because auto sign-in is now
           // off, the client is not retried until the next onStart.
           if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, result,  RC_SIGN_IN, getString(R.string.signin_other_error))) {
                mResolvingConnectionFailure = false;	
           }
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (requestCode == RC_SIGN_IN) {
            mResolvingConnectionFailure = false;
            // After a successful sign-in screen it reconnects, which leads to onConnected; a
            // cancel or failure shows an error and leaves the client disconnected.
            if (responseCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(this,requestCode,responseCode, R.string.signin_other_error);
            }
        }
    }

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "connected");
		// Opens the leaderboard requested earlier and clears the flag, so it opens only once per
		// request.
		if (mShowLeaderBoard && isSignedIn()) {
			mShowLeaderBoard = false;
			startActivityForResult(Games.Leaderboards
                    .getLeaderboardIntent(mGoogleApiClient,
                    		getResources().getString(
                            R.string.leaderboard_easy)), RC_UNUSED);
		}
	}

	@Override
	public void onConnectionSuspended(int errorCode) {
		Log.d(TAG, "suspeneded");
		// Reconnects at once after any suspension, whatever the cause.
		this.mGoogleApiClient.connect();
	}

	public static Object getActivity() {
		return mSelf;
	}

	public void showLeaderBoard() {
		mHandler.sendEmptyMessage(MSG_SHOW_LEADERBOARD);
	}

	public void showExitDialog() {
		mHandler.sendEmptyMessage(MSG_EXIT_CONFIRM);
	}

	/**
	 * The score travels in arg1 and is read back by the MSG_SHOW_SHARE branch.
	 */
	public void showShareFromGame(int score) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = score;
		msg.what = MSG_SHOW_SHARE;
		mHandler.sendMessage(msg);
	}
	
	public void showAppWallFromGame() {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SHOW_APP_WALL;
		mHandler.sendMessage(msg);
	}

	public void uploadScore(int score) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = score;
		msg.what = MSG_UPLOAD_SCORE;
		mHandler.sendMessage(msg);
	}	
	
	void initStrings() {
		
	}

	public void promptRate() {
		mHandler.sendEmptyMessage(MSG_PROMPT_RATE);
	}
	
	public void showRateDirect() {
		mHandler.sendEmptyMessage(MSG_SHOW_RATE_DIRECT);
	}	
	
	public static String getAppName() {
		return mAppName;
	}
	public static String getAppBuildNum() {
		return mBuildNum;
	}
	public static String getAppVersion() {
		return mAppVersion;
	}
	
    /**
     * Implemented in the library loaded by the static block, which must be loaded before this is
     * called.
     */
    public native void setNotShowRate();

	/**
	 * Finds a string resource by its field name in R.string through reflection; for example,
	 * "signin_other_error" yields the text of R.string.signin_other_error. It returns null for an
	 * unknown name or an id of 0, and prints reflection errors instead of throwing them.
	 */
	public String getString(String name) {
		String ret = null;
		Class<R.string> c = R.string.class;
		try {
		    int id = c.getDeclaredField(name).getInt(null);
		    if (id != 0)  {
		    	ret = getResources().getString(id);
		    }    
		    return ret;
	    } 
		catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return ret;
	}


	static {
		System.loadLibrary("cocos2dcpp");
	}
}
