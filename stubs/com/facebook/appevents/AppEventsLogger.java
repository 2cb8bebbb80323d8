// Stand-in for the Facebook SDK's AppEventsLogger: records each purchase it is given in the
// public static list purchases, for the tests and the start program to read.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        purchases.add(new Purchase(purchaseAmount, currency));
    }

    /** One logged purchase. */
    public static final class Purchase {
        public final BigDecimal amount;
        public final Currency currency;

        Purchase(BigDecimal amount, Currency currency) {
            this.amount = amount;
            this.currency = currency;
        }

        @Override
        public String toString() {
            return amount + " " + currency;
        }
    }
}
