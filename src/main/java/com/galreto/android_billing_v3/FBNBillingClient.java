/*
 * Connects the Play Billing library to native code through a lazily created singleton that owns
 * one BillingClient. The library's asynchronous results arrive through the four listener
 * interfaces the singleton implements. Those results are turned into PurchaseItem and Sku values
 * and handed to static native callbacks. Static entry points forward to the instance and do
 * nothing while it is null. The expected order is getInstance, setMainActivity, then create so the
 * connection starts, then requestPurchasesInfo before startPurchase, because purchases can be
 * launched only for SKUs already cached from a details response. LIST_OF_PURCHASE is shared state:
 * the purchase and consumeAll paths replace it, and consume requests and consume responses look
 * entries up in it.
 */
package com.galreto.android_billing_v3;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galreto.android_billing_v3.util.PurchaseItem;
import com.galreto.android_billing_v3.util.Sku;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The class is its own listener for connection, purchase, SKU-detail and consume results, so every
 * asynchronous reply comes back to this one instance and can read the state it keeps.
 */
public class FBNBillingClient implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, ConsumeResponseListener {

    private static final String TAG = "five-bn:Billing";
    /**
     * Static, so it can be set by requestPurchasesInfo before any instance exists; it stays null
     * until then, and the OK branch of onSkuDetailsResponse calls size() on it.
     */
    private static List<String> LIST_OF_SKUS;
    /**
     * Holds the latest known purchases, including non-PURCHASED ones. processPurchases and
     * consumeAll replace it as a whole and never append to it. consumePurchase searches it by SKU
     * and onConsumeResponse searches it by token.
     */
    private List<Purchase> LIST_OF_PURCHASE;

    /**
     * Static and needed only by startPurchase, which launches nothing while it is null.
     */
    private static Activity mActivity;
    private Application app;

    private BillingClient billingClient;
    /**
     * Maps SKU id to the SkuDetails from the last OK details response; each response replaces the
     * whole map, so a SKU missing from the latest reply can no longer be bought.
     */
    private Map<String, SkuDetails> skusWithSkuDetails;

    private static FBNBillingClient INSTANCE;

