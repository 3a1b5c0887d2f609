/*
 * Holds app-wide state that screens share through public static fields. This includes the current
 * city, area, restaurant, address and section choices, search and filter settings, location
 * values, and lists of rows fetched elsewhere. Each row is a HashMap keyed by the Key_ string
 * constants declared here. Every field is static and mutable, so a value one screen writes is what
 * the next screen reads, and the order in which screens set and read fields matters. Four static
 * methods build and show small modal dialogs from layout resources, and one of them also sends the
 * user to the login screen.
 */
package com.rallaren.theskart.webserrvice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.ActivityLogin;
import com.rallaren.theskart.customview.MyTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Never needs an instance: every member is static and reached as Helper.name. No field is final,
 * so any class can reassign even the key constants.
 */
public class Helper {
	public static String currentaddress="";
	public static int frommenu=0;
	/**
	 * Holds the text "false" rather than a boolean, so readers must compare strings with equals; a
	 * value such as "False" or "no" would not match.
	 */
	public static String isapplypromo="false";
	public static String searchtext="";
	/**
	 * Kept as a string, so it defaults to "0" as text; code that needs a number must parse it.
	 */
	public static String searchsection="0";
	public static int isvarificaiton=0;
	public static int selectedcityimage;
	public static int selectedpos;
	public static int selectedrestimage;
	public static String selectedrestimagestr;
	public static Fragment selectedfrag;
	public static String selectedsearchtype="normal";
	/**
	 * Both start at 0.0 until assigned. Since 0.0, 0.0 is a real point, those values alone cannot
	 * tell an unset location from one at that point.
	 */
	public static double longitude,latitude;
	public static String currentaddressgps="";
	/**
	 * Each list object is created once when the class loads and is shared. Adding to or clearing
	 * it changes it for every holder of that reference, while assigning a new list only changes
	 * what later reads of the field see.
	 */
	public static ArrayList<HashMap<String, String>> arr_all_product = new ArrayList<HashMap<String, String>>();
	public static String loginfrom="home";
	public static  ArrayList<HashMap<String, String>> ArrNotificaitonlist = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> arrfiltersection=new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> arrfiltercategory=new ArrayList<HashMap<String,String>>();
	public static String gpsaddress="";
	public static String loadaddres = "";
	public static String selecteddeliverytype="";
	public static String resetpass_mobile = "";
	public static String resetpass_password = "";
	public static String selectedcityname="";
	public static String selectedcityid="";
	/**
	 * Key_ constants name the entries of the HashMap rows held in the lists here; a value put
	 * under one key string can only be read back with exactly the same string.
	 */
	public static String Key_section_id="section_id";
	public static String Key_section_title="section_title";
	public static String Key_sectionimage="sectionimage";
	public static String Key_sectionicon="sectionicon";
	public static String Key_sectionstatus="sectionstatus";
	public static String Key_category_id="category_id";
	public static String Key_category_name="category_name";
	public static String Key_itemlist="itemlist";
	public static  ArrayList<HashMap<String, String>> arrhistorylist2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Starts empty, so get on any key returns null until a sort choice is stored.
	 */
	public static  HashMap<String, String> selectedsortby =new HashMap<>();
	public static String Key_select_status="select_status";
	public static String Key_sectioncdate="sectioncdate";
	public static String Key_noofplace="noofplace";
	/**
	 * A boxed Boolean that starts as false. If it is ever assigned null, using it in a condition
	 * unboxes it and throws a NullPointerException.
	 */
	public static Boolean isveg=false;
	public static String access_token="YOUR_ACCESS_TOKEN";
	public static String selectedareaname="";
	public static String selectedareaid="";
	public static String selectedrestname="";
	public static String selectedrestminorder="";
	public static String selectedrestisopen="";
	public static String selectedrestcusin="";
	public static String selectedresttime="";
	public static String selectedrestreting="";
	public static String selectedrestrs="";
	public static String selectedrestdeliverycharge="";
	public static String selectedrestid="";
	public static String selectedaddressid="";
	
