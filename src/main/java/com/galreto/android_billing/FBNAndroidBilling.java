/*
 * Bridges Android in-app billing to native code through one shared instance that wraps a billing
 * helper. initialize must run first, because every static request method dereferences mInstance
 * and its helper. Each request starts one asynchronous helper operation, and the matching listener
 * field later receives the outcome and forwards it to a native callback. The listeners keep
 * mPurchasesMap in step with purchases, restores and consumptions. destroy disposes the helper and
 * nulls it, which makes listeners that finish afterwards return early.
 */
package com.galreto.android_billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.galreto.android_billing.util.IabBroadcastReceiver;
import com.galreto.android_billing.util.IabHelper;
import com.galreto.android_billing.util.IabResult;
import com.galreto.android_billing.util.Purchase;
import com.galreto.android_billing.util.SkuDetails;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own broadcast listener so that the receiver registered after setup can call back
 * into the singleton.
 */
public class FBNAndroidBilling implements IabBroadcastReceiver.IabBroadcastListener
{
	private static final String TAG  				= "FBNBilling five-bn";
	/**
	 * The same code goes to launchPurchaseFlow, and the helper sees it again through
	 * handleActivityResult.
	 */
	private static final int RC_REQUEST 	  		= 10001; // arbitrary code to track API calls
	
	private Activity mActivity;
	private boolean mDebugLog;
	private IabHelper mHelper;
	/**
	 * Keyed by SKU, so a later purchase or restore of the same SKU replaces the earlier entry.
	 * Purchases and restores add entries, a successful single consume removes one, and consumeAll
	 * clears it.
	 */
	private Map<String, Purchase> mPurchasesMap = new HashMap<String, Purchase>();
	private IabBroadcastReceiver mBroadcastReceiver;
	/**
	 * Stays null until initialize; destroy disposes the helper but keeps this instance.
	 */
	private static FBNAndroidBilling mInstance;

	/**
	 * Private so that initialize is the only place an instance is created.
	 */
	private FBNAndroidBilling() 
	{
		
	}

	// Create and initialise billing listener
	public static void initialize(Activity activity, String key64, boolean debugLog) 
	{
		// On a repeat call the existing instance is reused after destroy releases its old helper
		// and receiver, so mPurchasesMap keeps its earlier entries.
		if (mInstance != null) 
		{
			destroy();
		} 
		else 
		{
			mInstance = new FBNAndroidBilling();
		}

		// Sets debug mode
		mInstance.mDebugLog = debugLog; 
		// Kept for the purchase flow, receiver registration and alert dialogs.
		mInstance.mActivity = activity; 

		Log.d(TAG, "Creating IAB helper.");
		mInstance.mHelper = new IabHelper(activity, key64);

		// enable debug logging of the helper
		mInstance.mHelper.enableDebugLogging(mInstance.mDebugLog);

		Log.d(TAG, "Starting setup.");
		// Setup is asynchronous; its outcome reaches native code only through
		// mSetupFinishedListener.
		mInstance.mHelper.startSetup(mInstance.mSetupFinishedListener);
	}

	/**
	 * Only logs; it does not start a query or call native code.
	 */
	@Override
	public void receivedBroadcast() 
	{
		// Received a broadcast notification that the inventory of items has changed
		Log.d(TAG, "Received broadcast notification. Querying inventory.");
	}

	// Provides product details from provided list of products
	public static void requestPurchasesInfo(String[] productIdentifiers) 
	{
		Log.d(TAG, "Starting requesting products info.");
		try 
		{
			// Arrays.asList wraps the array as a fixed-size list without copying it.
			java.util.List<String> skuv = Arrays.asList(productIdentifiers);
			
			for (String i : skuv) { Log.i(TAG, "requested " + i); }
			
			// The details arrive in mGotSkuDetailsListener, which passes them to native code as an
			// array.
			mInstance.mHelper.querySkuDetailsAsync(skuv, mInstance.mGotSkuDetailsListener);
		} 
		catch (IabHelper.IabAsyncInProgressException e) 
		{
			// When another operation is running, the request is dropped and native code gets no
			// callback for it.
			Log.e(TAG, "Error restoring purchases. Another async operation in progress.");
			setWaitScreen(false);
			return;
		}
	}

