/*
 * Pages through a fixed array of image resources, showing one image per page. Each page is
 * inflated from rowhomegallery when the ViewPager asks for it, added to the pager, and removed
 * again when the pager destroys it.
 */
package com.rallaren.theskart.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallaren.electrician_customer.R;

/**
 * Home photos view pager adapter
*/

public class ViewPagerAdapterHome extends PagerAdapter {
	// Declare Variables
	Context context;
	/**
	 * Holds drawable resource ids; the array order is the page order, and its length is the page
	 * count.
	 */
	int[] addarr;
	LayoutInflater inflater;

	public ViewPagerAdapterHome(Context context, int[] addarr) {
		this.context = context;
		this.addarr = addarr;
	}

	@Override
	public int getCount() {
		return addarr.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root view itself as the page key, so a simple
		// identity comparison matches each key to its view.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with attachToRoot false and then added to the pager explicitly
		// below, so it is added only once.
		View itemView = inflater.inflate(R.layout.rowhomegallery, container, false);


		ImageView imgadd = (ImageView) itemView.findViewById(R.id.imgadd);
		
		imgadd.setImageResource(addarr[position]);

		((ViewPager) container).addView(itemView);
		return itemView;
	}

	/**
	 * Removes the same view that instantiateItem added and returned as the key.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}
}
