/*
 * Builds every endpoint URL of the app from base addresses that a "backend" system property can
 * replace. HOST and HOST1 are two API directories on the same default base, and each URL constant
 * appends one script name to one of them. The two hash URLs use their own defaults but are
 * overridden by the same property. All values are fixed when the class loads, so the property must
 * be set before first use.
 */
package com.rallaren.utils;

public class ConstantVariable {
	/** The backends' address: the system property "backend" when it is given, else the code's own. */
	public static String backend(String address) {
		String given = System.getProperty("backend");
		return given == null || given.isEmpty() ? address : given;
	}

	/**
	 * Static fields initialise in textual order, so HOST and HOST1 must stay above the URL
	 * constants; otherwise those would start with "null".
	 */
	static String HOST = backend("http://203.0.113.10") + "/~shopapp/app/customer_api/";
	static String HOST1 = backend("http://203.0.113.10") + "/~shopapp/shop_ecommerce/skartwebservices/";

	/************* URL **************/

	public static final String Signup_url = HOST + "signup.php";
	public static final String OTP_verify_url = HOST + "otp_verify.php";
	public static final String Resend_otp_url = HOST + "resend_otp.php";
	public static final String Login_url = HOST + "login.php";
	public static final String ForgetPassword_url = HOST + "forget_password.php";
	public static final String Account_isactive = HOST + "account_isactive.php";
	public static final String GetProfile_url = HOST + "get_profile.php";
	public static final String UpdateProfile_url = HOST + "update_profile.php";
	public static final String ChangePassword_url = HOST + "change_password.php";
	public static final String ServiceList_url = HOST + "get_service_list.php";
	public static final String WakerList_url = HOST + "get_waker_list.php";
	public static final String CreateBooking_url = HOST + "create_booking.php";
	public static final String BookingStatus_url = HOST + "get_bookig_status.php";
	public static final String BookingConfirm_url = HOST + "booking_confirm.php";
	public static final String AcceptBooking_url = HOST + "auto_accept_booking.php";
	public static final String BannerEcommer_url = HOST1 + "banner.php";
	public static final String UpcomingBooking_url = HOST + "booking_upcoming.php";
	public static final String CompletedBooking_url = HOST + "booking_completed.php";
	public static final String BookingDetails_url = HOST + "booking_details.php";
	public static final String CancelBooking_url = HOST + "booking_cancel.php";
	public static final String Coupon_verify_url = HOST + "coupon_code_verify.php";
	public static final String Payment_url = HOST + "payment.php";
	public static final String SubmitRating_url = HOST + "submit_rating.php";
	public static final String GetRateCard_url = HOST + "get_rate_card.php";
	public static final String Offer_url = HOST + "get_offer.php";
	public static final String GetNotification_url = HOST + "get_notification.php";
	public static final String GetWalletIndo_url = HOST + "get_wallet_info.php";
	public static final String RechargeWallet_url = HOST + "wallet_recharge.php";

	/* HASH CODE */
	public static final String HASHGENERATE_LIVE_URL = backend("https://www.payhash.example") + "/payu/getHashCode.php";
	public static final String HASHGENERATE_SANDBOX_URL = backend("https://payu.herokuapp.com") + "/get_hash";

}
