package com.rallaren.theskart.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;

    /**
     * Holds the child views of one promo-code row in a RecyclerView list. The constructor resolves
     * each child once from the inflated row into package-visible fields, including
     * txtapplicablefor, for an adapter to bind. onClick reports the row position in a toast.
     * changeFragment replaces the fragment shown in container_body, fading, and puts the swap on
     * the back stack.
     */
    public class RecyclerViewHoldersPromocoderail extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView lblpromocode;
        View vi;
        LinearLayout layoutf1;
        RelativeLayout layoutf2;
        TextView txtpromoapply;
        ImageView imgopenclose;
        TextView txtdetails;
        TextView status;
        LinearLayout lnright;
        LinearLayout lnpromo;
        TextView txtapplicablefor;
        TextView txtpromocode;
        TextView txtpromomessage;
        Button btncopy;
        ImageView imgproduct;

        public RecyclerViewHoldersPromocoderail(View itemView) {
            super(itemView);
            // All lookups go through vi, the row root, so they find this row's views even though
            // every row reuses the same ids.
            vi = itemView;
            // The casts rely on the row layout giving each id the widget type used here; a
            // different type fails with ClassCastException at construction, while a missing id
            // just yields null.
            lblpromocode  = (TextView)vi.findViewById(R.id.lblpromocode);
            layoutf1 = (LinearLayout)vi.findViewById(R.id.layoutf1);
            layoutf2 = (RelativeLayout)vi.findViewById(R.id.layoutf2);
            txtpromoapply = (TextView)vi.findViewById(R.id.txtpromoapply);
            imgopenclose = (ImageView)vi.findViewById(R.id.imgopenclose);
            txtdetails = (TextView)vi.findViewById(R.id.txtdetails);
            status = (TextView)vi.findViewById(R.id.status);
            lnright = (LinearLayout)vi.findViewById(R.id.lnright);
            lnpromo = (LinearLayout)vi.findViewById(R.id.lnpromo);
            txtapplicablefor = (TextView)vi.findViewById(R.id.txtapplicablefor);
            txtpromocode =(TextView) vi.findViewById(R.id.txtpromocode);
            txtpromomessage =(TextView) vi.findViewById(R.id.txtpromomessage);
            btncopy  = (Button)vi.findViewById(R.id.btncopy);
            imgproduct  = (ImageView)vi.findViewById(R.id.imgproduct);
        }

        @Override
        public void onClick(View v) {
            // getPosition returns the holder's present adapter position, or -1 (NO_POSITION) when
            // the row is on its way out.
            Toast.makeText(v.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT).show();
        }

        private void changeFragment(Fragment someFragment, FragmentActivity act) {
            FragmentManager fragmentManager = act.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag "fragment" lets the new fragment be found later with findFragmentByTag;
            // every fragment previously in container_body is removed.
            transaction.replace(R.id.container_body, someFragment, "fragment");
            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            // commit only schedules the transaction on the main thread; calling it after the
            // activity has saved its state throws IllegalStateException.
            transaction.commit();
        }


    }