	public static String selected_productname="";
	public static String selected_addr_locality="";
	public static String selected_addr_buildingno="";
	public static String selected_addr_landmark="";
	public static String selected_addr_label="";
	public static String selected_addr_areaid="";
	public static String selected_addr_areaname="";
	public static String selected_addr_cityname="";
	public static String selected_addr_cityid="";
	public static String selected_locforlat="";
	public static String selected_gpsaddress="";
	public static String selected_latitude="";
	public static String selected_longitude="";
	public static String selected_state="";
	public static String selected_phone="";
	
	public static String selected_section_id="";
	public static String selected_section_name="";
	public static String selected_section_image="";
	/**
	 * Starts as an empty map and stays so until a section row is copied or assigned into it.
	 */
	public static HashMap<String, String> sectionmapcurrent = new HashMap<>();
	public static String from="Login";
	// home location param
	public static String currentpage="home";
	/**
	 * These keys are "city_name" and "area_name", while Key_cityname and Key_areaname below are
	 * "cityname" and "areaname". A row built with one pair is not found with the other.
	 */
	public static String Key_city_name="city_name";
	public static String Key_area_name="area_name";
	/**
	 * Same string as Key_promo_area_id further down, so both constants address the same entry in a
	 * map.
	 */
	public static String Key_area_id="area_id";
	public static String Key_location_list="location_list";
	
	public static String Key_banner_id="banner_id";
	public static String Key_banner_image="banner_image";
	public static HashMap<String, String> bannermap = new HashMap<>();
	public static HashMap<String, String> arrcat = new HashMap<>();
	public static String Key_banner_sno="banner_sno";
	public static  ArrayList<HashMap<String, String>> ArrArealist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> ArrproduclistR = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> ArrAreaListRest= new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> Arrbanner = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> ArrRestaurentlist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> ArrRestaurentlistorg = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> Arrpopular = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> Arrdailyuse = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> Arritemlist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> Arritemlisttemp = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> Arrdiscountlist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> Arrfavitemlist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> ArrCitylist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> ArrTimeSlot = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> ArrDateSlot = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> ArrAddresslist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> arrhistorylist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> arrpromolist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> arrcategorylist = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> arrcategorylistsearch = new  ArrayList<HashMap<String, String>>();
	public static  ArrayList<HashMap<String, String>> arrfabcatlist= new  ArrayList<HashMap<String, String>>();
	
	/**
	 * Holds one View across screens; it stays reachable through this field until the field is
	 * reassigned or set to null.
	 */
	public static View cview;
	public static HashMap<String, String> cmap = new HashMap<>();
	public static HashMap<String, String> cmapproduct = new HashMap<>();
	/**
	 * The stored key is "time", not "timeslot"; code must use the constant rather than guess the
	 * string from its name.
	 */
	public static String Key_timeslot="time";
	public static String Key_dateslot="dateslot";
	public static String newpassword="";
	
	
	
	
	public static  String locationtype = "Manual";
	public static ArrayList<HashMap<String,String>> arealist  = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String,String>> ARrAllitemlist  = new ArrayList<HashMap<String,String>>();
	public static  HashMap<String, String> selectedrestmap = new HashMap<>();
	/**
	 * Starts as an empty array of length zero, so any index read throws
	 * ArrayIndexOutOfBoundsException until a filled array is assigned.
	 */
	public static String[] restareaArr = {};
	
	/**
	 * Defaults to 0, the first tab position if it is used as a tab index.
	 */
	public static int Selectedgrocerytab=0;
	public static String Selectedsectionname="";
	
	public static String Key_address_id="address_id";
	public static String Key_streatlocality="streatlocality";
	public static String Key_buildingno="buildingno";
	public static String Key_landmark="landmark";
	public static String Key_areaid="areaid";
	public static String Key_areaname="areaname";
	public static String Key_cityname="cityname";
	public static String Key_cityid="cityid";
	public static String Key_label="label";
	public static String Key_latitude="latitude";
	public static String Key_longitude="longitude";
	public static String Key_gpsaddress="gpsaddress";
	public static String Key_state="state";
	public static String Key_phone="phone";
	
	public static String Key_vendor_id="vendor_id";
	public static String Key_vendor_name="vendor_name";
	public static String Key_vendor_mobile="vendor_mobile";
	public static String Key_vendor_address="vendor_address";
	public static String Key_area_distance="area_distance";
	public static String Key_area="area";
	
