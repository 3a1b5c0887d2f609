/*
 * Holds the views of one notification row and loads a remote picture into an ImageView off the
 * main thread. displayimageurl records the target view and URL as the current request, then starts
 * AsyncGettingBitmapFromUrl. The task shows a loading background, fetches the bitmap in the
 * background through downloadImage and getHttpConnection, and on the main thread shows it or hides
 * the view. A result for a URL the view no longer wants is dropped. getHttpConnection hands out a
 * stream only for HTTP 200, and downloadImage decodes and closes it.
 */
package com.rallaren.theskart.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.electrician_customer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

    public class RecyclerViewHoldersnotification extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txttitle,txtmessage,nottime;
        /**
         * selectedimageview and selectedurl hold the latest request made through displayimageurl;
         * pending tasks compare against them on the main thread.
         */
        ImageView selectedimageview;
        public ImageView notifcationimage,ic_delete;
        String selectedurl;

        public RecyclerViewHoldersnotification(View itemView) {
            super(itemView);

            txttitle = (TextView) itemView.findViewById(R.id.txttitle);
            txtmessage = (TextView) itemView.findViewById(R.id.txtmessage);
            nottime = (TextView) itemView.findViewById(R.id.nottime);
            notifcationimage = (ImageView) itemView.findViewById(R.id.notifcationimage);
            ic_delete = (ImageView) itemView.findViewById(R.id.ic_delete);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "Clicked Country Position = " + getPosition(), Toast.LENGTH_SHORT).show();
        }

        private void changeFragment(Fragment someFragment, FragmentActivity act) {
            FragmentManager fragmentManager = act.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body, someFragment, "fragment");
            transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
        }


        /**
         * Yields null when getHttpConnection returns no stream, when the bytes are not a decodable
         * image, or when an IOException is caught; being static, it depends on no holder state.
         */
        public static Bitmap downloadImage(String url) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = null;
            try {
                // A sample size of 1 decodes at full resolution; 2 would halve each side, so a
                // 400x400 image would load as 200x200.
                options.inSampleSize = 1;
                InputStream inputStream;
                inputStream = getHttpConnection(url);
                // decodeStream returns null for a null stream, so a failed request flows through
                // as a null bitmap.
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                // No stream when the server did not answer with HTTP 200
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("downloadImage"+e.toString());
            }
            return bitmap;
        }
        /**
         * The MalformedURLException from new URL and any IOException from openConnection reach the
         * caller. Anything thrown inside the try block is caught and printed, leaving the result
         * null.
         */
        public static InputStream getHttpConnection(String urlString) throws IOException
        {
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            try {
                // For a scheme that is not HTTP the cast throws ClassCastException, which is
                // caught below; https connections pass because they extend HttpURLConnection.
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                // Any other status, for example 404 or 500, leaves stream null.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("downloadImage"+ex.toString());
            }
            // A returned stream belongs to the caller to close. With no stream the connection is
            // disconnected here instead.
            if (stream == null && connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            return stream;
        }

        /**
         * The task keeps the view and URL it was started with, not execute parameters. A result
         * that arrives after the view was rebound to another URL is dropped.
         */
        private class AsyncGettingBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {
            private final ImageView imageview;
            private final String url;

            /**
             * The task keeps its own view and URL instead of taking execute parameters, so each
             * request is judged against the values it started with.
             */
            AsyncGettingBitmapFromUrl(ImageView imageview, String url) {
                this.imageview = imageview;
                this.url = url;
            }

            @Override
            protected void onPreExecute(){
                // The placeholder goes on the background, not the image source, so a bitmap set
                // later draws over it.
                imageview.setBackgroundResource(R.drawable.ic_loadingp);
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                System.out.println("doInBackground");
                Bitmap bitmap = null;
                bitmap = downloadImage(url);
                return bitmap;
            }
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Suppose one ImageView is bound to URL A, then to URL B, and A's task finishes
                // last. The view equals selectedimageview and A differs from B, so A's bitmap is
                // dropped. TextUtils.equals also treats two null URLs as equal.
                if (imageview == selectedimageview && !TextUtils.equals(url, selectedurl)) {
                    return;
                }
                if(null != bitmap) {
                    imageview.setImageBitmap(bitmap);
                    imageview.setVisibility(View.VISIBLE);
                }else{
                    // GONE takes the view out of layout; a later successful load for the same view
                    // makes it VISIBLE again.
                    imageview.setVisibility(View.GONE);
                }

            }
        }
        /**
         * Call on the main thread. The fields must be set before execute so a pending older task
         * can tell the view was rebound.
         */
        public void displayimageurl(ImageView imageview, String url){

            selectedimageview = imageview;
            selectedurl = url;
            // execute with no arguments uses AsyncTask's default executor, which runs tasks one at
            // a time on a shared background thread on API 11 and later, so downloads queue behind
            // each other.
            new AsyncGettingBitmapFromUrl(imageview, url).execute();
        }

    }