	// Request for restore purchases lists for enabled products
	public static void requestRestore() 
	{
		Log.d(TAG, "Starting restoring purchases.");
		try 
		{
			// mGotPurchasesListener stores each returned purchase in mPurchasesMap before passing
			// the list to native code.
			mInstance.mHelper.queryPurchasesAsync(mInstance.mGotPurchasesListener);
		} 
		catch (IabHelper.IabAsyncInProgressException e) 
		{
			Log.e(TAG, "Error restoring purchases. Another async operation in progress.");
			setWaitScreen(false);
			return;
		}
	}

	// Launches purchase window
	public static void startPurchase(String _product) 
	{
		if (mInstance.mDebugLog) { Log.d(TAG, "PurchaseStart"); }
		setWaitScreen(true);
		

		Log.d(TAG, "Launching purchase flow for " + _product);
		try 
		{
			// No developer payload is sent with the purchase
			String payload = "";

			// The outcome, success or not, comes back through mPurchaseFinishedListener.
			mInstance.mHelper.launchPurchaseFlow(mInstance.mActivity, _product, RC_REQUEST, mInstance.mPurchaseFinishedListener, payload);
		} 
		catch (IabHelper.IabAsyncInProgressException e) 
		{
			Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
			setWaitScreen(false);
		}
	}
	
	public static void requestConsumeProduct(String product) 
	{
		Log.d(TAG, "Request consumption sku: " + product);
		Purchase selectedPurchase;
		try 
		{
			// Only SKUs bought or restored through this instance since the last consumeAll can be
			// found here.
			selectedPurchase = mInstance.mPurchasesMap.get(product);
			if (selectedPurchase == null)
			{
				Log.e(TAG, "Can't consume purchase " + product + " ");
				// An unknown SKU ends the request with no native callback.
				return;
			}
			
			Log.d(TAG, "Starting consumption sku: " + product + " purchase " + selectedPurchase);
			// Native code is told about the consumption only if mConsumeFinishedListener sees
			// success.
			mInstance.mHelper.consumeAsync(selectedPurchase, mInstance.mConsumeFinishedListener);
		} 
		catch (IabHelper.IabAsyncInProgressException e) 
		{
			Log.e(TAG, "Error consuming. Another async operation in progress.");
		}
	}
	
	public static void requestConsumeAll() 
	{
		Log.d(TAG, "Request consumption all purchased products");

		Log.d(TAG, "Starting restore purchases for consume all.");
		try 
		{
			// Starts a two-step chain: the purchase query finishes in
			// mGotPurchasesForConsumeAllListener, which then consumes the whole returned list.
			mInstance.mHelper.queryPurchasesAsync(mInstance.mGotPurchasesForConsumeAllListener);
		} 
		catch (IabHelper.IabAsyncInProgressException e) 
		{
			Log.e(TAG, "Error restore purchases for consume all. Another async operation in progress.");
			setWaitScreen(false);
			return;
		}
	}

	// Passes activity results to the billing helper; returns whether it handled them
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
	{
			// Starts true and is cleared when there is no helper or when the helper does not claim
			// the result. For example, before initialize it returns false.
			boolean handled = true;

			Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
			if (mInstance == null || mInstance.mHelper == null)
			{
				 handled = false;
			}
			else 
			if (!mInstance.mHelper.handleActivityResult(requestCode, resultCode,
				 data)) 
			{
				// not handled by the billing helper
				handled = false;
			}
			else 
			{
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
			
			return handled;
	}
	
	public static void destroy() 
	{
		try 
		{
			if (mInstance == null) 
			{
				return;
			}
			// Only a receiver registered by a successful setup is unregistered.
			if (mInstance.mBroadcastReceiver != null) { mInstance.mActivity.unregisterReceiver(mInstance.mBroadcastReceiver); }
			Log.d(TAG, "Destroying helper.");
			if (mInstance.mHelper != null) 
			{
				mInstance.mHelper.disposeWhenFinished();
				// Nulling the helper is what the listeners test to find that the instance was
				// disposed while their operation was running.
				mInstance.mHelper = null;
			}
		} 
		catch (Exception e) 
		{
			// Any exception during teardown is printed and swallowed, so destroy never throws.
			e.printStackTrace();
			return;
		}
	}

	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			// The listener fields are inner-class instances, so a bare mHelper is the enclosing
			// singleton's field, the same as mInstance.mHelper.
			Log.v(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			
			if (mHelper == null) 
			{
				Log.v(TAG, "Error purchasing. Developer error - helper disposed.");
				return;
			}
			
			// A failed result does not end the handler: native code still gets the result and
			// purchase, and only the map update is skipped.
			boolean accepted = true;

			if (result.isFailure()) 
			{
				Log.v(TAG, "Error purchasing: " + result);
				accepted = false;
			}

			if (purchase != null && !verifyDeveloperPayload(purchase)) 
			{
				Log.v(TAG, "Error purchasing. Developer payload authenticity verification failed.");
				accepted = false;
			}

			Log.v(TAG, "Purchase finished.");
			setWaitScreen(false);

			// The map is updated only when a purchase object exists and the purchase was accepted.
			if (purchase != null && accepted)
			{
				mInstance.mPurchasesMap.put(purchase.getSku(), purchase);
				if (mInstance.mDebugLog)
				{
					Log.v(TAG, "Obtained purchase was added to mPurchasesMap " + purchase.getSku() + " for easy consumption if needed.");
				}
			}
			
			cppPurchaseCallback(result, purchase);
		}
	};
	