	/**
	 * Same string as Key_h_user_id, so promo rows and history rows use one key for the user.
	 */
	public static String Key_user_id="user_id";
	public static String Key_promo_id="promo_id";
	public static String Key_promo_code="promo_code";
	public static String Key_prmo_message="prmo_message";
	public static String Key_add_to_wallete_rs="add_to_wallete_rs";
	public static String Key_off_in_order_rs="off_in_order_rs";
	public static String Key_add_to_wallate_in="add_to_wallate_in";
	public static String Key_off_in_order_in="off_in_order_in";
	public static String Key_promo_image="promo_image";
	public static String Key_promo_status="promo_status";
	/**
	 * Both values repeat Key_area_id and Key_area_name ("area_id", "area_name"); writing one of
	 * them into a map overwrites a value stored under the other.
	 */
	public static String Key_promo_area_id="area_id";
	public static String Key_promo_area_name="area_name";
	public static String Key_promo_type="promo_type";
	public static String Key_promo_serial="promo_serial";
	public static String Key_promo_f_status="f_status";
	public static String Key_promo_minimumorder="minimumorder";

	public static String Key_productname="productname";
	public static String Key_productprice="productprice";
	/**
	 * The string "qty" is also the value of Key_h_qty, so product and history rows share this key.
	 */
	public static String Key_productqty="qty";
	public static String Key_productlike="like";
	public static String Key_productdislke="dislike";
	
	
	public static ArrayList<HashMap<String,String>>  Arrpromorest  = new ArrayList<HashMap<String,String>>();
	public static  ArrayList<HashMap<String, String>> Arrwherehouselist = new  ArrayList<HashMap<String, String>>();
	
	public static String Key_distance="distance";
	public static String Key_discountlabel="discountlabel";
	public static String Key_discountfrom="discountfrom";
	public static String Key_discountto="discountto";
	/**
	 * Key_rest_id, Key_rest_name, Key_rest_lat and Key_rest_long share their strings with the
	 * Key_h_rest_ constants below, so either constant reads the same entry.
	 */
	public static String Key_rest_id="rest_id";
	public static String Key_rest_name="rest_name";
	public static String Key_rest_cusine="rest_cusine";
	public static String Key_rest_afforddable="rest_afforddable";
	public static String Key_rating="rating";
	public static String Key_minorder="minorder";
	public static String Key_isopen="isopen";
	public static String Key_delivery_time="delivery_time";
	public static String Key_rest_image="rest_image";
	public static String Key_rest_updatedate="rest_updatedate";
	public static String Key_rest_status="rest_status";
	public static String Key_rest_lat="rest_lat";
	public static String Key_rest_long="rest_long";
	public static String Key_rest_delivery_charge="rest_delivery_charge";
	public static String Key_rest_vat="rest_vat";
	public static String Key_paymentmodes="paymentmodes";
	public static String Key_onlinetransactioncharge="onlinetransactioncharge";
	public static String Key_deliveryboystatus="deliveryboystatus";
	public static String Key_rest_servicetax="rest_servicetax";
	public static String Key_rest_servicecharge="rest_servicecharge";
	public static String Key_rest_descountpercent="rest_descountpercent";
	
	public static String Key_rest_cityname="rest_cityname";
	public static String Key_rest_city_id="rest_city_id";
	public static String Key_rest_address="rest_address";
	public static String Key_restopentime="restopentime";
	public static String Key_restclosingtime="restclosingtime";
	public static String Key_evening_opentime="evening_opentime";
	public static String Key_evening_closingtime="evening_closingtime";
	public static String Key_rest_area_range="rest_area_range";
	
