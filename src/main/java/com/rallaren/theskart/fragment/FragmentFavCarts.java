/*
 * Shows the favourite carts kept in the local database and lets the user create a new one through
 * a dialog. The list view is held in a static field so that the dialog's button handler can
 * rebuild the adapter from a fresh database read after CreateFavCart. onDestroyView clears that
 * field, so the handler skips the refresh once the view is gone. The first database read is also
 * stored in the shared Helper.arrfabcatlist.
 */
package com.rallaren.theskart.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.adapter.AdapterFavCartList;
import com.rallaren.theskart.adapter.AdapterFavCartList2;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FragmentFavCarts extends Fragment {
View view;
ProfileSessionManager profileSession;
DatabaseHandlershivgrocery dbexp;
/**
 * Shared by every instance of this class, and null whenever onDestroyView has run.
 */
public static ListView rviewcategory;
ProgressBar progressBar1;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {

	view = inflater.inflate(R.layout.fragmentfavcartslist, null);
	Helper.currentpage = "1";
	profileSession = new ProfileSessionManager(getActivity());
	dbexp = new DatabaseHandlershivgrocery(getActivity());
	progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
	rviewcategory = (ListView) view.findViewById(R.id.rviewcategory);
	TextView txtfavcartadd = (TextView) view.findViewById(R.id.txtfavcartadd);
	// Read from the local database on every view creation, so the list reflects carts added on
	// earlier visits.
	Helper.arrfabcatlist = dbexp.getFavCarList();
	AdapterFavCartList2 myadapter = new AdapterFavCartList2(
							getActivity(), Helper.arrfabcatlist,
							R.layout.rowfavcartlist,getActivity().getSupportFragmentManager());
	rviewcategory.setAdapter(myadapter);

	txtfavcartadd.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		customalertaddtofavname(getActivity());
	}
	});

	return view;
}

@Override
public void onDestroyView() {
	super.onDestroyView();
	// Cleared so the static field does not hold a destroyed ListView, and so the add-cart handler
	// sees null and skips the refresh.
	rviewcategory = null;
}

public String getTimestamp() {
	SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
	String currDate = formatter.format(new Date());
	return currDate;
}

/**
 * Swaps in the given fragment without a back stack entry, so Back does not return here.
 */
private void changeFragment2(Fragment fragment) {
	FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	transaction.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
	transaction.replace(R.id.container_body, fragment);
	transaction.commit();
}

/**
 * Shows a dialog with no title and a name field. On add, the trimmed name goes to CreateFavCart,
 * whose returned text is shown as a toast, and the list is reread from the database rather than
 * updated in place. The dialog closes after each press of add, whatever the result.
 */
public void customalertaddtofavname(final Activity act) {
	final Dialog dialog = new Dialog(act);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.customalertaddfavtocart);

	final TextView btnadd = (TextView) dialog.findViewById(R.id.btnadd);
	final EditText etfavcartname=(EditText)dialog.findViewById(R.id.etfavcartname);
	btnadd.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		// Leading and trailing spaces are removed before the name is stored; an empty name is
		// passed on as it is.
		String favcartname=etfavcartname.getText().toString().trim();
		String msg2 = dbexp.CreateFavCart(favcartname);
		Toast.makeText(getActivity(), msg2, Toast.LENGTH_SHORT).show();
		if (rviewcategory != null) {
			ArrayList<HashMap<String,String>> arrfavcartlist2= dbexp.getFavCarList();
			AdapterFavCartList2 myadapter = new AdapterFavCartList2(
									act, arrfavcartlist2,
									R.layout.rowfavcartlist,getActivity().getSupportFragmentManager());
			rviewcategory.setAdapter(myadapter);
		}
		dialog.dismiss();
	}
	});
	dialog.show();

}

}
