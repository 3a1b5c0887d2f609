/*
 * Builds a share-and-earn screen as an Activity: onCreate copies the stored share message and the
 * user's own referral code from ProfileSessionManager into the layout, then attaches a click
 * listener to each share target. Most targets compose one text, "Use my code " plus the referral
 * code plus the stored sharemsg2 text plus a download link, and send it as an ACTION_SEND intent,
 * some pinned to a single app package with a toast when starting it fails. The header share icon
 * sends a fixed invitation instead. The cart icon opens the cart or the login screen depending on
 * a stored login flag.
 */
package com.rallaren.theskart.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.activity.Fragmentcart;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.util.regex.Pattern;

public class FragmentShare extends Activity {
    /**
     * Points to this activity itself. It is assigned in onCreate before any listener can run and
     * serves as the Context for toasts, preferences and content queries.
     */
    Activity act;
    MyTextView txtinvitecode, txtmessage;
    com.rallaren.theskart.fragment.CustomToast ct;
    RelativeLayout rlwhatsapp, rlfb, rltwitter, rlsms, rlemail, rlMessenger;
    FloatingActionButton btntnc;
    ImageView img_back;
    /**
     * Source of the stored strings that most share actions read: sharemsg, sharemsg2,
     * ownrefrellcode and ormidcustomerloginstatus.
     */
    com.rallaren.theskart.webserrvice.ProfileSessionManager profsession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_share2);
        act = this;
        ct = new CustomToast(act);
        // Must be created before the setText calls below and before any listener fires, since they
        // all read preferences through it.
        profsession = new ProfileSessionManager(act);
        txtinvitecode = (MyTextView) findViewById(R.id.txtinvitecode);

        btntnc = (FloatingActionButton) findViewById(R.id.btntnc);
        txtmessage = (MyTextView) findViewById(R.id.txtmessage);
        // Shows the stored sharemsg text on screen, while the outgoing referral messages use the
        // separate sharemsg2 key.
        txtmessage.setText(profsession.GetSharedPreferences("sharemsg"));
        txtinvitecode.setText(profsession.GetSharedPreferences("ownrefrellcode"));

        rlwhatsapp = (RelativeLayout) findViewById(R.id.rlwhatsapp);
        rlMessenger = (RelativeLayout) findViewById(R.id.rlmessanger);
        rlsms = (RelativeLayout) findViewById(R.id.rlsms);
        rlemail = (RelativeLayout) findViewById(R.id.rlemail);
        rltwitter = (RelativeLayout) findViewById(R.id.rltwitter);
        rlfb = (RelativeLayout) findViewById(R.id.rlfb);
        MyTextView txttitle = (MyTextView) findViewById(R.id.txttitle);
        txttitle.setText("Share and Earn");
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        final ImageView img_share = (ImageView) findViewById(R.id.img_share);
        final ImageView ic_cart = (ImageView) findViewById(R.id.ic_cart);

        img_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The subject and body are fixed and carry no referral code, unlike the row-based
                // targets below. The chooser lets the user pick any app that accepts plain text.
                String appname = "Join DrElectrical  App";
                String newsubject = appname;
                String newbody = "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.rallaren.theskart";
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, newsubject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, newbody);
                startActivity(Intent.createChooser(sendIntent, "Share DrElectrical  using"));
            }
        });
        ic_cart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The flag is stored as a string. Only the exact value "true" opens the cart; any
                // other value, including "TRUE", leads to login.
                String cartstatuus = profsession.GetSharedPreferences("ormidcustomerloginstatus");
                if (cartstatuus.equals("true")) {
                    Intent i = new Intent(getApplicationContext(), Fragmentcart.class);
                    startActivity(i);
                } else {

                    Intent i = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(i);
                }
            }
        });
        rlwhatsapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendingWhatsapp();

            }
        });
        btntnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rlfb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendingFacebook();

            }
        });

        rlMessenger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pinned to one package with no chooser, so startActivity throws
                // ActivityNotFoundException when that app is absent, and the catch turns this into
                // a toast instead of a crash.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // No separator is added between the code and sharemsg2. With code AB12 and
                // sharemsg2 " gives you a discount." the text reads "Use my code AB12 gives you a
                // discount.  Download App from ...".
                share.putExtra(Intent.EXTRA_TEXT, "Use my code " + profsession.GetSharedPreferences("ownrefrellcode") + profsession.GetSharedPreferences("sharemsg2") + "  Download App from https://play.google.com/store/apps/details?id=com.rallaren.theskart");
                share.setType("text/plain");
                share.setPackage("com.facebook.orca");
                try {
                    startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(act, "Facebook Messenger is not installed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        rlsms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share_messaging2();

            }
        });
        rlemail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.putExtra(Intent.EXTRA_SUBJECT, "Invitation from Servd");
                Email.putExtra(Intent.EXTRA_TEXT, "Use my code " + profsession.GetSharedPreferences("ownrefrellcode") + profsession.GetSharedPreferences("sharemsg2") + "  Download App from https://play.google.com/store/apps/details?id=com.rallaren.theskart");
                // The message/rfc822 type narrows the chooser toward email apps. No recipient is
                // set, so the user enters one.
                Email.setType("message/rfc822");
                startActivity(Intent.createChooser(Email, "Choose and Email client:"));


            }
        });
        rltwitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The broad catch also covers the ActivityNotFoundException thrown when the pinned
                // package is missing, and shows an install hint.
                try {
                    String myShareContent = "Use my code " + profsession.GetSharedPreferences("ownrefrellcode") + profsession.GetSharedPreferences("sharemsg2") + "  Download App from https://play.google.com/store/apps/details?id=com.rallaren.theskart";
                    Intent sharing = new Intent();
                    sharing.setAction(Intent.ACTION_SEND);
                    sharing.putExtra(android.content.Intent.EXTRA_TEXT, myShareContent);
                    sharing.setType("text/plain");
                    //set the specitfied package to share the data via twitter app
                    sharing.setPackage("com.twitter.android");
                    startActivity(sharing);
                } catch (Exception e) {
                    Toast.makeText(act, "Please install Twitter", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks the device accounts in order and returns the first account name that matches the
     * platform email pattern. It returns null when no name matches or there are no accounts.
     */
    private String getEmail() {
        String possibleEmail = null;
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        final Account[] accounts = AccountManager.get(act).getAccounts();
        for (final Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
                return possibleEmail;

            }
        }
        return possibleEmail;
    }

    /**
     * Wraps an intent pinned to one package in a chooser and sends the referral text through it. A
     * toast is shown only if starting it throws.
     */
    protected void sendingWhatsapp() {
        act.getPackageManager();
        try {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            String shareBody = "Use my code " + profsession.GetSharedPreferences("ownrefrellcode") + profsession.GetSharedPreferences("sharemsg2") + "  Download App from https://play.google.com/store/apps/details?id=com.rallaren.theskart";
            myIntent.setPackage("com.whatsapp");
            myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(myIntent, "Share with"));
        } catch (Exception e) {
            Toast.makeText(act, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Puts a fixed site address directly in front of the referral text with no separator and
     * parses the joined string as a Uri. The Uri's string form is then sent as the text, so the
     * address runs straight into "Use my code ...".
     */
    protected void sendingFacebook() {

        String url = 	"https://www.facebook.com";
        String shareBody = "Use my code " + profsession.GetSharedPreferences("ownrefrellcode") + profsession.GetSharedPreferences("sharemsg2") + "  Download App from https://play.google.com/store/apps/details?id=com.rallaren.theskart";

        String newshareBody = url + shareBody;
        Uri vv = Uri.parse(newshareBody);
        try {
            Intent sendInvite = new Intent(Intent.ACTION_SEND);
            sendInvite.setType("text/plain");
            sendInvite.putExtra(Intent.EXTRA_SUBJECT, "servd");
            // Concatenating with "" converts the parsed Uri back into its string form for
            // EXTRA_TEXT.
            sendInvite.putExtra(Intent.EXTRA_TEXT, "" + vv);
            sendInvite.setPackage("com.facebook.katana");

            Intent chooser = null;
            // Html.fromHtml turns the title into a CharSequence for the chooser; with no tags it
            // displays as Share.
            chooser = Intent.createChooser(sendInvite, Html.fromHtml("Share"));
            startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(act, "Not Supported", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only on request code 18 with RESULT_OK. Every other code or result goes no further than
     * the super call.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (18):
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    String phoneNo = null;
                    String name = null;

                    // Queries the returned contact Uri with all columns and reads only its first
                    // row.
                    Cursor c = act.getContentResolver().query(contactData, null,
                            null, null, null);
                    if (c.moveToFirst()) {
                        String id = c
                                .getString(c
                                        .getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c
                                .getString(c
                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER comes back as a string, and "1" marks a contact with at
                        // least one number. Only then is the phone table queried, filtered by that
                        // contact's _ID.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = act
                                    .getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                                    + id, null, null);
                            // Moves to the first phone row, so for a contact with several numbers
                            // only the first one returned is read.
                            phones.moveToFirst();

                            phoneNo = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        }
                    }
                    break;
                }
        }
    }

    private void share_messaging2() {
        // Any exception from startActivity, for example when no app handles this type, is logged
        // and shown as a toast.
        try {

            String newbody = "Use my code " + profsession.GetSharedPreferences("ownrefrellcode") + profsession.GetSharedPreferences("sharemsg2") + "  Download App from https://play.google.com/store/apps/details?id=com.rallaren.electrician_customer";
            // ACTION_VIEW with the mms-sms type opens a messaging compose screen. The "sms_body"
            // extra prefills the text; the user picks whom to invite.
            Intent sendInvite = new Intent(Intent.ACTION_VIEW);
            sendInvite.setType("vnd.android-dir/mms-sms");
            sendInvite.putExtra("sms_body", "" + newbody);
            startActivity(sendInvite);
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(act, "Messaging Not Supported", Toast.LENGTH_LONG).show();


        }
    }

}
