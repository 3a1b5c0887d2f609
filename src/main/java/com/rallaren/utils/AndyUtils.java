/*
 * Static helpers for Android screens. They check for a live network, validate email addresses and
 * mobile numbers, show a centered long toast, route log messages by a one-letter level, and look
 * up road distance between two coordinates. The distance lookup posts to a directions XML service
 * and returns the text of the last "text" element. It exists twice: as a blocking static method,
 * and inside an AsyncTask that takes all four coordinates in one backtick-separated string. No
 * helper keeps state between calls, and each lookup builds its own HTTP client and shuts it down
 * in finally.
 */
package com.rallaren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class AndyUtils {

	// check network connection
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a connectivity service the answer is false rather than an exception.
		if (connectivityManager == null) {
			return false;
		}
		// Returns true at the first network in CONNECTED state; a null or empty array gives false.
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		if (netInfo != null) {
			for (int i = 0; i < netInfo.length; i++) {
				if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	// email validation
	public static boolean eMailValidation(String emailstring) {
		// Null and empty input are rejected before the regex runs.
		if (null == emailstring || emailstring.length() == 0) {
			return false;
		}
		Pattern emailPattern = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
						+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher emailMatcher = emailPattern.matcher(emailstring);
		return emailMatcher.matches();
	}
	
	// mobile number validation
	
	public static boolean mobNumberValidation(String mobNumber) {
		if (null == mobNumber || mobNumber.length() == 0) {
			return false;
		}
		// matches() needs the whole string to fit, so only exactly ten digits pass: "9876543210"
		// is true, "+919876543210" is false.
		Pattern p = Pattern.compile("[0-9]{10}");
		Matcher m = p.matcher(mobNumber);
		return m.matches();
	}

	// toast
	public static void showToast(String msg, Context ctx) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * The level letter is case-insensitive; an unknown letter logs nothing, and a null method
	 * throws NullPointerException.
	 */
	public static void logShow(String method,String tag ,String msg) {
		if (method.equalsIgnoreCase("d")) {
			Log.d(tag, msg);
		}else if(method.equalsIgnoreCase("e")){
			Log.e(tag, msg);
		}else if(method.equalsIgnoreCase("i")){
			Log.i(tag, msg);
		}else if(method.equalsIgnoreCase("v")){
			Log.v(tag, msg);
		}else if(method.equalsIgnoreCase("w")){
			Log.w(tag, msg);
		}
	}

	public static String getDistanceOnRoad1(double latitude, double longitude,
			double prelatitute, double prelongitude) {

		String TAG_TEXT = "text";
		String[] stravalue = { TAG_TEXT };
		String result_in_kms = "";

		// Coordinates are appended with Double's string form, e.g. 12.5 becomes "12.5".
		String url = "http://maps.google.com/maps/api/directions/xml?origin=" + latitude + "," + longitude + "&destination=" + prelatitute + "," + prelongitude + "&sensor=false&units=metric";
		Document doc = null;
		HttpClient httpClient = new DefaultHttpClient();

		HttpContext localContext = new BasicHttpContext();

		HttpPost httpPost = new HttpPost(url);

		try {
			// Blocks the calling thread until the response arrives, so this must not run on the
			// main thread.
			HttpResponse response = httpClient.execute(httpPost, localContext);
			InputStream in = response.getEntity().getContent();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references stay as reference nodes instead of being expanded during parsing.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
			if (doc != null) {
				ArrayList<String> _alRouteData = new ArrayList<String>();
				for (String _strKey : stravalue) {
					NodeList _nlList = doc.getElementsByTagName(_strKey);
					// Takes the last matching element in document order; with none, the
					// placeholder " - " is stored instead.
					if (_nlList.getLength() > 0) {
						Node _nValue = _nlList.item(_nlList.getLength() - 1);
						String _strValue = _nValue.getTextContent();
						_alRouteData.add(_strValue);
					} else
						_alRouteData.add(" - ");
				}
				result_in_kms = String.format("%s", _alRouteData.get(0));

			}
		} catch (Exception e) {
			// Any network or parse failure is swallowed and the empty string is returned.
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the client's connections on success and on failure
			// alike.
			httpClient.getConnectionManager().shutdown();
		}
		return result_in_kms;
	
	}

	class getDistanceOnRoad extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// expects "lat1`lon1`lat2`lon2"
		@Override
		protected String doInBackground(String... strings) {
			String TAG_TEXT = "text";
			String[] stravalue = { TAG_TEXT };
			String result_in_kms = "";

			// Input like "12.9`77.5`13.0`77.6" splits into four parts; fewer parts or a
			// non-numeric part throws here, before the try, so it is not caught below.
			String[] strIntiAndFinal = strings[0].split("`");

			// Parsing and re-printing normalises each number, e.g. "12.90" becomes "12.9".
			String url = "http://maps.google.com/maps/api/directions/xml?origin="
					+ Double.parseDouble(strIntiAndFinal[0])
					+ ","
					+ Double.parseDouble(strIntiAndFinal[1])
					+ "&destination="
					+ Double.parseDouble(strIntiAndFinal[2])
					+ ","
					+ Double.parseDouble(strIntiAndFinal[3])
					+ "&sensor=false&units=metric";
			Document doc = null;
			HttpClient httpClient = new DefaultHttpClient();

			HttpContext localContext = new BasicHttpContext();

			HttpPost httpPost = new HttpPost(url);

			try {
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				InputStream in = response.getEntity().getContent();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				doc = builder.parse(in);
				if (doc != null) {
					ArrayList<String> _alRouteData = new ArrayList<String>();
					for (String _strKey : stravalue) {
						NodeList _nlList = doc.getElementsByTagName(_strKey);
						if (_nlList.getLength() > 0) {
							Node _nValue = _nlList.item(_nlList.getLength() - 1);
							String _strValue = _nValue.getTextContent();
							_alRouteData.add(_strValue);
						} else
							_alRouteData.add(" - ");
					}
					result_in_kms = String.format("%s", _alRouteData.get(0));

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// The returned string is handed to onPostExecute on the main thread.
			return result_in_kms;
		}

		@Override
		protected void onPostExecute(String strResultInKM) {
		}
	}

}