    /**
     * If this constructor throws, getInstance prints the stack trace and returns null, and every
     * static entry point then stays a no-op.
     */
    private FBNBillingClient(Application app) throws JSONException {
        this.app = app;
        LIST_OF_PURCHASE = new ArrayList<>();
        skusWithSkuDetails = new HashMap<>();
    }

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both passed the outer check from building two instances.
     * The Application passed on later calls is ignored.
     */
    public static FBNBillingClient getInstance(Application app) {
        if (INSTANCE == null)
            synchronized (FBNBillingClient.class) {
                if (INSTANCE == null) {
                    try {
                        INSTANCE = new FBNBillingClient(app);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        return INSTANCE;
    }

    public static void setMainActivity(Activity mainActivity) {
        mActivity = mainActivity;
    }

    /**
     * Must run before any instance method that touches billingClient, which is null until here;
     * each call builds a fresh client with pending purchases enabled.
     */
    public void create() {

        Log.d(TAG, "ON_CREATE");

        billingClient = BillingClient
                .newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            // The connection is asynchronous; its outcome arrives later in onBillingSetupFinished
            // or onBillingServiceDisconnected.
            billingClient.startConnection(this);
        }   
    }

    public void destroy() {
        Log.d(TAG, "ON_DESTROY");
        // A client that never became ready is left open, and create must run again before the
        // client is used after this.
        if (billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);

        // Only OK reaches native code; every other setup code is only logged, so native code
        // receives no cppInitializedCallback at all in that case.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                cppInitializedCallback(true);
                break;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Nothing reconnects here; later calls keep using the same client object.
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    //import purchase items info
    public static void requestPurchasesInfo(String[] skuNames) {

        Log.d(TAG, "Starting requesting products info.");

        // Stored even when INSTANCE is null, so a later querySkuDetails call still finds the SKUs;
        // asList wraps the caller's array without copying it.
        LIST_OF_SKUS = Arrays.asList(skuNames);     //convert String[] to List
        if(INSTANCE != null)
            INSTANCE.querySkuDetails();
    }

    /**
     * Only an OK result with a non-null list reaches native code. For example, if 3 SKUs are
     * requested and 2 are published, native code gets an array of 2 Sku values, and only those 2
     * ids can later be passed to startPurchase.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        if (billingResult != null) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ERROR:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    // The requested count is used only in the log message below and is never
                    // compared with the number of details returned.
                    int skuNotFoundCount = LIST_OF_SKUS.size();

                    if (skuDetailsList == null) {
                        Log.e(TAG, "onSkuDetailsResponse: Expected " + skuNotFoundCount
                                + ", Found null SkuDetails. "
                                + "Check to see if the SKUs you requested are correctly published "
                                + "in the Google Play Console.");
                    } else {
                        List<Sku> jSkuList = new ArrayList<>();
                        // Built locally and swapped into the field only after the loop, so
                        // startPurchase never sees a half-filled map, and stale entries from an
                        // earlier response are dropped.
                        Map<String, SkuDetails> skusWithSkuDetails = new HashMap<>();
                        for (SkuDetails skuDetails : skuDetailsList) {

                            Sku sku = new Sku();
                            sku.SetSku(skuDetails.getSku());
                            sku.SetDescription(skuDetails.getDescription());
                            sku.SetPrice(skuDetails.getPrice());
                            sku.SetTitle(skuDetails.getTitle());

                            jSkuList.add(sku);
                            skusWithSkuDetails.put(skuDetails.getSku(), skuDetails);
                        }
                        this.skusWithSkuDetails = skusWithSkuDetails;

                        Sku[] skuArray = jSkuList.toArray(new Sku[0]);
                        cppRequestDetailsCallback(skuArray);
                    }
                    break;
                // FEATURE_NOT_SUPPORTED falls through into the ITEM_ALREADY_OWNED branch, which
                // only logs the returned SKU ids.
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.d(TAG, "ITEM_ALREDY_OWNED");
                    if(skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList)
                            Log.d(TAG, skuDetails.getSku() + "");
                    }
                    break;
                // SERVICE_TIMEOUT shares the default branch and is logged at the same level as
                // unknown codes.
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                default:
                    Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            }
        } else {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
        }
    }

    public void queryPurchases() {

        // Being not ready is only logged; the query below still runs.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }

        Log.d(TAG, "queryPurchases: INAPP");
        // A synchronous query; its result goes through restorePurchases, so native code gets
        // cppRequestRestoreCallback, with an empty array when the result or its list is null.
        // LIST_OF_PURCHASE is not updated here, so consumePurchase does not see these purchases.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result == null) {
            Log.i(TAG, "queryPurchases: null purchase result");
            restorePurchases(null);
        } else {
            if (result.getPurchasesList() == null) {
                Log.i(TAG, "queryPurchases: null purchase list");
                restorePurchases(null);
            } else {
                restorePurchases(result.getPurchasesList());
            }
        }
    }

    public static void restoreRequest() {
        // A no-op until getInstance has created the instance.
        if(INSTANCE != null)
            INSTANCE.queryPurchases();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult != null) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + debugMessage);

            // OK goes to processPurchases and cppPurchaseCallback, and ITEM_ALREADY_OWNED goes to
            // restorePurchases and cppRequestRestoreCallback. USER_CANCELED and DEVELOPER_ERROR
            // become cppPurchaseFailedCallback with the same code, and any other code is only
            // logged, so native code receives nothing for it.
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (purchases == null)
                    {
                        Log.d(TAG, "onPurchasesUpdated: null purchase list");
                        processPurchases(null);
                    } else {
                        processPurchases(purchases);
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                    cppPurchaseFailedCallback(BillingClient.BillingResponseCode.USER_CANCELED);
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                    if (purchases == null) {
                        Log.d(TAG, "onPurchasesUpdated: null purchase list");
                        restorePurchases(null);
                    } else {
                        restorePurchases(purchases);
                    }
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    cppPurchaseFailedCallback(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
                    break;
                default:
                    Log.d(TAG, "Default");
            }
        } else {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String consumedPurchase) {

        // billingResult is dereferenced without a null check here, unlike the other result
        // handlers.
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onConsumeResponse start: " + debugMessage);
        Log.d(TAG, "onConsumeResponse purchase_tocken: " + consumedPurchase);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // A consume reply reaches native code only if its token is still in
                // LIST_OF_PURCHASE; if the list was replaced in the meantime, nothing is reported.
                // Codes not listed in this switch are dropped silently.
                for (Purchase purchase : LIST_OF_PURCHASE) {
                    if (consumedPurchase.equals(purchase.getPurchaseToken())) {

                        PurchaseItem purchaseItem = new PurchaseItem();
                        purchaseItem.setToken(purchase.getPurchaseToken());
                        purchaseItem.setSku(purchase.getSku());
                        purchaseItem.setOrderId(purchase.getOrderId());
                        purchaseItem.setOriginalJson(purchase.getOriginalJson());

                        Log.d(TAG, "onConsumeResponse cpp callback: " + debugMessage);
                        cppConsumeCallback(BillingClient.BillingResponseCode.OK, purchaseItem);
                    }
                }
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                cppPurchaseFailedCallback(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                // A lost connection is reported to native code as SERVICE_UNAVAILABLE
                cppPurchaseFailedCallback(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                cppPurchaseFailedCallback(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Log.d(TAG, "onConsumeResponse error: " + debugMessage);
                cppPurchaseFailedCallback(BillingClient.BillingResponseCode.ERROR);
                break;
        }

    }

    public static void consumePurchase(String sku) {
        Log.d(TAG, "consumePurchase sku: " + sku);

        if (INSTANCE != null) {
            // Every stored purchase with a matching SKU gets its own consume request, whatever its
            // state, and each reply arrives separately in onConsumeResponse; a SKU with no stored
            // purchase sends no request and no callback.
            for (Purchase purchase : INSTANCE.LIST_OF_PURCHASE) {
                if (sku.equals(purchase.getSku())) {
                    Log.d(TAG, "consumePurchase token: " + purchase.getPurchaseToken());

                    final ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    INSTANCE.billingClient.consumeAsync(consumeParams, INSTANCE);
                }
            }
        }
    }

    public static void consumeAll() {

        Log.d(TAG, "consume All Purchases");

        if (INSTANCE != null) {

            // The query runs without an isReady check and replaces LIST_OF_PURCHASE before any
            // consume is sent, so that onConsumeResponse can match the returned tokens against
            // this same list.
            Purchase.PurchasesResult result = INSTANCE.billingClient.queryPurchases(BillingClient.SkuType.INAPP);

            if (result == null) {
                Log.i(TAG, "consumeAll: PurchaseResult is null");
                return;
            } else if (result.getPurchasesList() == null) {
                Log.i(TAG, "consumeAll: purchase list is empty");
                return;
            }

            Log.i(TAG, "consumeAll: we have purchases");

            INSTANCE.LIST_OF_PURCHASE = result.getPurchasesList();

            for (Purchase purchase : INSTANCE.LIST_OF_PURCHASE) {

                Log.d(TAG, "consumePurchase token: " + purchase.getPurchaseToken());

                // Pending purchases stay in the list but are not consumed; native code gets one
                // cppConsumeCallback per successful consume, in the order the replies arrive.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    INSTANCE.billingClient.consumeAsync(consumeParams, INSTANCE);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Передача новых покупок в нативный код
     */
    private void processPurchases(List<Purchase> purchases) {

        if (purchases != null) {
            Log.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }
        if (isUnchangedPurchaseList(purchases)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed");
            return;
        }

        // A null list becomes empty so later loops over it are safe. The stored list keeps
        // non-PURCHASED entries: with one PURCHASED and one PENDING purchase, native code gets an
        // array of 1 while the list holds 2.
        LIST_OF_PURCHASE = purchases != null ? purchases : new ArrayList<Purchase>();

        List<PurchaseItem> nativeList = new ArrayList<>();
        for (Purchase purchase : LIST_OF_PURCHASE) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Log.d(TAG, "processPurchases: skipping purchase in state " + purchase.getPurchaseState());
                continue;
            }
            PurchaseItem purchaseItem = new PurchaseItem();
            purchaseItem.setOrderId(purchase.getOrderId());
            purchaseItem.setOriginalJson(purchase.getOriginalJson());
            purchaseItem.setSku(purchase.getSku());
            purchaseItem.setToken(purchase.getPurchaseToken());

            nativeList.add(purchaseItem);

        }

        PurchaseItem[] purchaseArray = nativeList.toArray(new PurchaseItem[0]);
        // Sent on every call that gets past the check above, with an empty array when the list is
        // null or holds no PURCHASED entries.
        cppPurchaseCallback(BillingClient.BillingResponseCode.OK, purchaseArray);

        if (purchases != null) {
            // Acknowledgement state is only logged; acknowledging happens only when native code
            // calls Acknowledge.
            logAcknowledgementStatus(purchases);
        }
    }

    /**
     * Передача восстановленных покупок в нативный код
     */
    private void restorePurchases(final List<Purchase> purchases) {

        // Filters exactly as processPurchases does, but leaves LIST_OF_PURCHASE untouched; a null
        // list still produces a callback with an empty array, so native code always hears back.
        if (purchases != null) {

            Log.d(TAG, "Restore " + purchases.size() + " purchase(s)");

            List<PurchaseItem> nativeList = new ArrayList<>();
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.d(TAG, "restorePurchases: skipping purchase in state " + purchase.getPurchaseState());
                    continue;
                }
                PurchaseItem purchaseItem = new PurchaseItem();
                purchaseItem.setOrderId(purchase.getOrderId());
                purchaseItem.setOriginalJson(purchase.getOriginalJson());
                purchaseItem.setSku(purchase.getSku());
                purchaseItem.setToken(purchase.getPurchaseToken());

                nativeList.add(purchaseItem);
            }

            PurchaseItem[] purchasesArray = nativeList.toArray(new PurchaseItem[0]);
            cppRequestRestoreCallback(purchasesArray);
        } else {
            Log.d(TAG, "Restore with no purchases");
            cppRequestRestoreCallback(new PurchaseItem[0]);
        }
    }

    private boolean isUnchangedPurchaseList(List<Purchase> purchases) {

        // always treats the list as changed

        return false;
    }

    private void logAcknowledgementStatus(List<Purchase> purchases) {
        int acknowledgedCount = 0;
        int unacknowledgedCount = 0;
        // Counts every entry, pending ones included; for example, 3 purchases with 1 acknowledged
        // log acknowledged=1 unacknowledged=2.
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                acknowledgedCount++;
            } else {
                unacknowledgedCount++;
            }
        }

        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + acknowledgedCount +
                " unacknowledged=" + unacknowledgedCount);
    }

    //Произвести запрос информации о товарах
    public void querySkuDetails() {
        Log.d(TAG, "querySkuDetails");

        // Asks for in-app SKUs only, using whatever LIST_OF_SKUS holds at this moment; the reply
        // arrives asynchronously in onSkuDetailsResponse.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(LIST_OF_SKUS).build();

        Log.i(TAG, "querySkuDetailsAsync");
        billingClient.querySkuDetailsAsync(skuDetailsParams, this);
    }


    //Купить
    public static void startPurchase(String sku) {

        if (INSTANCE != null) {

            // Needs a live instance, cached details for this SKU and a main activity; if any is
            // missing, nothing happens and native code gets no callback. The response code from
            // launchBillingFlow is discarded, and the outcome arrives in onPurchasesUpdated.
            if (INSTANCE.skusWithSkuDetails.containsKey(sku)) {
                SkuDetails skuDetails = INSTANCE.skusWithSkuDetails.get(sku);
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                if (mActivity != null)
                    INSTANCE.launchBillingFlow(mActivity, billingFlowParams);
            }
        }
    }

    //Получение кода завершения транзакции в коплюнтере
    public static native void cppInitializedCallback(Boolean isInitialized);

    /**
     * These are native methods, so their bodies come from a native library; calling one before
     * that library is loaded and linked throws UnsatisfiedLinkError.
     */
    public static native void cppPurchaseCallback(int errorCode, PurchaseItem[] purchases);

    public static native void cppRequestRestoreCallback(PurchaseItem[] purchases);

    public static native void cppPurchaseFailedCallback(int errorCode);

    public static native void cppConsumeCallback(int errorCode, PurchaseItem purchaseItem);

    public static native void cppRequestDetailsCallback(Sku[] skus);



    /**
     * Запуск покупки
     *
     * @param activity render view from coplunter
     * @param params   билинговые параметры покупки
     * @return код ответа биллинга
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Both SKU values are read only for the log line below.
        String sku = params.getSku();
        String oldSku = params.getOldSku();
        Log.i(TAG, "launchBillingFlow: sku: " + sku + ", oldSku: " + oldSku);

        // Being not ready is only logged; the launch is still attempted.
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        // This code only reports whether the flow could start; the purchase result itself arrives
        // later in onPurchasesUpdated.
        return responseCode;
    }

    public static void Acknowledge(String purchaseToken) {
        // A no-op until getInstance has created the instance.
        if (INSTANCE != null) {
            INSTANCE.acknowledgePurchase(purchaseToken);
        }
    }

    //После покупки
    //Подтверждение покупки
    public void acknowledgePurchase(String purchaseToken) {
        Log.d(TAG, "acknowledgePurchase");

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        // The reply is only logged, so native code is never told whether the acknowledgement
        // succeeded.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d(TAG, "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        });
    }
}
