/*
 * Acts as a launch screen that clears pending notifications, goes fullscreen, and hands off to the
 * game activity once external storage access is confirmed. onCreate first tries to open any .obb
 * file in the app's OBB directory. If one opens, it starts the game at once; otherwise it checks
 * the write-storage permission and either starts the game or requests it. The answer arrives in
 * onRequestPermissionsResult, which starts the game on grant or shows a dialog offering to retry
 * or to exit. runGameActivity finishes this activity right after starting the game.
 */
package com.galreto.engine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.galreto.fbn_push_notifications.FBNLocalPush;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FbnPermissionsSplash extends Activity {

	private static String TAG = "five-bn: java";
	/**
	 * Shared by all instances and filled only on the first onCreate in a process; maps a request
	 * id to the text shown when that permission is denied.
	 */
	private static Map<Integer, String> mPermissionDeniedText;
	
	/**
	 * Formatted with the package name to build the game's intent action, so package a.b yields
	 * action a.b.Game.
	 */
	private static final String INTENT_ACTION_PATTERN = "%s.Game";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Failures here are only printed, so clearing notifications cannot stop the launch.
		try {
            FBNLocalPush.ClearAll();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

		try
		{
			if (mPermissionDeniedText == null)
			{
				mPermissionDeniedText = new HashMap<Integer, String>();
						
				// If the string resource is missing, getIdentifier returns 0 and getString throws
				// NotFoundException. The map then stays empty and the denied dialog falls back to
				// its default message.
				mPermissionDeniedText.put(
						FbnPermissionsSplash.MY_WRITE_EXTERNAL_STORAGE, 
						getResources().getString(GetResourceId("string", "permission_denied_text"))
				);
			}
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		
		hideVirtualButton();
		
		// listFiles returns null if the directory cannot be listed, hence the null check below.
		File obbFiles[] = getApplicationContext().getObbDir().listFiles();
		
		if(obbFiles != null) {
		    if(obbFiles.length > 0){
		        for (File file : obbFiles) {
                    // indexOf(...) > 0 needs at least one character before .obb, so a file named
                    // just .obb is skipped.
                    if(file.toString().indexOf(".obb") > 0) {
                        try {
                            // Opening the OBB succeeds only if storage is readable
                            BufferedReader obb = new BufferedReader(new FileReader(file));
                            obb.close();
                            Log.v(TAG, "WRITE_EXTERNAL_STORAGE granted 1");
                            runGameActivity(this);
                            // Returning here keeps the permission check below from running once
                            // the game has been started.
                            return;
                        } catch (IOException e) {
                            Log.v(TAG, "WRITE_EXTERNAL_STORAGE NOT GRANTED 1 !!!");
                        }
                    }
		        }
		    }
		}
        
        Log.v(TAG, "WRITE_EXTERNAL_STORAGE NOT GRANTED 2 !!!");

		// Reached when no OBB file could be opened, including when the directory holds none.
		if (CheckPermission(FbnPermissionsSplash.MY_WRITE_EXTERNAL_STORAGE))
		{
			Log.v(TAG, "WRITE_EXTERNAL_STORAGE granted 2");
			try {
				runGameActivity(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// The answer comes back later through onRequestPermissionsResult.
			requestPermission(this, MY_WRITE_EXTERNAL_STORAGE);
		}
	}
	
	@Override
	protected void onResume(){
		Log.d(TAG, "onResume()");
		super.onResume();
		hideVirtualButton();
		resumeIfHasFocus();
	}

	/**
	 * Set by onWindowFocusChanged; resumeIfHasFocus reapplies fullscreen only while this is true.
	 */
	private boolean hasFocus = false;
	/**
	 * While true, hideVirtualButton leaves the system UI as it is.
	 */
	private boolean showVirtualButton = false;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "onWindowFocusChanged() hasFocus="+hasFocus);
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = hasFocus;
		resumeIfHasFocus();
	}

	private void resumeIfHasFocus() {
		if (hasFocus) {
			hideVirtualButton();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void hideVirtualButton() {
		if(showVirtualButton) return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try{
				// These immersive flags hide both the status and navigation bars. They need API
				// 19, hence the version check.
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN
						);
				final View decorView = getWindow().getDecorView();
				// When the user brings the navigation bar back, the HIDE_NAVIGATION bit is cleared
				// in visibility, and the listener reapplies the same flags to hide it again.
				decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
					@Override 
					public void onSystemUiVisibilityChange(int visibility) {
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
							decorView.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_IMMERSIVE |
									View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
									View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
									View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
									View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
									View.SYSTEM_UI_FLAG_FULLSCREEN
									);
						}
					}
				});
			} catch (NullPointerException e) {
		        Log.e (TAG, "hideVirtualButton", e);
		    }
		}
	}

	// ====================== Permissoins ==================
	// ====================== Permissoins Tools =============================
	
	/**
     * Id to identify a <manifest> permission request.
     */
    
    public final static int MY_WRITE_EXTERNAL_STORAGE = 1;
    public final static int MY_READ_EXTERNAL_STORAGE = 2;

    private int GetResourceId (String type, String name) {
        return getResources().getIdentifier(name, type,
                getPackageName());
    }
	

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
    	
    	// With empty arrays there is no answer to act on, so the splash neither starts the game
    	// nor shows the dialog.
    	if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0)
    	{
    		Log.e(TAG, "onRequestPermissionsResult collections are empty");
    		return;
    	}
    	
    	Log.d(TAG, "onRequestPermissionsResult " + permissions[0] + " - PERMISSION_GRANTED");

        // Only the write-storage request code is handled; results for any other code are ignored.
        switch (requestCode) {
            case MY_WRITE_EXTERNAL_STORAGE: {
                // Only the first result is checked, matching the single permission that
                // requestPermission and the retry button ask for.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "onRequestPermissionsResult finish proxy activity.");
                    
                    try {
						runGameActivity(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                } else {
                    ShowPermissoinDeniedDialogue(requestCode, this);
                }
                break;
            }
        }
    }
    
    /**
     * Starts the game through an implicit intent whose action comes from INTENT_ACTION_PATTERN,
     * then finishes this activity so back navigation does not return to the splash.
     */
    private static void runGameActivity(Activity activity)
	{
		Intent mIntent = new Intent();
        mIntent.setAction(String.format(INTENT_ACTION_PATTERN, activity.getPackageName()));
        activity.startActivity(mIntent);

		activity.finish();
	}
    
    /**
     * Does nothing for an unknown id or when the permission is already granted. Otherwise it asks
     * the system, using the id as the request code so the result reaches the matching case in
     * onRequestPermissionsResult.
     */
    private void requestPermission(Activity activity, int myPermission)
	{
		String manifestPermission = GetManifestPermission(myPermission);
		
		if (manifestPermission == null)
		{
			return;
		}
	
		if (ActivityCompat.checkSelfPermission(this, manifestPermission) != PackageManager.PERMISSION_GRANTED) 
		{
            ActivityCompat.requestPermissions(activity, 
                                              new String[]{manifestPermission},
                                              myPermission);
        }
	}
    
    
    /**
     * Unknown ids count as not granted.
     */
    private boolean CheckPermission(int myPermission)
	{
		String manifestPermission = GetManifestPermission(myPermission);
		
		if (manifestPermission == null)
		{
			return false;
		}
		
		return (ActivityCompat.checkSelfPermission(this.getBaseContext(), manifestPermission) == PackageManager.PERMISSION_GRANTED)?
				true : false;
	}
    
    /**
     * Shows a dialog titled with the app name that cannot be dismissed by back or outside taps, so
     * the user must choose exit or retry. Its strings are looked up by name at run time.
     */
    private void ShowPermissoinDeniedDialogue(final int myPermission, final Activity activity)
	{
		String text = GetPermissionDeniedText(myPermission);
		
		if (text == null)
		{
			text = "Permission denied.";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert);

		builder.setMessage(text);
		builder.setTitle(activity.getResources().getString(GetResourceId("string", "app_name")));
		builder.setCancelable(false);
		
		final Activity thisActivity = this;
		
		builder.setNegativeButton(
				activity.getResources().getString(GetResourceId("string", "permission_close_text")),
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						Log.d(TAG, "ShowPermissoinDeniedDialogue - exit application.");
						
						// Finishes the activity, then ends the whole process.
						thisActivity.finish();
						System.exit(0);
					}
				});
		
		builder.setPositiveButton(
				activity.getResources().getString(GetResourceId("string", "permission_tryagain_text")),
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						String manifestPermission = GetManifestPermission(myPermission);
						
						if (manifestPermission == null)
						{
							return;
						}
					
						// Unlike requestPermission, this asks again without first checking the
						// current state.
						ActivityCompat.requestPermissions(activity, 
								                          new String[]{manifestPermission},
								                          myPermission);
					}
				});
		
		AlertDialog dialog = builder.create();
		
		dialog.show();
	}
    
    /**
     * Returns null when no text was stored for the id, which the caller replaces with a default.
     */
    private static String GetPermissionDeniedText(int myPermission)
	{
		String result = null;
		
		if (mPermissionDeniedText.containsKey(myPermission))
		{
			result = mPermissionDeniedText.get(myPermission);
		}
		
		return result;
	}
    
    /**
     * Maps a request id to its manifest permission name, or to null for any other id; for example,
     * 2 gives READ_EXTERNAL_STORAGE.
     */
    public static String GetManifestPermission(int myPermission)
	{
		String result = null;
		
		switch (myPermission) 
		{
		case MY_WRITE_EXTERNAL_STORAGE:
			result = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			break;
			
		case MY_READ_EXTERNAL_STORAGE:
			result = Manifest.permission.READ_EXTERNAL_STORAGE;
			break;

		default:
			break;
		}
		
		return result;
	}
}
