/*
 * Exercises payment from the game's Pay call through order creation, Google Play billing, delivery
 * to the game server and delivery retries. Each test logs in as a guest with loggedIn and a
 * billing service: BillingServiceStandIn.UnpaidBilling, or the nested PaidBilling, which pays
 * every buy request at once and keeps the purchase owned until consumePurchase removes it.
 * answerPurchase feeds the purchase screen's result into the main activity. requested, orderNo and
 * the server's orderStatus show what the server received and what state an order is in. Timed
 * steps use host.advance, except the web-pay choice's tap guard, which needs a real sleep.
 */
package com.dorrezo.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.pay.view.PayingDialog;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.pay.entry.RSPurchaseData;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void payThroughUnpaidGooglePlayGivesPayFinish0() throws Exception {
        // loggedIn reads only the messages, so tests that check codes call newCodes first to drop
        // the ones from start-up and login.
        Host host = loggedIn(new BillingServiceStandIn.UnpaidBilling());
        host.newCodes();
        pay(host);
        assertEquals(Collections.singletonList(5003), host.newCodes());
        assertEquals(Collections.singletonList("OnPayFinish(0)"), host.newMessages());
        // Even though billing goes unpaid, an order is still created on the server.
        assertTrue(requested(host, "gamepay.gamesdk.example/ch-create-order/"));
    }

    @Test
    public void payBeforeLoginGives5002WithoutAnOrder() throws Exception {
        // Started and initialised but never logged in: Pay answers 5002 with OnPayFinish(0) and
        // never asks the server to create an order.
        Host host = new Host();
        host.start();
        host.tap("rs_pit_confirm_btn");
        host.newMessages();
        host.newCodes();
        pay(host);
        assertEquals(Collections.singletonList(5002), host.newCodes());
        assertEquals(Collections.singletonList("OnPayFinish(0)"), host.newMessages());
        assertFalse(requested(host, "gamepay.gamesdk.example/ch-create-order/"));
    }

    @Test
    public void secondPayWithinThreeSecondsGives5004() throws Exception {
        Host host = loggedIn(new BillingServiceStandIn.UnpaidBilling());
        host.newCodes();
        pay(host);
        // The second pay falls within three seconds of the first and gets 5004; after three
        // seconds of advanced time a third pay is accepted and gets 5003 again.
        pay(host);
        host.advance(Duration.ofSeconds(3));
        pay(host);
        assertEquals(Arrays.asList(5003, 5004, 5003), host.newCodes());
    }

    @Test
    public void paidPurchaseIsDeliveredConsumedAndItsOrderStatusQueried() throws Exception {
        PaidBilling billing = new PaidBilling();
        Host host = loggedIn(billing);
        pay(host);
        // Playing back the paid result gives OnPayFinish(1); the server marks the order delivered
        // and the purchase is consumed, which empties owned.
        answerPurchase(host, billing);
        assertEquals(Collections.singletonList("OnPayFinish(1)"), host.newMessages());
        String orderNo = orderNo(billing.lastPurchase);
        assertEquals("delivered", host.server.orderStatus(orderNo));
        assertTrue(billing.owned.isEmpty());

        // The request log is cleared so that only requests sent during the next ten seconds count;
        // the comma after the order number keeps a longer number with the same prefix from
        // matching.
        host.server.reset();
        host.advance(Duration.ofSeconds(10));
        assertTrue(requested(host, "gamepay.gamesdk.example/order-info/", "order_no=" + orderNo + ","));
    }

    @Test
    public void deliveryThatFailsGives5007AndIsRetried() throws Exception {
        PaidBilling billing = new PaidBilling();
        Host host = loggedIn(billing);
        host.newCodes();
        pay(host);
        // The server is down only while the purchase result is handled, and finally restores it
        // even if an assertion fails; the failed delivery gives 5007 and leaves the order
        // "created".
        host.server.setDown(true);
        try {
            answerPurchase(host, billing);
        } finally {
            host.server.setDown(false);
        }
        assertEquals(Collections.singletonList(5007), host.newCodes());
        String orderNo = orderNo(billing.lastPurchase);
        assertEquals("created", host.server.orderStatus(orderNo));
        // The first retry delay is 2000 ms (see the retry-delay test), so advancing two seconds is
        // enough for the retry to deliver and consume the purchase.
        host.advance(Duration.ofSeconds(2));
        assertEquals("delivered", host.server.orderStatus(orderNo));
        assertTrue(billing.owned.isEmpty());
    }

    @Test
    public void purchaseLeftPendingIsDeliveredAtTheNextStart() throws Exception {
        PaidBilling billing = new PaidBilling();
        Host host = loggedIn(billing);
        pay(host); // paid on Google Play, but the game ends before the purchase screen answers
        String orderNo = orderNo(billing.lastPurchase);
        assertEquals("created", host.server.orderStatus(orderNo));

        // The purchase is still owned in the same billing object, so starting a new Host with it,
        // without any purchase answer, is enough to deliver and consume it.
        new Host().start(billing);
        assertEquals("delivered", host.server.orderStatus(orderNo));
        assertTrue(billing.owned.isEmpty());
    }

    @Test
    public void webPayChoiceOpensThePayingPage() throws Exception {
        Host host = loggedIn(new BillingServiceStandIn.UnpaidBilling());
        host.newCodes();
        // Web pay is switched back off in finally, so later tests get the ordinary flow even if
        // this one fails.
        host.server.setWebPay(true);
        try {
            pay(host);
            assertTrue(host.texts(), host.texts().contains("Gems | $0.99"));
            host.tap("rs_ppd_other_payment_ly");
            // paySuccess on the page's JS object gives 5001 and OnPayFinish(1); three seconds
            // later the second pay is past the repeat window, and closing its page with payClose
            // gives 5003 and OnPayFinish(0).
            payPage(host).paySuccess();
            host.settle();
            host.advance(Duration.ofSeconds(3));
            pay(host);
            Thread.sleep(1100); // the choice ignores a tap within a second (of real time) of the last one
            host.tap("rs_ppd_other_payment_ly");
            payPage(host).payClose();
            host.settle();
        } finally {
            host.server.setWebPay(false);
        }
        assertEquals(Arrays.asList(5001, 5003), host.newCodes());
        assertEquals(Arrays.asList("OnPayFinish(1)", "OnPayFinish(0)"), host.newMessages());
    }

    @Test
    public void payRejectedWithinThreeSecondsLeavesTheFirstOrderItsCallback() throws Exception {
        Host host = loggedIn(new BillingServiceStandIn.UnpaidBilling());
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        // Calling RastarSdkPay directly with two separate callbacks shows that the rejection goes
        // only to the second pay's callback, while the first still gets its own 5003 once settled.
        RastarSdkPay.getInstance().pay(host.main(), payInfo(), result -> first.add(result.code));
        RastarSdkPay.getInstance().pay(host.main(), payInfo(), result -> second.add(result.code));
        host.settle();
        assertEquals(Collections.singletonList(5003), first);
        assertEquals(Collections.singletonList(5004), second);
    }

    @Test
    public void deliveryRetryDelaysDoubleUpTo1024Seconds() {
        // Each timePlus call raises the retry count, and the delay doubles from 2000 ms
        // (2000·2^(n−1) for the nth call) until the tenth call reaches 1024000 ms; the eleventh
        // and twelfth stay at that cap.
        RSPurchaseData<String> data = new RSPurchaseData<>("purchase", "order", "sku");
        long[] delays = new long[12];
        for (int i = 0; i < delays.length; i++) {
            data.timePlus();
            delays[i] = data.getNotifyRetryDelay();
        }
        assertArrayEquals(new long[]{2000, 4000, 8000, 16000, 32000, 64000, 128000, 256000, 512000, 1024000,
                1024000, 1024000}, delays);
    }

    /** Starts the app with the given billing service and logs in as a guest. */
    private static Host loggedIn(IInAppBillingService.Stub billing) throws Exception {
        Host host = new Host();
        host.start(billing);
        host.tap("rs_pit_confirm_btn");
        host.call("Login");
        host.tap("rs_us_guest_btn");
        // Reading the messages here also drains the login message, so a test's later newMessages
        // sees only pay results.
        assertTrue(host.newMessages().get(0).startsWith("OnLoginSDK("));
        return host;
    }

    /** The game's Pay, each time with a new game order number. */
    private static void pay(Host host) throws Exception {
        // The game order number comes from System.nanoTime, so repeated pays in one test carry
        // different order numbers.
        host.call("Pay", "0.99", "role", "1", "r1", "s1", "S1", "Gems", "game-" + System.nanoTime(), "ext", "desc",
                "item_0_99", "USD");
    }

    /** What the game's Pay passes on, with a new game order number. */
    private static PayInfo payInfo() {
        // Sets only these fields; the ext, description and product arguments that pay passes stay
        // unset.
        PayInfo info = new PayInfo();
        info.setMoney("0.99");
        info.setRoleName("role");
        info.setRoleLevel("1");
        info.setRoleId("r1");
        info.setServerId("s1");
        info.setServerName("S1");
        info.setGoodsName("Gems");
        info.setOrderId("game-" + System.nanoTime());
        info.setCurrency("USD");
        return info;
    }

    /** Whether the server got a request to that host and path whose params hold all the given texts. */
    private static boolean requested(Host host, String path, String... texts) {
        // A request line is the host and path, then a space, then the params; requiring the space
        // makes the path match exactly, not as the prefix of a longer path. With no texts,
        // allMatch is true, so only the path counts.
        return host.server.requests().stream().anyMatch(line -> line.startsWith(path + " ")
                && Arrays.stream(texts).allMatch(line::contains));
    }

    /** Google Play's purchase screen closes with the purchase paid. */
    private static void answerPurchase(Host host, PaidBilling billing) {
        // Builds the result the Google Play purchase screen returns: response code 0, the purchase
        // JSON PaidBilling recorded, and a fixed signature.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", billing.lastPurchase)
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
        // Reuses the request code of the last intent-sender launch, so onActivityResult reaches
        // the handler waiting for this purchase; settle then lets the delivery run.
        int requestCode = shadowOf(host.main()).getLastIntentSenderRequest().requestCode;
        shadowOf(host.main()).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        host.settle();
    }

    private static String orderNo(String purchase) throws JSONException {
        // The purchase's developerPayload is itself a JSON string holding order_no, so it is
        // parsed twice.
        return new JSONObject(new JSONObject(purchase).getString("developerPayload")).getString("order_no");
    }

    /** The paying page's JS object, as the page's script calls it. */
    private static PayingDialog.JsObj payPage(Host host) {
        WebView web = (WebView) host.find("rs_ppid_webview");
        // The paying dialog registers its JS object on the web view under "payUtils"; the shadow
        // hands back that object, so tests call its methods as the page's script would.
        return (PayingDialog.JsObj) shadowOf(web).getJavascriptInterface("payUtils");
    }

    /** Test-only billing: a buy request is paid at once; the purchase stays owned until consumed. */
    private static class PaidBilling extends BillingServiceStandIn.UnpaidBilling {
        /** Purchase token → purchase JSON. */
        final Map<String, String> owned = Collections.synchronizedMap(new LinkedHashMap<>());
        String lastPurchase;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // The nanoTime token keys the purchase in owned and also forms its orderId.
            String token = "token-" + System.nanoTime();
            try {
                lastPurchase = new JSONObject().put("orderId", "GPA." + token).put("packageName", packageName)
                        .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            } catch (JSONException e) {
                // Rethrown unchecked because the overridden method declares no checked exception.
                throw new IllegalStateException(e);
            }
            owned.put(token, lastPurchase);
            // response(0) from the parent builds the answer; BUY_INTENT is an immutable
            // PendingIntent for the purchase action, and answerPurchase later answers the request
            // it starts.
            Bundle answer = response(0);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = response(0);
            // A synchronizedMap must be locked by hand while iterating; holding the lock also
            // keeps the three lists the same length if a consume runs at the same time.
            synchronized (owned) {
                ArrayList<String> skus = new ArrayList<>();
                for (String purchase : owned.values()) {
                    // The regex pulls the productId value out of the purchase JSON text, for
                    // example item_0_99.
                    skus.add(purchase.replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1"));
                }
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
                // One "signature" per owned purchase, so every list has the same length.
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(owned.size(), "signature")));
            }
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Returns 0 only when the token was owned and is now removed, otherwise 8, so
            // consuming the same token twice fails the second time.
            return owned.remove(purchaseToken) != null ? 0 : 8;
        }
    }
}
