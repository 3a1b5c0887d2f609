package com.rallaren.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notification list. The click listener is fixed when the adapter is constructed.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    //Getting the Context and ArrayList with constructor
    private Context mcontext;
    private ArrayList<HashMap<String, String>> mDataset;
    //Interface for listen the click event from Activity
    private final OnItemClickListener listener;

    //add the object into array list and Notify to recyclerview
    public void add(int position, HashMap<String, String> news) {
        mDataset.add(position, news);
        notifyItemInserted(position);
    }

    //remove the object from array list and Notify to recyclerview
    public void remove(HashMap<String, String> news) {
        // indexOf compares maps by content and finds the first equal entry. If news is absent it
        // returns -1, and remove(-1) throws.
        int position = mDataset.indexOf(news);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    public NotificationAdapter(Context context,
                               ArrayList<HashMap<String, String>> mDataset, OnItemClickListener listener) {
        this.mcontext = context;
        this.mDataset = mDataset;
        this.listener = listener;
    }

    // One Picasso instance is shared by all rows so its threads and cache are reused.
    private static Picasso sPicasso;

    private static synchronized Picasso getPicasso(Context context) {
        if (sPicasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context.getApplicationContext());
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    e.printStackTrace();
                }
            });
            sPicasso = builder.build();
        }
        return sPicasso;
    }


    //onbinding method for item
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HashMap<String, String> bindModel = mDataset.get(position);

        // The title is bolded and joined to the message with a comma, e.g. "Paid" and "Done"
        // become <b>Paid</b>, Done. A missing key appears as the text "null".
        final String htmlText = "<b>" + bindModel.get("title") + "</b>" + ", " + bindModel.get("message");
        holder.notiTitle.setText(Html.fromHtml(htmlText));
        holder.notiTimestamp.setText(bindModel.get("timestamp"));

        try {
            // The shared Picasso instance loads the image; a failed load falls back to the
            // app icon. Errors from building or starting the load are caught so one bad row
            // doesn't stop binding. They are printed to standard output and the row shows the
            // app icon.
            getPicasso(mcontext).load(bindModel.get("image_url")).error(R.drawable.app_icon).into(holder.notiImg);
        } catch (Exception e) {
            System.out.print(e.getMessage());
            holder.notiImg.setImageResource(R.drawable.app_icon);
        }


        // A click reports the map bound to this holder most recently.
        holder.bind(mDataset.get(position), listener);
    }

    //specifying the each item inflator and passing the view to custom onbind viewholder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    //item getcount
    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    //Item click interface for click event implementation in Activity
    public interface OnItemClickListener {
        void onItemClick(HashMap<String, String> item);
    }

    //holds the views of one row
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView notiImg;
        public TextView notiTitle;
        public TextView notiTimestamp;

        public ViewHolder(View itemView) {
            super(itemView);
            notiImg = (ImageView) itemView.findViewById(R.id.notiImg);
            notiTitle = (TextView) itemView.findViewById(R.id.notiTitle);
            notiTimestamp = (TextView) itemView.findViewById(R.id.notiTimestamp);
        }

        //set the click listener on the row
        public void bind(final HashMap<String, String> item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(item);
                }
            });
        }
    }
}
