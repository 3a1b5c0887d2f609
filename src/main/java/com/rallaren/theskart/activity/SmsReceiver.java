/*
 * Handles incoming SMS broadcasts. Each PDU in the intent extras becomes an SmsMessage, and
 * getVerificationCode pulls a code from its body. If that code equals the value stored under
 * "verificationcode" in ProfileSessionManager, it is written into the static etotp field of
 * ActivityOtp or ActivityPaymentDetails, chosen by Helper.isvarificaiton. getVerificationCode also
 * changes Helper.isvarificaiton, so the field is chosen using the mode as it stands after that
 * message is parsed. Any exception inside the loop is logged and stops processing of the remaining
 * PDUs.
 */
package com.rallaren.theskart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = SmsReceiver.class.getSimpleName();
    Context                     context;

    ProfileSessionManager profsession;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        //---get the SMS message passed in---
        Bundle bundle = intent.getExtras();
        // A new session manager is built on every broadcast, before the bundle is checked.
        profsession = new ProfileSessionManager(context);
        if (bundle != null) {
            //---retrieve the SMS message received---
            try {
                // A multipart SMS arrives as several PDUs, and each part is parsed on its own. If
                // the "pdus" extra is absent, the for-each over null throws, and the catch below
                // logs it.
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (Object pdu : pdus) {
                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                    String sender = smsMessage.getDisplayOriginatingAddress();
                    String messageBody = smsMessage.getDisplayMessageBody();


                    Log.e(TAG, "Received SMS, Sender: " + sender);
                    String verificationCode = getVerificationCode(messageBody);
                    Log.e(TAG, "OTP received");


                    // On a mismatch nothing is filled in, and no message is shown.
                    if (verificationCode.equals(profsession.GetSharedPreferences(
                            "verificationcode"))) {

                        // Mode 1 fills ActivityOtp and mode 2 fills ActivityPaymentDetails. Mode
                        // 3, or any other value, fills nothing. The null checks skip a screen
                        // whose static field is not set.
                        if (Helper.isvarificaiton == 1) {
                            if (ActivityOtp.etotp != null) {
                                ActivityOtp.etotp.setText(verificationCode);
                            }
                        } else if (Helper.isvarificaiton == 2) {
                            if (ActivityPaymentDetails.etotp != null) {
                                ActivityPaymentDetails.etotp.setText(verificationCode);
                            }
                        }

                    }


                }

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());

            }
        }
    }

    // Extracts the code after ':' (or between quotes for completion messages) and sets the verification mode
    private String getVerificationCode(String message) {

        // A body with neither a colon nor "Has been Completed" returns this empty code.
        String code = "";
        String mystring;

        String a = message;


        if (a.contains(":")) {
            String[] separated = a.split(":");

            mystring = separated[0];

            // For example, "Review Booking id: 55" sets mode 3. Any other colon message turns a
            // previous mode 3 back into 2 and leaves other modes as they are.
            if (mystring.contains("Review Booking id")) {
                Helper.isvarificaiton = 3;
            } else if (Helper.isvarificaiton == 3) {
                Helper.isvarificaiton = 2;
            }

            // The code is the text between the first and second colon, trimmed: "OTP: 4821" gives
            // "4821". A message ending in ":" splits to one element, so this throws, and onReceive
            // catches it.
            code = separated[1].trim();
        } else if (a.contains("Has been Completed")) {
            // For example, "Order 'AB12' Has been Completed" splits on single quotes and gives
            // "AB12". If the message has no quote, separated[1] throws, and onReceive catches it.
            String[] separated = a.split("'");
            Helper.isvarificaiton = 3;
            code = separated[1];

        }

        return code;
    }
}
