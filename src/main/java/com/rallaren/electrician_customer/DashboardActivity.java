/*
 * Runs a home screen built from a map whose centre picks the service location, a sideways list of
 * services, a banner slider, a navigation drawer and a booking flow. Location starts in
 * CheckPermission, passes a Play services check and a settings check in enableLoc, and ends in
 * onLocationChanged, which moves the camera. Every finished camera move stores the centre, asks
 * FetchAddressIntentService for an address through AddressResultReceiver and reloads nearby
 * markers with gettingWakerList. Booking reads the selected service position from btnBookService's
 * tag, opens newBookingDialog, posts through createBooking, then a broadcast receiver and
 * bookingConfirm advance a three-step progress strip. PreferenceHelper is the shared store for the
 * chosen service, coordinates, address and user id that these steps write and read back.
 */
package com.rallaren.electrician_customer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rallaren.adapter.HorizentalServicelistAdapter;
import com.rallaren.service.Backgroundservice;
import com.rallaren.service.FetchAddressIntentService;
import com.rallaren.theskart.MainActivityRecide;
import com.rallaren.theskart.activity.Activitysearch;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.rallaren.theskart.webserrvice.Url;
import com.rallaren.utils.AppController;
import com.rallaren.utils.CircleImageview;
import com.rallaren.utils.ConstantVariable;
import com.rallaren.utils.PreferenceHelper;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for the map, fused location updates, the API client's connection
 * events, the location settings check and both material pickers, so all those results arrive as
 * methods here and share this activity's fields.
 */
