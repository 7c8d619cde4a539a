/*
 * Drives FBNBillingClient through its static entry points the way the engine does, then checks the
 * calls its native side receives by reading NativeCallbacks once the main looper has run. Every
 * test starts from a connected client, with two products listed in PlayStore. tearDown sets the
 * store back to unpaid and destroys the client. PlayStore cancels every purchase unless setPaid
 * turns on its private flag. So buy() switches it on, asks for details first, and returns the
 * single item bought. Each item the engine is handed is read as a map from field names such as sku
 * and token to their values.
 */
package com.galreto.android_billing_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.galreto.nativestub.NativeCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Drives FBNBillingClient as the engine does and reads what its native side receives. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class FBNBillingClientTest {
    /**
     * The calls native code received while create() connected; setUp keeps them for
     * connectingReportsInitialized.
     */
    private List<NativeCallbacks.Call> connected;

    @Before
    public void setUp() {
        // Details and purchases are only answered for SKUs listed here, so both products are
        // listed before any request.
        PlayStore.listProduct("gems_100", "100 gems", "A bag of gems", "$0.99");
        PlayStore.listProduct("coins_500", "500 coins", "A chest of coins", "$1.99");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Discards calls already recorded, so that connected holds only what create() caused.
        NativeCallbacks.take();
        FBNBillingClient.setMainActivity(activity);
        FBNBillingClient.getInstance(activity.getApplication()).create();
        // The connection result is posted to the main looper, so received() has to idle it before
        // the initialized callback shows up.
        connected = received();
    }

    @After
    public void tearDown() throws Exception {
        // paid is a static field that outlives the test, so it is reset here; otherwise the next
        // test would start with purchases succeeding.
        setPaid(false);
        // Passing null relies on the instance that setUp created.
        FBNBillingClient.getInstance(null).destroy();
    }

    /** Switches the store stand-in to paid; only the tests do this. */
    private static void setPaid(boolean paid) throws Exception {
        // paid is private with no setter, so it is set by reflection; the null target works
        // because the field is static.
        Field field = PlayStore.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    private static List<NativeCallbacks.Call> received() {
        // Every BillingClient listener runs as a posted main-looper task, so the looper is idled
        // before the recorded calls are taken.
        shadowOf(Looper.getMainLooper()).idle();
        return NativeCallbacks.take();
    }

    /** The arguments of the one call of that name among the calls. */
    private static List<Object> argsOf(String name, List<NativeCallbacks.Call> calls) {
        List<Object> found = null;
        for (NativeCallbacks.Call call : calls) {
            if (call.name.equals(name)) {
                // Fails on a second call of the same name, so a duplicated callback is caught as
                // well as a missing one.
                assertEquals("one " + name + " in " + calls, null, found);
                found = call.args;
            }
        }
        assertNotNull(name + " in " + calls, found);
        return found;
    }

    /** Buys the product while the store is paid and returns the item the engine was handed. */
    private static Map<String, Object> buy(String sku) throws Exception {
        setPaid(true);
        // startPurchase launches no flow for a SKU without details (see
        // unpaidPurchaseReportsUserCanceled), so the details are fetched first.
        FBNBillingClient.requestPurchasesInfo(new String[] {sku});
        // Drains the details callback, so argsOf below sees only what the purchase caused.
        received();
        FBNBillingClient.startPurchase(sku);
        List<Object> args = argsOf("cppPurchaseCallback", received());
        // 0 is BillingResponseCode.OK.
        assertEquals(0, args.get(0));
        List<Map<String, Object>> items = (List<Map<String, Object>>) args.get(1);
        assertEquals(1, items.size());
        return items.get(0);
    }

    /** The items restoreRequest hands on, by token. */
    private static Map<Object, Map<String, Object>> restored() {
        FBNBillingClient.restoreRequest();
        Map<Object, Map<String, Object>> items = new HashMap<>();
        // Keyed by token, so callers test ownership with containsKey.
        for (Map<String, Object> item : (List<Map<String, Object>>) argsOf("cppRequestRestoreCallback", received()).get(0)) {
            items.put(item.get("token"), item);
        }
        return items;
    }

    @Test
    public void connectingReportsInitialized() {
        assertEquals(Arrays.asList(true), argsOf("cppInitializedCallback", connected));
    }

    @Test
    public void requestPurchasesInfoHandsOnListedSkusOnly() {
        // unknown_sku is not listed, so it is dropped: two details come back, in the order they
        // were asked for.
        FBNBillingClient.requestPurchasesInfo(new String[] {"gems_100", "unknown_sku", "coins_500"});

        List<Map<String, Object>> skus = (List<Map<String, Object>>) argsOf("cppRequestDetailsCallback", received()).get(0);
        assertEquals(2, skus.size());
        assertEquals("gems_100", skus.get(0).get("sku"));
        assertEquals("100 gems", skus.get(0).get("title"));
        assertEquals("A bag of gems", skus.get(0).get("description"));
        assertEquals("$0.99", skus.get(0).get("price"));
        assertEquals("coins_500", skus.get(1).get("sku"));
    }

    @Test
    public void unpaidPurchaseReportsUserCanceled() {
        FBNBillingClient.requestPurchasesInfo(new String[] {"gems_100"});
        received();

        FBNBillingClient.startPurchase("gems_100");

        List<NativeCallbacks.Call> calls = received();
        assertEquals(1, calls.size());
        // With the store unpaid the flow ends as USER_CANCELED, which is 1, and that failure is
        // the only call.
        assertEquals(Arrays.asList(1), argsOf("cppPurchaseFailedCallback", calls));

        FBNBillingClient.startPurchase("unknown_sku");
        assertEquals("no flow for a SKU without details", Arrays.asList(), received());
    }

    @Test
    public void paidPurchaseReportsTheItem() throws Exception {
        Map<String, Object> item = buy("gems_100");

        assertEquals("gems_100", item.get("sku"));
        assertNotNull(item.get("token"));
        assertNotNull(item.get("orderId"));
        assertTrue(((String) item.get("originalJson")).contains((String) item.get("orderId")));
    }

    @Test
    public void restoreHandsOnOwnedItems() throws Exception {
        Map<String, Object> item = buy("coins_500");

        assertTrue(restored().containsKey(item.get("token")));
    }

    @Test
    public void consumePurchaseReportsTheItemAndEndsOwnership() throws Exception {
        Map<String, Object> item = buy("gems_100");

        FBNBillingClient.consumePurchase("gems_100");

        List<Object> args = argsOf("cppConsumeCallback", received());
        assertEquals(0, args.get(0));
        // The consumed item equals the bought one in every field.
        assertEquals(item, args.get(1));
        assertFalse(restored().containsKey(item.get("token")));

        // Nothing of that SKU is owned any more, so the second consume sends no callback at all,
        // not even a failure.
        FBNBillingClient.consumePurchase("gems_100");
        assertEquals("a consumed purchase is not handed on twice", Arrays.asList(), received());
    }

    @Test
    public void consumeAllConsumesEachOwnedPurchase() throws Exception {
        Object gems = buy("gems_100").get("token");
        Object coins = buy("coins_500").get("token");

        FBNBillingClient.consumeAll();

        List<Object> consumed = new ArrayList<>();
        for (NativeCallbacks.Call call : received()) {
            // Only consume callbacks may come back; their order is not fixed, hence containsAll
            // below.
            assertEquals("cppConsumeCallback", call.name);
            consumed.add(((Map<String, Object>) call.args.get(1)).get("token"));
        }
        assertTrue(consumed.containsAll(Arrays.asList(gems, coins)));
        // An empty map means no purchase is owned any more.
        assertEquals(new HashMap<>(), restored());
    }

    @Test
    public void acknowledgeMarksThePurchaseAcknowledged() throws Exception {
        Map<String, Object> item = buy("gems_100");
        // A new purchase is bought unacknowledged.
        assertTrue(((String) item.get("originalJson")).contains("\"acknowledged\":false"));

        FBNBillingClient.Acknowledge((String) item.get("token"));
        // Drains the acknowledge callback, so restored() reads only its own.
        received();

        Map<String, Object> owned = restored().get(item.get("token"));
        assertNotNull("the purchase is owned", owned);
        assertTrue(((String) owned.get("originalJson")).contains("\"acknowledged\":true"));
    }
}