	public static String Key_rest_areas="rest_areas";
	public static String Key_areaslist="areaslist";
	
	
	/**
	 * Key_h_ constants name the fields of order history rows, for example booking_id, payment
	 * split amounts, delivery times and status.
	 */
	public static String Key_h_booking_id="booking_id";
	public static String Key_h_user_id="user_id";
	public static String Key_h_user_name="user_name";
	public static String Key_h_user_mobile="user_mobile";
	public static String Key_h_user_email="user_email";
	public static String Key_h_booking_lat="booking_lat";
	public static String Key_h_booking_long="booking_long";
	public static String Key_h_delivery_address="delivery_address";
	public static String Key_h_booking_time="booking_time";
	public static String Key_h_delivery_timeslot="delivery_timeslot";
	public static String Key_h_rest_id="rest_id";
	public static String Key_h_rest_name="rest_name";
	public static String Key_h_feedbackstatus="feedbackstatus";
	public static String Key_h_vendor_id="vendor_id";
	public static String Key_h_rest_lat="rest_lat";
	public static String Key_h_rest_long="rest_long";
	public static String Key_h_totalitemprice="totalitemprice";
	public static String Key_h_vat="vat";
	public static String Key_h_servicetax="servicetax";
	public static String Key_h_delivery_charge="delivery_charge";
	public static String Key_h_total_amount="total_amount";
	public static String Key_h_pay_by_wallet="pay_by_wallet";
	public static String Key_h_pay_by_bindozzcash="pay_by_bindozzcash";
	public static String Key_h_pay_by_promo="pay_by_promo";
	public static String Key_h_pay_by_cash="pay_by_cash";
	public static String Key_h_pay_online="pay_online";
	public static String Key_h_skip_payableamt="skip_payableamt";
	public static String Key_h_delvery_boy_id="delvery_boy_id";
	public static String Key_h_delivery_boy_name="delivery_boy_name";
	public static String Key_h_delivery_boy_mobile="delivery_boy_mobile";
	public static String Key_h_placed_time="placed_time";
	public static String Key_h_accept_rest_time="accept_rest_time";
	public static String Key_h_accept_by_db_time="accept_by_db_time";
	
	public static String Key_h_completeby_db_time="completeby_db_time";
	public static String Key_h_booking_status="booking_status";
	public static String Key_h_product_list="product_list";
	public static String Key_h_remark="remark";
	public static String Key_h_promoid="promoid";
	public static String Key_h_productlist1="productlist1";
	public static String Key_h_subscription_start_from="subscription_start_from";
	public static String Key_h_today_status="today_status";
	public static String Key_h_expire_status="expire_status";
	
	public static String Key_h_id="id";
	public static String Key_h_item_id="item_id";
	public static String Key_h_item_name="item_name";
	public static String Key_h_item_image="item_image";
	public static String Key_h_sub_from_date="sub_from_date";
	public static String Key_h_sub_to_date="sub_to_date";
	public static String Key_h_no_of_days="no_of_days";
	public static String Key_h_holdlist="holdlist";
	/**
	 * The stored strings are "to_hold_todate" and, below, "to_fromdate"; map lookups depend on
	 * these exact values, not on the constant names.
	 */
	public static String Key_h_hold_todate="to_hold_todate";

	public static String Key_h_hold_fromdate="to_fromdate";
	public static String Key_h_hold_comment="hold_comment";
	public static String Key_h_mrp="mrp";
	public static String Key_h_sellingprice="sellingprice";
	public static String Key_h_qty="qty";
	
	public static String Key_h_qtyunit="qtyunit";
	public static String Key_h_totalamount="totalamount";
	public static String Key_h_type_veg="type_veg";
	public static String Key_h_category_id="category_id";
	public static String Key_h_category_name="category_name";
	public static String Key_h_hotel_id="hotel_id";
	public static String Key_h_hotel_name="hotel_name";
	public static String Key_h_isrecomended="isrecomended";
	public static String Key_h_productdesc="productdesc";
	/**
	 * Start empty and stay so until a screen sets a favourite id and name.
	 */
	public static String  h_favcartid= "";
	public static String  h_favcarname= "";
	
	/**
	 * Three address slots, h_, of_ and o_. Their labels default to "Home", "Office" and an empty
	 * string, and every other part starts empty.
	 */
	public static String  h_addr_id= "";
	public static String  h_addr_stretstreatlocality= "";
	public static String  h_addr_strbuildingno= "";
	public static String  h_addr_strlandmark= "";
	public static String  h_addr_strlabel= "Home";
	