	// Query callback for product details
	private IabHelper.QuerySkuDetailsFinishedListener mGotSkuDetailsListener = new IabHelper.QuerySkuDetailsFinishedListener() 
	{
		public void onQuerySkuDetailsFinished(IabResult result, List<SkuDetails> skuList) 
		{
			Log.d(TAG, "Query sku details finished.");

			if (mInstance == null || mInstance.mHelper == null) 
			{
				Log.e(TAG, "Error quering sku details - helper disposed.");
				return;
			}

			if (result.isFailure()) 
			{
				Log.e(TAG, "Failed to query sku details: " + result);
				return;
			}

			// The helper's list becomes an array for the native side. A failed query returns
			// early, so native code gets no details callback.
			cppRequestDetailsCallback(skuList.toArray(new SkuDetails[0]));
		}
	};
	

	// Query for purchases lists for enabled products
	private IabHelper.QueryPurchasesFinishedListener mGotPurchasesListener = new IabHelper.QueryPurchasesFinishedListener() 
	{
		public void onQueryPurchasesFinished(IabResult result, List<Purchase> purchaseList) 
		{
			Log.d(TAG, "Restore request finished.");

			if (mInstance == null || mInstance.mHelper == null) 
			{
				Log.e(TAG, "Error restoring purchases - helper disposed.");
				return;
			}

			if (result.isFailure()) 
			{
				Log.e(TAG, "Failed to query restore: " + result);
				return;
			}

			for (Purchase p : purchaseList) 
			{
				// Null entries are not stored, though the unchanged list still goes to native
				// code.
				if (p != null)
				{
					mInstance.mPurchasesMap.put(p.getSku(), p);
				}
				if (mInstance.mDebugLog)
				{
					Log.d(TAG, "Restored purchase was added to mPurchasesMap " + p.getSku() + " for easy consumption if needed.");
				}
			}
			
			// The whole list, including any null entries, is passed on.
			cppRequestRestoreCallback(purchaseList.toArray(new Purchase[0]));
		}
	};
	
	// Query for purchases lists for enabled products with consumeAll purpose
	private IabHelper.QueryPurchasesFinishedListener mGotPurchasesForConsumeAllListener = new IabHelper.QueryPurchasesFinishedListener() 
	{
		public void onQueryPurchasesFinished(IabResult result, List<Purchase> purchaseList) 
		{
			Log.d(TAG, "Restore for consumption request finished.");

			if (mInstance == null || mInstance.mHelper == null) {
				Log.e(TAG, "Error restoring purchases - helper disposed.");
				return;
			}

			if (result.isFailure()) {
				Log.e(TAG, "Failed to query restore: " + result);
				return;
			}
			
			// The map is emptied before consumption runs, whatever the per-item results.
			// Afterwards requestConsumeProduct finds nothing until a purchase or restore fills it
			// again.
			mInstance.mPurchasesMap.clear();

			try {
				Log.d(TAG, "Request consumption all restored purchases.");
				// The list is consumed in one multi-item call, and results come back in
				// mConsumeAllFinishedListener.
				mInstance.mHelper.consumeAsync(purchaseList, mConsumeAllFinishedListener);
			}
			catch (IabHelper.IabAsyncInProgressException e) {
				Log.e(TAG, "Error quering consume all. Another async operation in progress.");
			}
		}
	};

