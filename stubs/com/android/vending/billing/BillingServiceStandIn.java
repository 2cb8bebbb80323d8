// Stand-in for the Google Play billing service: the service that answers the intent
// "com.android.vending.billing.InAppBillingService.BIND" (package com.android.vending). It answers
// UNPAID: billing is supported (0), SKU details list each asked SKU with a price, a buy request is
// answered 1 (user cancelled, nothing paid) with no purchase screen, nothing is owned, and a consume
// answers 8 (not owned). Each answer is a public method of UnpaidBilling that a subclass may override.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONObject;

import java.util.ArrayList;

public class BillingServiceStandIn extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new UnpaidBilling();
    }

    /** The billing binder; every purchase stays unpaid. */
    public static class UnpaidBilling extends IInAppBillingService.Stub {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                String q = JSONObject.quote(sku);
                details.add("{\"productId\":" + q + ",\"type\":" + JSONObject.quote(type)
                        + ",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\""
                        + ",\"title\":" + q + ",\"description\":" + q + "}");
            }
            Bundle answer = response(0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            return response(1);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            Bundle answer = response(0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
            return 8;
        }

        /** A Bundle holding RESPONSE_CODE. */
        protected static Bundle response(int code) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", code);
            return answer;
        }
    }
}
