/*
 * Stand-in for the Paytm payment gateway SDK's com.paytm.pgsdk.PaytmOrder (the order's request parameters).
 * Why: no payment can be made from here; like every payment stand-in of this project, PaytmPGService
 * answers unpaid.
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> inRequestParamMap) {
        requestParamMap = new HashMap<String, String>(inRequestParamMap);
    }
}
