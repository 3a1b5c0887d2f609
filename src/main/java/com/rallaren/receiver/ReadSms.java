/*
 * Listens for incoming SMS broadcasts. It forwards the digits of each message whose sender ends
 * with "DRELEC" to in-process listeners as a local broadcast with action
 * "electrician_customer_otp_reader" and the string extra "otpValue". Each PDU in the "pdus" extra
 * is handled as its own message.
 */
package com.rallaren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class ReadSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final Bundle bundle = intent.getExtras();
        if(bundle!=null) {
            try {
                // A missing "pdus" array leaves pdusObj null, so the loop throws; the outer catch
                // swallows this and nothing is sent.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                int i;
                for (  i = 0; i < pdusObj.length; i++) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                    String senderNum = phoneNumber;
                    String message = currentMessage.getDisplayMessageBody();
                    String messageBody = currentMessage.getMessageBody();
                    // All non-digits are removed and the remaining digits joined, e.g. "OTP 4821,
                    // valid 10 min" becomes "482110".
                    String otpString = messageBody.replaceAll("[^0-9]","");

                    try {

                        if(senderNum.endsWith("DRELEC")) {

                            Intent hhtented = new Intent("electrician_customer_otp_reader");
                            hhtented.putExtra("otpValue", otpString);
                            LocalBroadcastManager hhlbManager = LocalBroadcastManager.getInstance(context);
                            hhlbManager.sendBroadcast(hhtented);
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
