/*
 * Lists six fixed discount bands. When one is tapped, the fragment stores its lower and upper
 * percent in shared preferences under "discountfrom" and "discountto", then replaces the screen
 * with FragmentDiscount, which reads those keys to build its request. getdiscountlist turns three
 * parallel arrays into one map per band and keeps them in the shared Helper.Arrdiscountlist, which
 * the click handler indexes by row position. Sections are also loaded from the local database into
 * Helper.arrcategorylist while the view is built.
 */
package com.rallaren.theskart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.activity.RecyclerItemClickListener;
import com.rallaren.theskart.adapter.RecyclerviewItemsDiscountO3;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FragmentDiscountlist extends Fragment {
View view;
ProfileSessionManager profileSession;
DatabaseHandlershivgrocery dbexp;
RecyclerView rviewcategory;
ProgressBar progressBar1;
/**
 * Index i of these three arrays describes one band, so they must stay the same length and in the
 * same order; neighbouring bands share their edge value, for example 10 ends the first band and
 * starts the second.
 */
String[] arrdiscountfrom={"1","10","20","30","50","75"};
String[] arrdiscountto={"10","20","30","50","75","100"};
String[] arrdiscountslabel={"1 to 10%","10 to 20%","20 to 30%","30 to 50%","50 to 75%","75% and Above"};

public FragmentDiscountlist() {
	// Required empty public constructor
	}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.fragmentcategories, null);
	profileSession = new ProfileSessionManager(getActivity());
	dbexp = new DatabaseHandlershivgrocery(getActivity());
	progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
	rviewcategory = (RecyclerView) view.findViewById(R.id.rviewcategory);


	// Loads all sections from the local database into shared Helper state; nothing in this
	// fragment reads them.
	Helper.arrcategorylist = dbexp.getAllSection();

	int numOfColumns = 2; // number of columns
	GridLayoutManager gLayout = new GridLayoutManager(getActivity(),
							numOfColumns);
	Helper.currentpage = "1";
	Helper.Arrdiscountlist=getdiscountlist();

	RecyclerviewItemsDiscountO3 myadapter = new RecyclerviewItemsDiscountO3(getActivity(),
							Helper.Arrdiscountlist);

	rviewcategory.setLayoutManager( new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
	rviewcategory.setAdapter(myadapter);
	rviewcategory
							.addOnItemTouchListener(new RecyclerItemClickListener(
	getActivity(),
	new RecyclerItemClickListener.OnItemClickListener() {
	@Override
	public void onItemClick(View view, int position) {
		// position indexes the same list that was given to the adapter, so the tapped row's band
		// is read; tapping the third row stores "20" and "30".
		profileSession.SetSharedPreferences("discountfrom",
								Helper.Arrdiscountlist.get(position).get(Helper.Key_discountfrom));
		profileSession.SetSharedPreferences("discountto",
								Helper.Arrdiscountlist.get(position).get(Helper.Key_discountto));

		// The two values are stored before the switch so that FragmentDiscount finds the band when
		// it builds its URL.
		changeFragment2(new FragmentDiscount());

	}
	}));

	return view;
}

/**
 * Replaces the container content and adds the change to the back stack, so Back returns to this
 * band list.
 */
private void changeFragment2(Fragment fragment) {
	FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	transaction.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
	transaction.replace(R.id.container_body, fragment);
	transaction.addToBackStack(null);
	transaction.commit();
}


public String getTimestamp() {
	SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
	String currDate = formatter.format(new Date());
	return currDate;
}


/**
 * Builds one map per band holding its from, to and label values; the loop bound is the length of
 * the from array.
 */
public ArrayList<HashMap<String, String>> getdiscountlist()
{
	ArrayList<HashMap<String, String>> arrdiscount=new ArrayList<HashMap<String, String>>();
	for (int i=0;i<arrdiscountfrom.length;i++)
	{
		HashMap<String,String> item=new HashMap<String,String>();
		item.put(Helper.Key_discountfrom,""+arrdiscountfrom[i]);
		item.put(Helper.Key_discountto,""+arrdiscountto[i]);
		item.put(Helper.Key_discountlabel,""+arrdiscountslabel[i]);
		arrdiscount.add(item);
	}
	return arrdiscount;
}

}