	// Product consume callback
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) 
				return;

			if (result.isSuccess()) 
			{
				Log.d(TAG, "Consumption successful. Provisioning.");
				
				// The entry is removed only when consumption succeeds; a failure leaves it in
				// place for a retry.
				mInstance.mPurchasesMap.remove(purchase.getSku());
				if (mInstance.mDebugLog)
				{
					Log.d(TAG, "Purchase was removed from mPurchasesMap " + purchase.getSku());
				}
				
				// Failed consumptions only log, so native code hears about successes alone.
				cppConsumeCallback(result, purchase);
			}
			else 
			{
				Log.e(TAG, "Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};
	
	// Multiple products consume callback for consumeAll request
	private IabHelper.OnConsumeMultiFinishedListener mConsumeAllFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() 
	{
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) 
		{
			if (mInstance.mDebugLog) { Log.d(TAG, "Consumption all products finished. Detailed information:"); }
			
			// Purchases and results are paired by index, so lists of different length cannot be
			// matched and processing stops.
			if (purchases.size() != results.size()) 
			{
				Log.e(TAG, "Invalid results list!");
				return;
			}
			
			// Per-item outcomes are only logged, and only in debug mode. No native callback
			// reports the result of consumeAll.
			if (mInstance.mDebugLog)
			{
				int sz = purchases.size();
				for(int i = 0; i < sz; i++) 
				{
					String  msg = "Product " + purchases.get(i).getSku();
					
					if (results.get(i).isSuccess()) 
					{
						Log.d(TAG, msg + " consumed succesfully");
					}
					else 
					{
						Log.e(TAG, msg + " consumption failed, result code " + results.get(i).getResponse() + ", message " + results.get(i).getMessage());
					}
				}
			}
			
			Log.d(TAG, "End consumption all flow.");
		}
	};
	
	// Billing client initialized and ready callback
	private IabHelper.OnIabSetupFinishedListener mSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) 
		{
			Log.d(TAG, "Setup finished.");
			
			if (!result.isSuccess()) 
			{
				// there was a problem setting up billing
				Log.e(TAG, "Problem setting up in-app billing: " + result);
				// A setup failure is reported to native code as false, and no receiver is
				// registered.
				cppInitializedCallback(false);
				return;
			}

			// Have we been disposed of in the meantime? If so, quit.
			if (mInstance.mHelper == null) 
			{
				// destroy may have run while setup was in progress; native code then gets false.
				Log.e(TAG, "Problem setting up in-app billing: mHelper is null");
				cppInitializedCallback(false);
				return;
			}

			// Dynamically register for broadcast messages about updated purchases.
			mInstance.mBroadcastReceiver = new IabBroadcastReceiver(mInstance);
			IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			mInstance.mActivity.registerReceiver(mInstance.mBroadcastReceiver, broadcastFilter);

			Log.d(TAG, "Setup successful. Querying inventory.");
			// true is sent only after the receiver is registered.
			cppInitializedCallback(true);

		}
	};
	
	static void alert(String message) 
	{
		// Uses the activity stored by initialize, so it cannot be used before initialize.
		AlertDialog.Builder bld = new AlertDialog.Builder(mInstance.mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	private boolean verifyDeveloperPayload(Purchase p) 
	{
		// TODO: verify that the developer payload of the purchase is correct.
		return true;
	}
	
	private static void setWaitScreen(boolean _bActiveRotation) 
	{
	}
	
	// Native methods
	public static native void cppInitializedCallback(Boolean _bRet);
	
	/**
	 * Native methods need their library loaded into the process; a call before that throws
	 * UnsatisfiedLinkError.
	 */
	public static native void cppPurchaseCallback(IabResult _result, Purchase _purchase);
	
	public static native void cppRequestDetailsCallback(SkuDetails[] _purchaseInfoList);
	
	public static native void cppRequestRestoreCallback(Purchase[] _purchaseList);
	
	public static native void cppConsumeCallback(IabResult _result, Purchase _purchase);
}
