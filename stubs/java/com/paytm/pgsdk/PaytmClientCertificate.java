/*
 * Stand-in for the Paytm payment gateway SDK's com.paytm.pgsdk.PaytmClientCertificate.
 * Why: no payment can be made from here. Only the type of PaytmPGService.initialize's second parameter
 * (the app passes null); it carries nothing.
 */
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