	public static String  of_addr_id= "";
	public static String  of_addr_stretstreatlocality= "";
	public static String  of_addr_strbuildingno= "";
	public static String  of_addr_strlandmark= "";
	public static String  of_addr_strlabel= "Office";
	
	public static String  o_addr_id= "";
	public static String  o_addr_stretstreatlocality= "";
	public static String  o_addr_strbuildingno= "";
	public static String  o_addr_strlandmark= "";
	public static String  o_addr_strlabel= "";
	
	
	
	/**
	 * Defaults to "Home", the same text as the default label of the h_ address slot.
	 */
	public static String  selectedaddres = "Home";
	
	/**
	 * A string flag like isapplypromo, so "true" and "false" are compared as text.
	 */
	public static String isupdatedevicetoken="false";
	
	/**
	 * Builds a new Dialog on every call, so two calls show two stacked dialogs. act must be a
	 * running Activity, because the dialog attaches to its window.
	 */
	public static void customalert(String msg,final Activity act)
	{
    	final Dialog dialog = new Dialog(act);
    	// Must come before setContentView, because Android rejects window feature requests once
    	// content has been set.
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.custom_alertmsg1);
    	// findViewById returns null if the layout has no such id, which would fail at setText. The
    	// cast also needs the view to be a MyTextView.
    	MyTextView maintextview=(MyTextView)dialog.findViewById(R.id.AlertMsgtextview);
    	maintextview.setText(msg);
    	Button btnok = (Button) dialog.findViewById(R.id.AlertMsgOk);
    	// The anonymous listener captures the final dialog so that its only action is to close
    	// that same dialog.
    	btnok.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) 
    		{
    			dialog.dismiss();
    		}
    	});
    	dialog.show();
	}
	/**
	 * Accepts any Context, but the context passed must still be able to host a window, in practice
	 * an Activity, for show() to work.
	 */
	public static void customalertnotification(String title,String msg,Context act)
	{
    	final Dialog dialog = new Dialog(act);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.custom_alertnotification);
    	// This variant reads plain TextViews, while the other three cast their message view to
    	// MyTextView.
    	TextView titleText=(TextView)dialog.findViewById(R.id.title);
    	titleText.setText(title);
    	TextView maintextview=(TextView)dialog.findViewById(R.id.txtmessage);
    	maintextview.setText(msg);
    	// The close control here is an ImageView with id imgback rather than a Button; tapping it
    	// only dismisses.
    	ImageView btnok = (ImageView) dialog.findViewById(R.id.imgback);
    	btnok.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) 
    		{
    			dialog.dismiss();
    		}
    	});
    	dialog.show();
	}
	/**
	 * Uses the same layout and ids as customalerterrorlogin. The two differ only in what the
	 * button does.
	 */
	public static void customalerterror(String msg,final Activity act)
	{
    	final Dialog dialog = new Dialog(act);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.customalertnewmsg);
    	MyTextView maintextview = (MyTextView) dialog.findViewById(R.id.txtmessage);
    	maintextview.setText(msg);
    	// The btnno view is the dialog's only control, and tapping it just dismisses; nothing else
    	// happens.
    	Button btnok = (Button) dialog.findViewById(R.id.btnno);
    	btnok.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) 
    		{
    			dialog.dismiss();
    		}
    	});
    	dialog.show();
	}
	/**
	 * Shows the same message dialog as customalerterror, but its button also moves the user to the
	 * login screen.
	 */
	public static void customalerterrorlogin(String msg,final Activity act)
	{
    	final Dialog dialog = new Dialog(act);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.customalertnewmsg);
    	MyTextView maintextview = (MyTextView) dialog.findViewById(R.id.txtmessage);
    	maintextview.setText(msg);
    	Button btnok = (Button) dialog.findViewById(R.id.btnno);
    	btnok.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) 
    		{
    			// Starts the login screen, then finishes act so Back does not return to it.
    			// finish() only schedules the close, so the dismiss() that follows still runs
    			// while the window exists.
    			Intent i= new Intent(act,ActivityLogin.class);
    			act.startActivity(i);
    			act.finish();
    			dialog.dismiss();
    		}
    	});
    	dialog.show();
	}
}
