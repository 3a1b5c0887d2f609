/*
 * Stand-in for the Paytm payment gateway SDK's com.paytm.pgsdk.PaytmPGService.
 * Why: no payment can be made from here. Like every payment stand-in of this project it answers unpaid,
 * always: startPaymentTransaction shows no payment page and answers, on the main thread, through the
 * callback's onTransactionResponse with STATUS "PENDING" (the payment is not complete), the order's
 * ORDERID, TXNAMOUNT, MID and CHECKSUMHASH, CURRENCY "INR", a RESPMSG saying it is not paid, and empty
 * values for what only a made payment has (TXNID, TXNDATE, BANKTXNID, BANKNAME, PAYMENTMODE, GATEWAYNAME,
 * RESPCODE). It has no way to answer paid; a test that needs a paid answer shadows this class in test code.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class PaytmPGService {

    private static PaytmPGService productionService;

    private PaytmOrder order;

    private PaytmPGService() {
    }

    public static synchronized PaytmPGService getProductionService() {
        if (productionService == null) {
            productionService = new PaytmPGService();
        }
        return productionService;
    }

    public synchronized void initialize(PaytmOrder inOrder, PaytmClientCertificate inCertificate) {
        order = inOrder;
    }

    public synchronized void startPaymentTransaction(Context inCtx, boolean inIsHideHeader, boolean inSendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback inPaymentTransactionCallback) {
        Map<String, String> params = order != null ? order.requestParamMap : Collections.<String, String>emptyMap();
        final Bundle response = new Bundle();
        response.putString("STATUS", "PENDING");
        response.putString("RESPCODE", "");
        response.putString("RESPMSG", "Payment not completed: no payment was made.");
        response.putString("ORDERID", value(params, "ORDER_ID"));
        response.putString("TXNAMOUNT", value(params, "TXN_AMOUNT"));
        response.putString("MID", value(params, "MID"));
        response.putString("CHECKSUMHASH", value(params, "CHECKSUMHASH"));
        response.putString("CURRENCY", "INR");
        response.putString("TXNID", "");
        response.putString("TXNDATE", "");
        response.putString("BANKTXNID", "");
        response.putString("BANKNAME", "");
        response.putString("PAYMENTMODE", "");
        response.putString("GATEWAYNAME", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                inPaymentTransactionCallback.onTransactionResponse(response);
            }
        });
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value != null ? value : "";
    }
}