public class DashboardActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult>, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Delay in milliseconds before a drawer item opens its screen; each navigation thread sleeps
     * this long while the drawer starts closing on the main thread.
     */
    int sleepTime = 200;

    Button btnBookService, btnBookLater;
    EditText txtSearchAddress;
    SupportMapFragment fm;
    TextView txtNearestTime, txtMarkerTitle;

    Button btnEditProfile;
    TextView userName;

    PreferenceHelper preferenceHelper;

    GoogleMap googleMap;

    /**
     * Preferred gap between fused location updates, 1000 * 10 = 10 000 ms.
     */
    private static final long INTERVAL = 1000 * 10;
    /**
     * Fastest rate at which updates are accepted, 1000 * 5 = 5 000 ms, even if other apps request
     * more often.
     */
    private static final long FASTEST_INTERVAL = 1000 * 5;
    /**
     * Minimum movement in metres between two updates, passed to setSmallestDisplacement.
     */
    private static int DISPLACEMENT = 10;
    private static final String TAG = "LocationDemo";

    /**
     * Request code for the location settings resolution dialog; onActivityResult finishes the
     * activity when that dialog comes back cancelled.
     */
    private static final int REQUEST_LOCATION = 10001;


    /**
     * Built only in enableLoc, so it stays null until permissions are granted and Play services is
     * available; onStart and onStop check for null before connecting or disconnecting.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Location mCurrentLocation;

    /**
     * Private preferences holding one flag, keyed by the fine-location permission name, that
     * records the permission was asked for once; CheckPermission uses it to choose the settings
     * page over the system prompt.
     */
    private SharedPreferences permissionStatus;
    /**
     * Both entries must be granted before startLocationFinder runs; index 0 is fine location and
     * index 1 is coarse location.
     */
    String[] permissionsRequired = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Set just before the app's settings page opens; onPostResume clears it and retries location
     * once the fine permission is granted.
     */
    private boolean sentToSettings = false;

    /**
     * Receives the geocoded address on the main thread, through the Handler it was created with in
     * onCreate.
     */
    private AddressResultReceiver mResultReceiver;
    /**
     * Spinner covering the screen from start-up until the first address result arrives.
     */
    ProgressDialog progress;

    CircleImageview userPic;

    private NavigationView navigationView;

    ProfileSessionManager profsession;

    /**
     * Intent action NewBookingProgessReceiver is registered for once a booking is created;
     * broadcasts with this action carrying booking_status and booking_id drive the progress strip.
     */
    public static final String PROCESS_RESPONSE = "com.rallaren.electrician_customer.intent.action.PROCESS_RESPONSE";
    /**
     * Registered only in createBooking.onPostExecute, which unregisters any earlier instance
     * first, and unregistered in onDestroy, so at most one instance listens at a time.
     */
    private NewBookingProgessReceiver countReceiver;

    /**
     * Services from gettingService in server order; an index into this list is what
     * btnBookService's tag and the stored service position hold.
     */
    ArrayList<HashMap<String, String>> dataHorizentalServicelist;

    private RecyclerView myRecyclerview;
    HorizentalServicelistAdapter mAdapter;

    /**
     * Overlay shown while gettingWakerList runs and hidden at the end of its onPostExecute.
     */
    RelativeLayout progressLay;

    private SliderLayout sliderLayout;
    /**
     * After uploadbanner runs this refers to Helper.bannermap itself, mapping banner_id to image
     * URL.
     */
    HashMap<String, String> Hash_file_maps;

    /**
     * Point at views of the newest booking dialog; newBookingDialog reassigns them on every open
     * and onDateSet and onTimeSet write into them, so they are null until a dialog has been
     * opened.
     */
    TextView txtBookingDate, txtBookingTime;
    TextView txtBasePrice;
    TextView dialogTitle;
    /**
     * Photo preview inside the booking dialog; onActivityResult puts the chosen or captured
     * picture here.
     */
    ImageView imgUploadedPic;

    // for start booking
    RelativeLayout layoutBookingProcessing;
    /**
     * view11 turns orange in startBooking, view12 and view21 in complateStep2, view22 and view31
     * in complateStep3 and view32 in finishBooking; bookingConfirmDialog turns all of them back to
     * gray.
     */
    View view11, view12, view21, view22, view31, view32;
    RelativeLayout layProcess1, layProcess2, layProcess3;
    ImageView imgProcess1, imgProcess2, imgProcess3;
    TextView txtProcess1, txtProcess2, txtProcess3;

    /**
     * Picture-source dialog, kept in a field so its gallery, camera and cancel handlers can all
     * dismiss it.
     */
    AlertDialog mDialogAndroid;

    /**
     * Filesystem path of the photo to upload with the next booking, set from CHOOSE_PHOTO or
     * TAKE_PHOTO results; null means createBooking sends no file part.
     */
    String getUploadPicPath;
    /**
     * Request codes for the gallery pick and the camera capture, told apart in onActivityResult.
     */
    public static final int CHOOSE_PHOTO = 112;
    public static final int TAKE_PHOTO = 113;

    /**
     * Builds the screen in a fixed order: spinner, drawer, progress strip, service row and
     * banners, then the map and address receiver, then permission, profile and service requests;
     * the booking buttons, wired last, read the tag that gettingService sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        preferenceHelper = new PreferenceHelper(this);
        profsession = new ProfileSessionManager(this);
        sliderLayout = (SliderLayout) findViewById(R.id.slider);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        // Private file holding only the asked-before flag used by CheckPermission.
        permissionStatus = getSharedPreferences("permissionGPSStatus", MODE_PRIVATE);

        progress = new ProgressDialog(DashboardActivity.this, R.style.mAlertDialog);
        progress.setTitle("Please Wait!!");
        progress.setMessage("Wait!!");
        progress.setCancelable(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Shown before any map or location exists; AddressResultReceiver is the only place that
        // dismisses it, and being cancelable lets the user close it if no address ever comes.
        progress.show();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        layoutBookingProcessing = (RelativeLayout) findViewById(R.id.layoutBookingProcessing);
        view11 = (View) findViewById(R.id.view11);
        view12 = (View) findViewById(R.id.view12);
        layProcess1 = (RelativeLayout) findViewById(R.id.layProcess1);
        imgProcess1 = (ImageView) findViewById(R.id.imgProcess1);
        txtProcess1 = (TextView) findViewById(R.id.txtProcess1);

        view21 = (View) findViewById(R.id.view21);
        view22 = (View) findViewById(R.id.view22);
        layProcess2 = (RelativeLayout) findViewById(R.id.layProcess2);
        imgProcess2 = (ImageView) findViewById(R.id.imgProcess2);
        txtProcess2 = (TextView) findViewById(R.id.txtProcess2);

        view31 = (View) findViewById(R.id.view31);
        view32 = (View) findViewById(R.id.view32);
        layProcess3 = (RelativeLayout) findViewById(R.id.layProcess3);
        imgProcess3 = (ImageView) findViewById(R.id.imgProcess3);
        txtProcess3 = (TextView) findViewById(R.id.txtProcess3);

        // The progress strip stays hidden until startBooking shows it for a new booking.
        layoutBookingProcessing.setVisibility(View.GONE);

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        myRecyclerview = (RecyclerView) findViewById(R.id.myRecyclerview);
        // Services scroll sideways in a single row; fixed size lets the list skip re-measuring
        // when items change.
        myRecyclerview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DashboardActivity.this, LinearLayoutManager.HORIZONTAL, false);
        myRecyclerview.setLayoutManager(linearLayoutManager);

        Helper.from = "Splash";
        // Starts the banner fetch at once; its Volley callbacks fill the slider later on the main
        // thread.
        generateBannerRequest();

        btnBookService = (Button) findViewById(R.id.btnBookService);
        btnBookLater = (Button) findViewById(R.id.btnBookLater);
        txtSearchAddress = (EditText) findViewById(R.id.txtSearchAddress);
        txtNearestTime = (TextView) findViewById(R.id.txtNearestTime);
        txtMarkerTitle = (TextView) findViewById(R.id.txtMarkerTitle);
        progressLay = (RelativeLayout) findViewById(R.id.progressLay);
        progressLay.setVisibility(View.GONE);

        fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync calls onMapReady later, so googleMap stays null until that callback has run.
        fm.getMapAsync(this);

        // The Handler is created on the main thread, so onReceiveResult runs there and may update
        // views directly.
        mResultReceiver = new AddressResultReceiver(new Handler());

        // Header views live in the drawer's first header, not in the activity layout, so they are
        // found through getHeaderView(0).
        View hView = navigationView.getHeaderView(0);
        userPic = (CircleImageview) hView.findViewById(R.id.userPic);
        userName = (TextView) hView.findViewById(R.id.userName);
        btnEditProfile = (Button) hView.findViewById(R.id.btnEditProfile);
        try {
            // Restores the service name chosen in an earlier session; a failure only leaves the
            // title as laid out.
            txtMarkerTitle.setText(preferenceHelper.getChooseServiceName());
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

        // Every item except logout opens its screen from a short-lived thread after sleepTime,
        // while the drawer is closed right away on the main thread.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem item) {
                int id = item.getItemId();
                final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (id == R.id.navHome) {

                    // Home starts a fresh DashboardActivity and finishes this one, which reruns
                    // onCreate with all its requests.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, DashboardActivity.class);
                                startActivity(i);
                                finish();
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navRateCard) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, RatecardActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navBookingHistory) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, BookingActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navOffer) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, OfferActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navWallet) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, WalletActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navNotification) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, NotificationActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navAboutus) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, AboutusActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navContactus) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, ContactusActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navPolicy) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, PolicyActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navHelp) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(sleepTime);
                                Intent i = new Intent(DashboardActivity.this, HelpActivity.class);
                                startActivity(i);
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }
                        }
                    }.start();
                    drawer.closeDrawer(GravityCompat.START);

                } else if (id == R.id.navLogout) {
                    logout();
                    drawer.closeDrawer(GravityCompat.START);
                }

                // Returning true marks the item as handled for every id, including ids matched by
                // no branch.
                return true;
            }
        });

        // Tapping the address field opens full-screen place search instead of typing; the result
        // returns under request code 501 in onActivityResult.
        txtSearchAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                    .build(DashboardActivity.this);
                    startActivityForResult(intent, 501);
                } catch (GooglePlayServicesRepairableException |
                        GooglePlayServicesNotAvailableException e) {
                    // Both Play services failures, repairable or not, get the same message and no
                    // search opens.
                    Toast.makeText(DashboardActivity.this, "Check google service. Your phone not support latest play store.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // all permission
        CheckPermission();

        // edit profile navigation drawer
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this, ProfileActivity.class);
                startActivity(i);
            }
        });


        // get service list
        new gettingService().execute();

        // booking button and tag assign
        btnBookService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no service selected: with no tag, getTag() returns null, toString
                // throws, the catch keeps -1, and the dialog opens with an empty title and price.
                int position = -1;
                try {
                    position = Integer.parseInt(btnBookService.getTag().toString());
                } catch (Exception e) {
                    System.out.print(e);
                }

                String title = "";
                String base_price = "";
                if (position > -1) {
                    // The tag is an index into dataHorizentalServicelist and is set only from
                    // gettingService, after that list has been built.
                    HashMap<String, String> serviceMap = dataHorizentalServicelist.get(position);
                    title = serviceMap.get("title");
                    base_price = serviceMap.get("base_price");
                }
                // The mode string decides the dialog's behaviour; "now" fixes the date to today
                // and prefills both date and time.
                newBookingDialog("now", title, base_price);
            }
        });

        // booking button and tag assign
        btnBookLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = -1;
                try {
                    // Book-later reads the tag of btnBookService as well, since the service
                    // selection stores its position only on that button.
                    position = Integer.parseInt(btnBookService.getTag().toString());
                } catch (Exception e) {
                    System.out.print(e);
                }

                String title = "";
                String base_price = "";
                if (position > -1) {
                    HashMap<String, String> serviceMap = dataHorizentalServicelist.get(position);
                    title = serviceMap.get("title");
                    base_price = serviceMap.get("base_price");
                }

                // "later" leaves date and time empty and makes the date picker start from
                // tomorrow.
                newBookingDialog("later", title, base_price);
            }
        });
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes it and the activity stays.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void logout() {
        // Logout asks first; No only closes the dialog.
        new AlertDialog.Builder(DashboardActivity.this, R.style.mAlertDialog)
                .setIcon(R.drawable.app_icon)
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // Clears every stored value, including user id and chosen service, before
                        // the login screen starts.
                        preferenceHelper.clearAllData();

                        Intent i = new Intent(DashboardActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK drops the current task, so back from the login
                        // screen cannot return to the dashboard.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open drawer is left to onBackPressed, which closes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            // Back with the drawer closed asks before leaving; returning true consumes the key so
            // the activity does not close without an answer.
            new AlertDialog.Builder(DashboardActivity.this, R.style.mAlertDialog)
                    .setIcon(R.drawable.app_icon)
                    .setTitle("Exit")
                    .setMessage("Are you want exit from application.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Only this activity is finished; nothing else is cleared.
                            finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reconnect the listeners to the pickers if they are still shown,
        // e.g. after a screen rotation.
        TimePickerDialog tpd = (TimePickerDialog) getFragmentManager().
                findFragmentByTag("Timepickerdialog");
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().
                findFragmentByTag("Datepickerdialog");

        if (tpd != null) {
            tpd.setOnTimeSetListener(this);
        }

        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

        // Pads each part to two digits, e.g. hourOfDay 9 and minute 5 give "09:05"; seconds are
        // padded too but never put into the text.
        String hour = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String min = minute < 10 ? "0" + minute : "" + minute;
        String sec = second < 10 ? "0" + second : "" + second;
        String time = hour + ":" + min;

        txtBookingTime.setText(time);

    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is 0-based, so 0 becomes 1 before padding; month 0 and day 7 give
        // "-01-07" after the year.
        monthOfYear = monthOfYear + 1;
        String month = monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear;
        String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
        // Year-month-day joined by dashes, the same shape as the "now" prefill from yyyy-MM-dd, so
        // createBooking receives one date format from both paths.
        String date = year + "-" + month + "-" + day;

        txtBookingDate.setText(date);
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {
        Log.d("TAG", "OnMapReady");

        // Kept in a field so the marker task, place search and location callbacks can draw on the
        // map.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(false); // remove zoom contro's
        this.googleMap.getUiSettings().setCompassEnabled(true);

        // 100 px of bottom padding moves the point the camera treats as its centre upwards, and
        // that centre is what onCameraChange sends for an address.
        this.googleMap.setPadding(0, 0, 0, 100);

        // Every finished camera move, whether a drag, the fix in onLocationChanged or a place
        // search, clears the markers and looks up the new centre.
        this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                Log.d("Camera postion change" + "", position + "");
                LatLng center = position.target;

                // Markers vanish at once; gettingWakerList clears again and redraws them when its
                // answer arrives.
                googleMap.clear();
                try {
                    // An empty provider name is enough here, since this Location only carries the
                    // centre's coordinates to the service.
                    Location mLocation = new Location("");
                    mLocation.setLatitude(center.latitude);
                    mLocation.setLongitude(center.longitude);
                    startIntentService(mLocation);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }

    }


    /**
     * Starts the reverse lookup and, in the same call, stores the coordinates and reloads nearby
     * markers; gettingWakerList reads the coordinates back from PreferenceHelper, so the store has
     * to come before execute.
     */
    protected void startIntentService(Location mLocation) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.rallaren.electrician_customer.RECEIVER", mResultReceiver);
        intent.putExtra("com.rallaren.electrician_customer.LOCATION_DATA_EXTRA", mLocation);
        startService(intent);

        // Coordinates are stored as strings; createBooking later sends them as service_lat and
        // service_log.
        preferenceHelper.putLatLon(String.valueOf(mLocation.getLatitude()), String.valueOf(mLocation.getLongitude()));
        new gettingWakerList().execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the address service in case a lookup is still queued when the screen goes away.
        stopService(new Intent(DashboardActivity.this, FetchAddressIntentService.class));
        try {
            // Null when no booking was created during this activity's life; any failure while
            // unregistering is caught and printed.
            if (countReceiver != null) {
                unregisterReceiver(countReceiver);
            }
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
    }


    /**
     * Chooses between starting location at once, explaining and asking again, sending the user to
     * the app's settings, or a plain system request; each branch that asks also records that it
     * asked.
     */
    public void CheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Both fine and coarse location must already be granted to skip asking altogether.
            if (ActivityCompat.checkSelfPermission(DashboardActivity.this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(DashboardActivity.this, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED) {
                startLocationFinder();
            } else {
                // A rationale is due when the user denied earlier without choosing never to be
                // asked again, so an explanation precedes the new prompt.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                    builder.setTitle("Need Location Permissions");
                    builder.setMessage("This app needs Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(DashboardActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else if (permissionStatus.getBoolean(permissionsRequired[0], false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                    builder.setTitle("Need Location Permissions");
                    builder.setMessage("This app needs Location permissions");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            sentToSettings = true;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Location", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {

                    // First time asking: the plain system prompt, answered in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                }

                // Marks the permission as asked after whichever of the three branches ran, which
                // is what lets the settings branch trigger on a later denied run.
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(permissionsRequired[0], true);
                editor.commit();
            }
        } else {
            // below Android M the permissions are granted at install time
            startLocationFinder();
        }
    }

    /**
     * Location needs Play services; without it only a toast appears and no client is built, so no
     * fixes will arrive.
     */
    public void startLocationFinder() {
        if (isGooglePlayServicesAvailable()) {
            enableLoc();
        } else {
            Toast.makeText(DashboardActivity.this, "Check google service. Your phone not support latest play store.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            // allgranted ends true only when every result is granted; an empty array, as when the
            // request is interrupted, leaves it false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                startLocationFinder();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[1])) {

                // Denied while a rationale is still allowed: explain and offer the system prompt
                // again.
                AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                builder.setTitle("Need Location Permissions");
                builder.setMessage("This app needs Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(DashboardActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // Denied with never ask again: only a toast, and the next CheckPermission call
                // takes the settings branch.
                Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // The client exists only after enableLoc; reconnecting here makes onConnected request
        // updates again when the activity comes back to the foreground.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
        try {
            userName.setText(preferenceHelper.getUsername());
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

        try {
            // Picasso loads the stored picture URL into the header, showing the avatar drawable
            // while loading and on failure.
            Picasso.with(this).load(preferenceHelper.getUserpic()).fit().fit().placeholder(R.drawable.avatar).error(R.drawable.avatar).into(userPic);
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }

        // to check the account is still active; if it is deactivated, deleted or banned then logout directly
        new accountISActive().execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting on stop ends updates; onLocationChanged also disconnects after its first
        // fix.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Only a return from the settings page leads to a retry, and the flag is cleared first so
        // later resumes do nothing.
        if (sentToSettings) {
            sentToSettings = false;
            if (ActivityCompat.checkSelfPermission(DashboardActivity.this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                startLocationFinder();
            }
        }
    }

    /**
     * Returns true only for SUCCESS; any other status shows Play services' own error dialog, which
     * can offer to update or enable the services.
     */
    public boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(DashboardActivity.this);
        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, DashboardActivity.this, 0).show();
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onConnected(Bundle bundle) {

        // Updates are requested only while the client reports itself connected.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    /**
     * Returns quietly when neither location permission is granted; the listener is this activity,
     * so fixes arrive in onLocationChanged.
     */
    protected void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        String msg = "Latitude: " + mCurrentLocation.getLatitude() + "\nLongitude: " + mCurrentLocation.getLongitude() + "\nTimestamp: " + getDate(mCurrentLocation.getTime(), "dd:MM:yy HH:mm:ss");
        // The fix becomes the new map centre at street-level zoom 15.
        LatLng corrent = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

        // When this animation ends, onCameraChange also runs a lookup for the same point.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(corrent, 15));
        try {
            // A second lookup starts directly from the fix, so one fix can lead to two address and
            // marker requests, one here and one from the camera listener.
            startIntentService(location);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mGoogleApiClient != null) {
            // Disconnecting after the first fix makes locating a one-shot step; onStart's
            // reconnect brings another fix later.
            mGoogleApiClient.disconnect();
        }

    }


    /**
     * Formats epoch milliseconds with the given pattern in the default time zone and locale, e.g.
     * dd:MM:yy HH:mm:ss as used in onLocationChanged.
     */
    private String getDate(long time, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        return sdf.format(cal.getTime());
    }

    private void enableLoc() {

        // Each call builds a new client that replaces any earlier one; success goes to onConnected
        // and failures are only logged.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                        Log.d("LocationDemo", "Location error: " + connectionResult.getErrorCode());
                    }
                }).build();


        mGoogleApiClient.connect();

        // The same request object serves the settings check below and startLocationUpdates later,
        // so both use these intervals, high accuracy and displacement.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true); // always offer the dialog to turn location on


        // The settings answer arrives in onResult on this activity.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(this);

    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {
            // Settings already fine: nothing more to do here, since onConnected starts the
            // updates.
            case LocationSettingsStatusCodes.SUCCESS:
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(DashboardActivity.this, REQUEST_LOCATION);

                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
                break;

            // The device's settings cannot be fixed through a dialog here, so only a toast is
            // shown.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Toast.makeText(DashboardActivity.this, "LOCATION DISABLED\nThis Android device has it's location disabled", Toast.LENGTH_LONG).show();
                break;

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a return from app settings, location starts only if the fine permission is now
        // granted.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(DashboardActivity.this, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                startLocationFinder();
            }
        }
        // Refusing to turn location on closes the dashboard; accepting needs no action here
        // because the connected client's updates proceed.
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_OK) {
            } else if (resultCode == RESULT_CANCELED) {
                // the user refused to turn location on
                finish();
            }
        }


        if (requestCode == 501) {
            if (resultCode == RESULT_OK) {
                // Place search result: the address fills the field and the map moves to the chosen
                // place.
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.e("Tag", "Place: " + place.getAddress() + place.getPhoneNumber());
                txtSearchAddress.setText("" + place.getAddress());

                LatLng center = place.getLatLng();

                try {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15));

                    // Starts the lookup for the chosen point right away; the camera animation then
                    // triggers another one through onCameraChange.
                    Location mLocation = new Location("");
                    mLocation.setLatitude(center.latitude);
                    mLocation.setLongitude(center.longitude);
                    startIntentService(mLocation);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // The error status is only logged; the user sees a generic toast.
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("Tag", status.getStatusMessage());

                Toast.makeText(DashboardActivity.this, "GPS not working..", Toast.LENGTH_LONG).show();

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(DashboardActivity.this, "The user canceled the operation.", Toast.LENGTH_LONG).show();
            }

        }


        // Gallery pick: the returned URI is turned into a file path for the upload and decoded
        // again for the preview.
        if (requestCode == CHOOSE_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Uri selectedImageUri = data.getData();
                        getUploadPicPath = getRealPathFromURI(selectedImageUri);
                        imgUploadedPic.setImageBitmap(comprassImage(getRealPathFromURI(selectedImageUri)));
                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }
                } else {
                    Toast.makeText(DashboardActivity.this, "unable to select image", Toast.LENGTH_LONG).show();

                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(DashboardActivity.this, "User cancelled image capture", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // With no output URI given, the camera returns only a small Bitmap in the data
                // extra; it is written to a file first so the upload has a path.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                Uri selectedImageUri = null;
                try {
                    // saveImage returns an empty string when writing fails, which still yields a
                    // File and a URI here.
                    selectedImageUri = Uri.fromFile(new File(saveImage(bitmap)));
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

                if (selectedImageUri != null) {
                    try {
                        getUploadPicPath = getRealPathFromURI(selectedImageUri);
                        imgUploadedPic.setImageBitmap(comprassImage(getRealPathFromURI(selectedImageUri)));
                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }
                } else {
                    Toast.makeText(DashboardActivity.this, "unable to select image", Toast.LENGTH_LONG).show();
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(DashboardActivity.this, "User cancelled image capture", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Brings the address service's answer back to the UI: shows the address for result code 0,
     * stores the address used for booking, and closes the start-up spinner.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Read before the code check because both outcomes use the same key; for code 0 it
            // holds the address.
            String mAddressOutput = resultData.getString("com.rallaren.electrician_customer.LOCATION_DATA_ADDRESS");
            if (resultCode == 0) {
                txtSearchAddress.setText(mAddressOutput);
            }

            try {
                // Code 1 carries an error text, which is no address to book at.
                preferenceHelper.putAddress(resultCode == 0 ? mAddressOutput : "");
            } catch (Exception e) {
                System.out.print(e.getMessage());
            }

            try {
                // The isShowing check matters because every camera move delivers another result
                // after the spinner is already gone.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception e) {
                System.out.print(e.getMessage());
            }


        }

    }

    /**
     * True when an active network is connected or connecting; it only triggers a warning and, in
     * two tasks, skips the spinner, since every request still runs when offline.
     */
    protected boolean isConnection() {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            isConnected = true;
        }

        return isConnected;
    }


    /**
     * Checks on every onStart whether the stored user is still active; an inactive answer logs the
     * user out the same way as logout.
     */
    class accountISActive extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            String response = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                // user_id is posted form-encoded; any network failure leaves response null.
                HttpPost httpPost = new HttpPost(ConstantVariable.Account_isactive);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                // Shutting down the connection manager frees the client after every request,
                // whether it succeeded or not.
                httpClient.getConnectionManager().shutdown();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                try {
                    // The wallet balance is refreshed from the same response before the status is
                    // read, and a missing wallet key does not stop the status check.
                    preferenceHelper.putWalletAmount(jsonObject.getString("wallet"));
                }catch (Exception e){
                    System.out.print(e.getMessage());
                }

                try {
                    // Any status text other than true, ignoring case, counts as inactive and logs
                    // out; a missing status key throws and keeps the session.
                    if (Boolean.parseBoolean(jsonObject.getString("status"))) {

                    } else {
                        Toast.makeText(DashboardActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                        preferenceHelper.clearAllData();
                        Intent i = new Intent(DashboardActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
            } catch (Exception e) {
                // A null or non-JSON response ends here, leaving the session and wallet unchanged.
                e.getStackTrace();
            }

        }
    }

    /**
     * Fetches entries near the stored coordinates for the chosen service and redraws them as
     * markers; it runs after every lookup start and after each service selection.
     */
    class gettingWakerList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay stays up for the whole request and is hidden at the end of onPostExecute
            // whatever the outcome.
            progressLay.setVisibility(View.VISIBLE);
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("latitude", preferenceHelper.getLatitude()));
            nameValuePairs.add(new BasicNameValuePair("longitude", preferenceHelper.getLongitude()));
            // service_id comes from the stored choice; before any choice it is whatever
            // PreferenceHelper returns for an unset value.
            nameValuePairs.add(new BasicNameValuePair("service_id", preferenceHelper.getChooseServiceID()));

            String response = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.WakerList_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            if (googleMap != null) {
                googleMap.clear();
            }

            // The infinity text is the default; it stays when the request fails, the status is
            // false or the list is empty.
            txtNearestTime.setText(getResources().getString(R.string.infinity));
            try {
                Log.e("waker_list", response);
                JSONObject jsonObject = new JSONObject(response);

                try {
                    if (Boolean.parseBoolean(jsonObject.getString("status"))) {

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject beanObject = dataArray.getJSONObject(i);
                            HashMap<String, String> beanMap = new HashMap<>();

                            beanMap.put("id", beanObject.getString("id"));
                            beanMap.put("f_name", beanObject.getString("f_name"));
                            beanMap.put("l_name", beanObject.getString("l_name"));
                            beanMap.put("mobile", beanObject.getString("mobile"));
                            beanMap.put("picture", beanObject.getString("picture"));
                            beanMap.put("latitude", beanObject.getString("latitude"));
                            beanMap.put("longitude", beanObject.getString("longitude"));

                            // Only the first entry's time_min is shown, so the order the server
                            // returns decides which time appears.
                            if (i == 0) {
                                txtNearestTime.setText(beanObject.getString("time_min"));
                            }
                            try {
                                double lat = Double.parseDouble(beanObject.getString("latitude"));
                                double lon = Double.parseDouble(beanObject.getString("longitude"));
                                // A 0,0 pair counts as no position and gets no marker; an
                                // unparseable coordinate skips only that entry's marker.
                                if (lat != 0 || lon != 0) {
                                    LatLng markerLatlon = new LatLng(lat, lon);


                                    googleMap.addMarker(new MarkerOptions()
                                            .position(markerLatlon)
                                            .title(String.valueOf(i))

                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_boy))
                                    );
                                }
                            } catch (Exception e) {
                                System.out.print(e.getMessage());
                            }


                        }

                    } else {
                        txtNearestTime.setText(getResources().getString(R.string.infinity));
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
            } catch (Exception e) {
                e.getStackTrace();
            }

            progressLay.setVisibility(View.GONE);

        }
    }

    /**
     * Loads the service list once from onCreate, builds the sideways adapter from it, wires
     * selection, then restores the earlier selection.
     */
    class gettingService extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            } else {
                // The spinner appears only when online; offline, the dialog created with the field
                // is never shown and dismissing it at the end changes nothing.
                progressDialog = ProgressDialog.show(DashboardActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet(ConstantVariable.ServiceList_url);
                response = EntityUtils.toString(httpClient.execute(httpGet).getEntity());
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // The list is replaced before parsing, so a failed request still gives the adapter an
            // empty list rather than null.
            dataHorizentalServicelist = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                try {
                    if (Boolean.parseBoolean(jsonObject.getString("status"))) {

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject beanObject = dataArray.getJSONObject(i);
                            HashMap<String, String> beanMap = new HashMap<>();
                            beanMap.put("id", beanObject.getString("id"));
                            // A missing key in any entry throws and ends the loop; entries added
                            // before it stay in the list.
                            beanMap.put("title", beanObject.getString("title"));
                            beanMap.put("base_price", beanObject.getString("base_price"));
                            beanMap.put("notes", beanObject.getString("notes"));

                            dataHorizentalServicelist.add(beanMap);
                        }
                    } else {
                        Toast.makeText(DashboardActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }
            } catch (Exception e) {
                e.getStackTrace();
            }

            // data set in adapter and set adapter in recycler view
            mAdapter = new HorizentalServicelistAdapter(DashboardActivity.this, dataHorizentalServicelist);
            myRecyclerview.setAdapter(mAdapter);

            // Selecting a service persists its id, title and position, reloads nearby entries for
            // it and stores the position as the booking buttons' source.
            mAdapter.setOnItemListener(new HorizentalServicelistAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HashMap<String, String> beanMap, int position) {
                    mAdapter.selected(position);
                    txtMarkerTitle.setText(dataHorizentalServicelist.get(position).get("title"));

                    preferenceHelper.putChooseService(dataHorizentalServicelist.get(position).get("id"), dataHorizentalServicelist.get(position).get("title"), String.valueOf(position));

                    new gettingWakerList().execute();

                    btnBookService.setTag(String.valueOf(position));
                }
            });


            try {
                // Restores the stored position only when it falls inside the new list, e.g. a
                // stored 3 with two services is ignored; a missing or non-numeric value throws and
                // is ignored too.
                int selectedPosition = Integer.parseInt(preferenceHelper.getChooseServicePosition());
                if (selectedPosition > -1 && selectedPosition < dataHorizentalServicelist.size()) {
                    mAdapter.selected(selectedPosition);
                    btnBookService.setTag(String.valueOf(selectedPosition));
                }
            } catch (Exception e) {
                System.out.print(e.getMessage());
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Sends the booking as a multipart form with params[0] as date and params[1] as time; success
     * starts progress tracking through a broadcast receiver and Backgroundservice.
     */
    class createBooking extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this, R.style.mAlertDialog);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isConnection()) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_no_inter_message), Toast.LENGTH_SHORT).show();
            } else {
                progressDialog = ProgressDialog.show(DashboardActivity.this, "", "Please Wait...", true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            File SourceFile = null;
            FileBody filebody = null;
            try {
                // A file part is built only after a photo was chosen or captured in this activity.
                if (getUploadPicPath != null) {
                    SourceFile = new File(getUploadPicPath);
                    filebody = new FileBody(SourceFile);
                }
            } catch (Exception e) {
                Log.d("Log: ", e.getMessage());
            }
            MultipartEntity entity = new MultipartEntity();
            HttpClient client = new DefaultHttpClient();
            try {
                // Null stored values become empty strings, except longitude and address, which
                // fall back to "0".
                entity.addPart("user_id", new StringBody(preferenceHelper.getUserid() == null ? "" : preferenceHelper.getUserid()));
                entity.addPart("service_id", new StringBody(preferenceHelper.getChooseServiceID() == null ? "" : preferenceHelper.getChooseServiceID()));
                entity.addPart("service_date", new StringBody(params[0] == null ? "" : params[0]));
                entity.addPart("service_time", new StringBody(params[1] == null ? "" : params[1]));

                entity.addPart("service_lat", new StringBody(preferenceHelper.getLatitude() == null ? "" : preferenceHelper.getLatitude()));
                entity.addPart("service_log", new StringBody(preferenceHelper.getLongitude() == null ? "0" : preferenceHelper.getLongitude()));
                entity.addPart("service_address", new StringBody(preferenceHelper.getAddress() == null ? "0" : preferenceHelper.getAddress()));
                if (getUploadPicPath != null && !getUploadPicPath.contains("http://")) {
                    if (SourceFile != null && filebody != null) {
                        entity.addPart("upload_path", filebody);
                    } else {
                        entity.addPart("upload_path", new StringBody(""));
                    }
                } else {
                    entity.addPart("upload_path", new StringBody(""));
                }
                HttpPost httpPost = new HttpPost(ConstantVariable.CreateBooking_url);
                httpPost.setEntity(entity);
                response = EntityUtils.toString(client.execute(httpPost).getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // On success step 1 is marked, a receiver for PROCESS_RESPONSE is registered and
                // Backgroundservice starts with the new booking_id.
                if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                    complateStep1();

                    IntentFilter respIntentFilter = new IntentFilter(PROCESS_RESPONSE);
                    respIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

                    // A receiver left from an earlier booking is removed first so that only one
                    // receiver advances the strip.
                    if (countReceiver != null) unregisterReceiver(countReceiver);
                    countReceiver = new NewBookingProgessReceiver();
                    registerReceiver(countReceiver, respIntentFilter);


                    Intent i = new Intent(DashboardActivity.this, Backgroundservice.class);
                    i.putExtra("bookingID", jsonObject.getString("booking_id"));
                    startService(i);
                } else {
                    // Failure hides the strip that startBooking showed and shows the server's
                    // message.
                    layoutBookingProcessing.setVisibility(View.GONE);
                    Toast.makeText(DashboardActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                System.out.print(e.getMessage());
                // A null or unparseable response, or a missing key, also hides the strip, with a
                // generic message.
                layoutBookingProcessing.setVisibility(View.GONE);
                Toast.makeText(DashboardActivity.this, "Unable to create booking, please try again.", Toast.LENGTH_LONG).show();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Advances the strip from broadcasts: booking_status 1 marks step 2, stops Backgroundservice
     * and confirms the booking; any other status is ignored.
     */
    public class NewBookingProgessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // progress updates of a new booking from the background service
            int booking_status;
            int booking_id;
            try {
                Log.e("Receiver", "New Booking Progress Receiver called");
            } catch (Exception e) {
                System.out.print(e.getMessage());
                return;
            }

            try {
                // Both extras arrive as strings; a missing or non-numeric value throws and the
                // broadcast is dropped without a message.
                booking_status = Integer.parseInt(intent.getStringExtra("booking_status"));
                booking_id = Integer.parseInt(intent.getStringExtra("booking_id"));

                Log.e("Receiver ets", "BookingStatus: " + booking_status + " BookingID: " + booking_id);

                if (booking_status == 1) // wakers founded
                {
                    //call booking confirmation
                    complateStep2();
                    Intent backgroundservice = new Intent(DashboardActivity.this, Backgroundservice.class);
                    // The background service is stopped as soon as status 1 arrives for this
                    // booking.
                    stopService(backgroundservice);


                    // The numeric booking_id is turned back into text for the confirm request.
                    new bookingConfirm().execute(String.valueOf(booking_id));
                    Log.e("Start", "Start booking confirmation with booking id: " + booking_id);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the user and booking id to the confirm endpoint; a true status completes step 3, and
     * anything else leaves the strip at step 2.
     */
    class bookingConfirm extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("user_id", preferenceHelper.getUserid()));
            nameValuePairs.add(new BasicNameValuePair("booking_id", params[0]));
            String response = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(ConstantVariable.BookingConfirm_url);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                response = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            Log.e("confirm Response", response + "");

            try {
                JSONObject jsonObject = new JSONObject(response);
                try {
                    if (Boolean.parseBoolean(jsonObject.getString("status"))) {
                        try {
                            complateStep3();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

            } catch (Exception e) {
                System.out.print(e.getMessage());
            }

        }
    }

    // start booking
    private void newBookingDialog(final String bookingType, String title, String base_price) {
        // Builds the booking form for mode "now" or "later", wires the date, time and photo
        // pickers, and on create validates the fields, then starts createBooking.
        View dialogView = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.dialog_create_new_booking, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this, R.style.mDialog95);
        builder.setView(dialogView);

        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button btnCreateBooking = (Button) dialogView.findViewById(R.id.btnCreateBooking);

        txtBookingDate = (TextView) dialogView.findViewById(R.id.txtBookingDate);
        txtBookingTime = (TextView) dialogView.findViewById(R.id.txtBookingTime);

        txtBasePrice = (TextView) dialogView.findViewById(R.id.txtBasePrice);
        dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);

        imgUploadedPic = (ImageView) dialogView.findViewById(R.id.imgUploadedPic);

        dialogTitle.setText(title);
        txtBasePrice.setText(base_price);


        // Now mode formats the current moment once as "yyyy-MM-dd HH:mm" and splits at the space,
        // giving the date part and the HH:mm part.
        if (bookingType.equalsIgnoreCase("now")) {
            Date nowDate = new Date();
            String pattern = "yyyy-MM-dd HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date = simpleDateFormat.format(nowDate);
            String[] dateTimeArray = date.split(" ");
            txtBookingDate.setText(dateTimeArray[0]);
            txtBookingTime.setText(dateTimeArray[1]);
        }

        final AlertDialog dialogNewBooking = builder.create();

        txtBookingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        DashboardActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );

                // Now mode pins the calendar to today by making min and max the same day; later
                // mode starts at tomorrow with no upper bound.
                if (bookingType.equalsIgnoreCase("now")) {
                    dpd.setMaxDate(now);
                    dpd.setMinDate(now);
                } else {
                    Calendar calInterval = Calendar.getInstance();
                    calInterval.add(Calendar.DATE, 1);
                    dpd.setMinDate(calInterval);
                }

                // The tag matches the one onResume looks up to reattach the listener after the
                // activity is recreated.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        txtBookingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Opens at the current hour and minute in 24-hour mode; the chosen time goes to
                // onTimeSet.
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        DashboardActivity.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true);
                tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d("TimePicker", "Dialog was cancelled");
                    }
                });

                // In now mode the earliest time is two hours ahead, e.g. 14:30 gives 16:30; past
                // 22:00 the added hours cross midnight, e.g. 23:10 gives 01:10.
                if (bookingType.equalsIgnoreCase("now")) {
                    Calendar calInterval = Calendar.getInstance();
                    calInterval.add(Calendar.HOUR, 2);
                    tpd.setMinTime(calInterval.get(Calendar.HOUR_OF_DAY), calInterval.get(Calendar.MINUTE), 00);
                }
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });

        imgUploadedPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNewBooking.dismiss();
            }
        });

        btnCreateBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String date = txtBookingDate.getText().toString();
                String time = txtBookingTime.getText().toString();

                // getText never returns null here, so the check comes down to an empty date or
                // time; later mode needs both picked.
                if (date == null || date.length() <= 0 || time == null || time.length() <= 0) {
                    Toast.makeText(DashboardActivity.this, "Fill Booking Date & Time", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog closes and the strip appears before the request starts, so
                    // progress shows while the form is still sending.
                    dialogNewBooking.dismiss();
                    startBooking();

                    new createBooking().execute(date, time);
                }
            }
        });

        dialogNewBooking.show();
    }

    /**
     * Shows the strip and colours its first segment orange; the remaining steps follow in
     * complateStep1 to complateStep3.
     */
    private void startBooking() {
        layoutBookingProcessing.setVisibility(View.VISIBLE);
        view11.setBackgroundColor(Color.parseColor("#fd9f01"));
    }

    /**
     * Marks step 1 done: orange circle, dark icon and orange text.
     */
    private void complateStep1() {
        layProcess1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_circle_orange));
        imgProcess1.setImageResource(R.drawable.boy_black);
        txtProcess1.setTextColor(Color.parseColor("#fd9f01"));
    }

    /**
     * Marks step 2 done: the segments on either side of it and its circle, icon and text turn
     * orange.
     */
    private void complateStep2() {

        view12.setBackgroundColor(Color.parseColor("#fd9f01"));
        view21.setBackgroundColor(Color.parseColor("#fd9f01"));
        layProcess2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_circle_orange));
        imgProcess2.setImageResource(R.drawable.boy_black);
        txtProcess2.setTextColor(Color.parseColor("#fd9f01"));

    }

    /**
     * Step 3 always leads to finishBooking, which shows the confirmation after a pause.
     */
    private void complateStep3() {

        view22.setBackgroundColor(Color.parseColor("#fd9f01"));
        view31.setBackgroundColor(Color.parseColor("#fd9f01"));
        layProcess3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_circle_orange));
        imgProcess3.setImageResource(R.drawable.boy_black);
        txtProcess3.setTextColor(Color.parseColor("#fd9f01"));

        finishBooking();

    }

    private void finishBooking() {
        // A Handler created on the main thread posts there, so the view change after 1900 ms runs
        // on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view32.setBackgroundColor(Color.parseColor("#fd9f01"));
                // show alert
                bookingConfirmDialog();
            }
        }, 1900);
    }

    /**
     * Resets every segment and step of the strip to the gray idle look, then shows a confirmation
     * that only OK can close.
     */
    private void bookingConfirmDialog() {
        View dialogView = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.dialog_booking_confirm, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this, R.style.mAlertDialog);
        // Not cancelable, so back or an outside tap cannot dismiss it and OK is the only way out.
        builder.setCancelable(false);
        builder.setView(dialogView);
        Button btnOK = (Button) dialogView.findViewById(R.id.btnOK);

        view11.setBackgroundColor(Color.parseColor("#d7d6de"));
        layProcess1.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_circle_gray));
        imgProcess1.setImageResource(R.drawable.boy_organge);
        txtProcess1.setTextColor(Color.parseColor("#d7d6de"));

        view12.setBackgroundColor(Color.parseColor("#d7d6de"));
        view21.setBackgroundColor(Color.parseColor("#d7d6de"));
        layProcess2.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_circle_gray));
        imgProcess2.setImageResource(R.drawable.boy_organge);
        txtProcess2.setTextColor(Color.parseColor("#d7d6de"));

        view22.setBackgroundColor(Color.parseColor("#d7d6de"));
        view31.setBackgroundColor(Color.parseColor("#d7d6de"));
        layProcess3.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_circle_gray));
        imgProcess3.setImageResource(R.drawable.boy_organge);
        txtProcess3.setTextColor(Color.parseColor("#d7d6de"));

        view32.setBackgroundColor(Color.parseColor("#d7d6de"));

        final AlertDialog dialogBookingConfirm = builder.create();

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBookingConfirm.dismiss();
                layoutBookingProcessing.setVisibility(View.GONE);

                // Restarting the activity reloads services, banners and location from scratch and
                // clears this booking's state.
                Intent i = new Intent(DashboardActivity.this, DashboardActivity.class);
                startActivity(i);
                finish();
            }
        });

        dialogBookingConfirm.show();

    }


    /**
     * Offers gallery, camera or cancel; the gallery and camera choices launch their picker and
     * then dismiss the dialog.
     */
    private void showPictureDialog() {
        View dialogView = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.dialog_choose_picture, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this, R.style.mAlertDialog);

        builder.setView(dialogView);
        mDialogAndroid = builder.create();
        mDialogAndroid.show();

        TextView txtGallary = (TextView) dialogView.findViewById(R.id.gallery);
        TextView txtCamera = (TextView) dialogView.findViewById(R.id.camera);
        TextView txtCancel = (TextView) dialogView.findViewById(R.id.cancel);

        txtGallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhotoFromGallary();
                mDialogAndroid.dismiss();
            }
        });


        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogAndroid.dismiss();
            }
        });


        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The camera opens only when the device reports one; otherwise a toast appears
                    // and the dialog stays open.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        takePhotoFromCamera();
                        mDialogAndroid.dismiss();
                    } else {
                        Toast.makeText(getApplication(), "Sorry! Your device doesn't support camera",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                }
            }
        });
        mDialogAndroid.show();
    }

    private void choosePhotoFromGallary() {
        // ACTION_PICK on the external images URI returns a content URI, handled under
        // CHOOSE_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOOSE_PHOTO);


    }

    private void takePhotoFromCamera() {
        // No output file is given, so the result is the small Bitmap in the data extra, handled
        // under TAKE_PHOTO.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * Decodes the file at path and returns that decoded bitmap for the preview; an undecodable
     * path makes decodeFile return null and the next call throw, which onActivityResult catches.
     */
    private Bitmap comprassImage(String path) {

        Bitmap bm = BitmapFactory.decodeFile(path);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        return bm;
    }

    /**
     * Writes the bitmap as full-quality JPEG into an Electrician folder on external storage, named
     * by the current epoch milliseconds, and returns its absolute path, or an empty string on
     * IOException.
     */
    public String saveImage(Bitmap myBitmap) {
        File myDir = new File(Environment.getExternalStorageDirectory() + "/Electrician");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        try {
            File file = new File(myDir, Calendar.getInstance().getTimeInMillis() + ".jpg");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Log.d("TAG", "File Saved::--->" + file.getAbsolutePath());

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads the MediaStore DATA column from the first row for the URI; when the resolver returns
     * no cursor it falls back to the URI's own path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path;
        Cursor cursor = DashboardActivity.this.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }


    // Banner
    public void generateBannerRequest() {

        // Fetches banners with Volley, adds each banner_id and banner_image to the shared
        // Helper.bannermap, then builds the slider; on a network error the slider is built from
        // whatever that map already holds.
        final String urlweb = Url.GetUrl(ConstantVariable.BannerEcommer_url);

        final JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlweb, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("url", urlweb);
                        if (response != null) {
                            try {
                                // Expected shape is response.bannerlist with banner_id and
                                // banner_image per entry; a JSON error skips uploadbanner, so no
                                // slides are added, though entries read before it stay in the map.
                                JSONObject jobj_response = response.getJSONObject("response");
                                JSONArray jArray_bannerlist = jobj_response.getJSONArray("bannerlist");
                                for (int i = 0; i < jArray_bannerlist.length(); i++) {
                                    JSONObject jobj_banner_list = jArray_bannerlist.getJSONObject(i);
                                    Helper.bannermap.put(jobj_banner_list.getString("banner_id"),
                                            jobj_banner_list.getString("banner_image"));
                                }
                                uploadbanner();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                uploadbanner();
            }
        });
        // Removing the cache entry for this URL makes Volley fetch fresh banners instead of
        // answering from its cache.
        AppController.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "jobj_req");
    }

    /**
     * Adds one slide per map entry in HashMap order, which need not follow banner_id; clicking any
     * slide opens a search or main screen and finishes the dashboard.
     */
    public void uploadbanner() {

        Hash_file_maps = new HashMap<String, String>();
        Hash_file_maps = Helper.bannermap;
        for (String name : Hash_file_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(DashboardActivity.this);
            textSliderView.image(Hash_file_maps.get(name));
            textSliderView.image(Hash_file_maps.get(name)).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // A stored selectectedlat of empty, "null", "0" or "0.0" counts as no chosen
                    // location and opens Activitysearch; any other value opens MainActivityRecide,
                    // and both get loginby Guest.
                    if (profsession.GetSharedPreferences("selectectedlat").equals("")
                            || profsession.GetSharedPreferences("selectectedlat").equals("null")
                            || profsession.GetSharedPreferences("selectectedlat").equals("0")
                            || profsession.GetSharedPreferences("selectectedlat").equals("0.0")) {

                        Intent myIntent = new Intent(DashboardActivity.this, Activitysearch.class);
                        myIntent.putExtra("loginby", "Guest");
                        startActivity(myIntent);
                        finish();
                    } else {
                        Intent myIntent = new Intent(DashboardActivity.this, MainActivityRecide.class);
                        myIntent.putExtra("loginby", "Guest");
                        startActivity(myIntent);
                        finish();
                    }
                }
            });
            sliderLayout.addSlider(textSliderView);
        }

        // The indicator shows the current slide in orange and the others in light gray.
        sliderLayout.getPagerIndicator().setDefaultIndicatorColor(Color.parseColor("#fd9f01"), Color.parseColor("#cecdcd"));

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // Each slide stays for 4000 ms before the slider moves on.
        sliderLayout.setDuration(4000);

    }


}
