/*
 * Shows the details of one item, read from the shared map in Helper.cmap, which must be filled
 * before this screen starts. It fills the name, MRP, selling price, savings, description, unit and
 * image, and reads the cart quantity from the local DatabaseHandlershivgrocery store. The header
 * cart button opens the cart if the session login flag is "true" and opens the login screen
 * otherwise. The share button opens a system chooser with fixed text, and tapping the picture
 * opens a dialog with a zoomable copy of the image. MRP and selling price must parse as doubles,
 * or onCreate throws.
 */
package com.rallaren.theskart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.customview.MyTextView;
import com.rallaren.theskart.fragment.CustomToast;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.rallaren.theskart.webserrvice.ProfileSessionManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.HashMap;

public class ActivityItemDetailshistory extends Activity{

	
	Activity act;
	
	/**
	 * The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 10.5 prints as
	 * "10.5" and 20.0 as "20".
	 */
	private DecimalFormat df;
	
	TextView txtproductname,txtdone,txtfeatures,txtdescription,qtyunit,txtprice,txtqty,txtsellingprice,txtsavers,txtaddtocart;
	ImageView btnplus,btnminus,itempic;
	HashMap<String, String> mList;
	DatabaseHandlershivgrocery dbshiv;
	RelativeLayout rlmrp;
	ProfileSessionManager profsession;
	CustomToast ct;
	
	long duration = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.profsession = new ProfileSessionManager(this);
		setContentView(R.layout.itemdetails);
		df = new DecimalFormat("#.##");
		dbshiv=new DatabaseHandlershivgrocery(ActivityItemDetailshistory.this);
		
		ImageView img_back =  (ImageView)findViewById(R.id.img_back);
		
		img_back.setOnClickListener(new OnClickListener() 
		{
				
			@Override
			public void onClick(View v) 
			{		
					finish();
			}
		});

		MyTextView centerText= (MyTextView) findViewById(R.id.txttitle);
		centerText.setText("Item Detail");
		
		ImageView ic_cart =  (ImageView)findViewById(R.id.ic_cart);
		ImageView img_share =  (ImageView)findViewById(R.id.img_share);
	
		ic_cart.setOnClickListener(new OnClickListener() 
		{
						@Override
						public void onClick(View v) 
						{		
							// ActivityLogin writes "true" under this key after a verified sign-in,
							// so any other stored value leads to the login screen.
							String logineomail = profsession.GetSharedPreferences("ormidcustomerloginstatus");
					
							  if(logineomail.equals("true"))
							  {
								  Intent i=new Intent(getApplicationContext(),Fragmentcart.class);
									startActivity(i);	
							  }
							  else
							  {
									Intent i=new Intent(getApplicationContext(),ActivityLogin.class);
									startActivity(i);	
							  }
								
						}
		});
		
		img_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
					 Intent shareIntent = new Intent(Intent.ACTION_SEND);
					 shareIntent.setType("text/plain");
					 shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Join DrElectrical  App");
					 shareIntent.putExtra(Intent.EXTRA_TEXT, 
							 "Hey, invites you to Join DrElectrical  a Doctor App. Download DrElectrical  App https://play.google.com/store/apps/details?id=com.example.shopapp");
					 startActivity(Intent.createChooser(shareIntent, "Share DrElectrical  using"));
			     
				
			}
		});
		
		
		
		txtproductname = (TextView) findViewById(R.id.txtproductname);
		txtdone = (TextView) findViewById(R.id.txtdone);
		txtfeatures = (TextView) findViewById(R.id.txtfeatures);
		txtdescription = (TextView) findViewById(R.id.txtdescription);
		qtyunit = (TextView) findViewById(R.id.qtyunit);
		 txtprice = (TextView) findViewById(R.id.txtprice);
		txtqty = (TextView) findViewById(R.id.txtqty);
		txtsellingprice = (TextView) findViewById(R.id.txtsellingprice);
		txtsavers = (TextView) findViewById(R.id.txtsavers);
		txtaddtocart = (TextView) findViewById(R.id.txtaddtocart);		
		btnminus = (ImageView) findViewById(R.id.btnminus);
		btnplus = (ImageView) findViewById(R.id.btnplus);
		itempic=(ImageView)findViewById(R.id.itempic);
		rlmrp=(RelativeLayout)findViewById(R.id.rlmrp);
		
		mList=new HashMap<String, String>();
		// mList now refers to the same map object as Helper.cmap, so every field below shows what
		// the calling screen put into that map.
		mList=Helper.cmap;
		
		txtproductname.setText(mList.get(Helper.Key_h_item_name));
		
		txtprice.setText(mList.get(Helper.Key_h_mrp));
		
		txtsellingprice.setText(mList.get(Helper.Key_h_sellingprice));
		
		txtfeatures.setText("");
		
		// The savings are MRP minus selling price. For example, 250 and 199.99 give about 50.01,
		// shown as "Save ₹ 50.01". A missing or non-numeric value makes parseDouble throw here.
		double mrp=Double.parseDouble(mList.get(Helper.Key_h_mrp));
		double mysellingprice=Double.parseDouble(mList.get(Helper.Key_h_sellingprice));
		double result=mrp-mysellingprice;
		txtsavers.setText("Save \u20b9 "+df.format(result));
		
		// This value is overwritten by the cart check at the end of onCreate.
		txtqty.setText(""+dbshiv.getItemQtybyId(mList.get(Helper.Key_h_item_id)));
		
		
		
		txtdescription.setText(mList.get(Helper.Key_h_remark));
		
		qtyunit.setText(mList.get(Helper.Key_h_qtyunit));
		
		duration = 500;
		
		// Picasso loads the image off the main thread. It shows the loading drawable until the
		// load ends and the noimage drawable if the load fails.
		Picasso.with(ActivityItemDetailshistory.this).load(mList.get(Helper.Key_h_item_image)).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(itempic);
		
		itempic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				customalertzoom(ActivityItemDetailshistory.this,mList.get(Helper.Key_h_item_image));
			}
		});
		
		txtdone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// A result of 0 forces the quantity to "0" and shows the add-to-cart label. Any other
		// result hides that label and shows the stored quantity again.
		if(dbshiv.CheckExistitemCart(mList.get(Helper.Key_h_item_id))==0)
		 {		
				txtqty.setText("0");
				txtaddtocart.setVisibility(View.VISIBLE);
		}
        else 
		{
        	txtaddtocart.setVisibility(View.GONE);
			txtqty.setText(""+dbshiv.getItemQtybyId(mList.get(Helper.Key_h_item_id)));
		}
	
	}
	
	/**
	 * Builds a title-less dialog that holds a TouchImageView and loads the same image URL into it.
	 * The close icon only dismisses the dialog. Nothing else in this activity changes because of
	 * it.
	 */
	public void customalertzoom(Activity act, final String imgurl) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertzoom);
        final TouchImageView image = (TouchImageView) dialog.findViewById(R.id.img);
        ImageView close = (ImageView) dialog.findViewById(R.id.ic_close);
        
        
        // Any exception thrown while starting the load is swallowed, so the dialog still opens,
        // just without an image.
        try {
        	
        	Picasso.with(act).load(imgurl).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(image);
			
		} catch (Exception e) {
		}
        
        
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        
        
        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {        			
    		@Override
			public void onMove() 
    		{
    			PointF point = image.getScrollPosition();
    			RectF rect = image.getZoomedRect();
    			float currentZoom = image.getCurrentZoom();
    			boolean isZoomed = image.isZoomed();
    			
    			
    		}
    	});




        dialog.show();
    }

}
