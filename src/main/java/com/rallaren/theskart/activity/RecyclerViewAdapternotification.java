/*
 * Shows a list of stored notifications, each row backed by a map of strings, and lets the user
 * delete one. onBindViewHolder fills the title, the message and the "not_type" text, hiding each
 * one whose value is empty or the literal "null", and loads the row image with Picasso. Each
 * delete icon gets a btndelete holding the bound position; on click it deletes that row from the
 * database, reloads the list into Helper.ArrNotificaitonlist and puts a fresh adapter on the
 * static RecyclerView of Notifications. A separate path fetches a bitmap off the main thread:
 * displayimageurl stores the target view and URL in fields, then AsyncGettingBitmapFromUrl calls
 * downloadImage, which reads the stream from getHttpConnection.
 */
package com.rallaren.theskart.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallaren.electrician_customer.R;
import com.rallaren.theskart.webserrvice.DatabaseHandlershivgrocery;
import com.rallaren.theskart.webserrvice.Helper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerViewAdapternotification extends RecyclerView.Adapter<RecyclerViewHoldersnotification> {

    private Context context;
    ArrayList<HashMap<String, String>> data;


    public RecyclerViewAdapternotification(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerViewHoldersnotification onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The row is inflated with no parent, so layout_ attributes on the root of
        // notificationadapter are not applied, and the RecyclerView gives the row default layout
        // params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificationadapter, null);
        final RecyclerViewHoldersnotification mh = new RecyclerViewHoldersnotification(view);
        return mh;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHoldersnotification holder, final int position) {

        HashMap<String, String> map = new HashMap<>();
        // The row's own map from data is used by reference. The keys read from it are not_title,
        // not_message, not_type, not_image and colid.
        map = data.get(position);

        if (!map.get("not_title").equals("") && !map.get("not_title").equals("null")) {
            holder.txttitle.setText(map.get("not_title"));
            holder.txttitle.setVisibility(View.VISIBLE);
        } else {
            holder.txttitle.setVisibility(View.GONE);
        }
        if (!map.get("not_message").equals("") && !map.get("not_message").equals("null")) {
            holder.txtmessage.setText(map.get("not_message"));
            holder.txtmessage.setVisibility(View.VISIBLE);
        } else {
            holder.txtmessage.setVisibility(View.GONE);
        }
        // The type text needs more than three characters as well: "abc" hides the label, "10:30"
        // shows it.
        if (!map.get("not_type").equals("") && !map.get("not_type").equals("null") && map.get("not_type").length() > 3) {
            holder.nottime.setText(map.get("not_type"));
            holder.nottime.setVisibility(View.VISIBLE);
        } else {
            holder.nottime.setVisibility(View.GONE);
        }


        // The transparent drawable fills the slot while loading and when loading fails, so a
        // missing image leaves an empty space rather than an error icon. A text-only message is
        // stored with an empty image, which Picasso takes only as null.
        Picasso.with(context)
                .load(map.get("not_image").equals("") ? null : map.get("not_image"))
                .error(R.drawable.transparent)
                .placeholder(R.drawable.transparent)
                .into(holder.notifcationimage);

        // The listener keeps the position as it was at bind time and looks the row up again in
        // data only when clicked.
        holder.ic_delete.setOnClickListener(new btndelete(position));

    }


    @Override
    public int getItemCount() {
        return this.data.size();
    }


    public static Bitmap downloadImage(String selectedurl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution.
        options.inSampleSize = 1;
        Bitmap bitmap = null;
        try {
            InputStream in = null;
            in = getHttpConnection(selectedurl);
            // When getHttpConnection returned null, decodeStream gets null and returns null, so
            // the caller sees a null bitmap, just as it does after an IOException.
            bitmap = BitmapFactory.decodeStream(in, null, options);
            // no stream when the server did not answer with 200
            if (in != null) {
                in.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            System.out.println("downloadImage" + e1.toString());
        }
        return bitmap;

    }

    /**
     * Only building the URL or opening the connection can throw out of this method. The cast,
     * connect and response code are inside the try, so a non-HTTP URL or a network failure is
     * logged and null is returned.
     */
    public static InputStream getHttpConnection(String selectedurl) throws IOException {


        InputStream stream = null;
        URL url = new URL(selectedurl);
        URLConnection connection = url.openConnection();

        try {
            HttpURLConnection httpConnection = (HttpURLConnection) connection;
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();

            // Any status other than 200, such as 404, leaves the stream null.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = httpConnection.getInputStream();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("downloadImage" + ex.toString());
        }
        return stream;
    }

    /**
     * The task reads these fields when it runs rather than when it is created, so it works with
     * whatever the most recent displayimageurl call stored.
     */
    ImageView selectedimageview;
    String selectedurl;

    public void displayimageurl(ImageView selectedimageview, String selectedurl) {
        this.selectedimageview = selectedimageview;
        this.selectedurl = selectedurl;

        // No arguments are passed; doInBackground takes its URL from the selectedurl field.
        new AsyncGettingBitmapFromUrl().execute();
    }

    private class AsyncGettingBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {


        @Override
        protected void onPreExecute() {
            selectedimageview.setBackgroundResource(R.drawable.ic_loadingp);
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            System.out.println("doInBackground");
            Bitmap bm = downloadImage(selectedurl);
            return bm;

        }

        /**
         * Runs on the main thread. A null bitmap, from a failed connection or a decode that fails,
         * hides the view.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                selectedimageview.setImageBitmap(bitmap);
                selectedimageview.setVisibility(View.VISIBLE);
            } else {
                selectedimageview.setVisibility(View.GONE);
            }
        }
    }

    public class btndelete implements View.OnClickListener {
        int pos;

        btndelete(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(final View v) {
            HashMap<String, String> map = new HashMap<>();
            map = data.get(pos);
            DatabaseHandlershivgrocery dbshiv = new DatabaseHandlershivgrocery(context);
            // The row is deleted by its colid value, not by its position in the list.
            dbshiv.DeleteOneNotification(map.get("colid"));

            // reload the list from the database and rebind it
            Helper.ArrNotificaitonlist = dbshiv.getNotification();
            // Building a new adapter from the reloaded list rebinds every row, so each delete icon
            // gets a position that matches the current list again.
            Notifications.rcAdapter = new RecyclerViewAdapternotification(context, Helper.ArrNotificaitonlist);
            Notifications.rView.setLayoutManager(Notifications.lLayout);
            Notifications.rView.setAdapter(Notifications.rcAdapter);
        }
    }

}
