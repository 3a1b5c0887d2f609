package com.rallaren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;
import com.rallaren.utils.CircleImageview;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Booking history rows: the service, its date and time, the address, the person's name and
 * picture, the booking number and its status. A tap on a row reports the row's map.
 * Row keys: booking_id, service_name, service_date, service_time, service_address, status,
 * customer_name, picture.
 */
public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.ViewHolderRow> {

    //Getting the Context and ArrayList with constructor
    private Context mContext;
    private ArrayList<HashMap<String, String>> mDataset;
    //Interface for listen the click event from Activity
    private OnItemClickListener listener;

    public BookingAdapter(Context context, ArrayList<HashMap<String, String>> bookingItems) {
        this.mContext = context;
        this.mDataset = bookingItems;
    }

    //specifying the each item inflator and passing the view to custom onbind viewholder
    @Override
    public ViewHolderRow onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_booking, parent, false);
        return new ViewHolderRow(view);
    }

    //onbinding method for item
    @Override
    public void onBindViewHolder(ViewHolderRow holder, int position) {
        HashMap<String, String> bindModel = mDataset.get(position);
        holder.txtBookingService.setText(bindModel.get("service_name"));
        holder.txtBookingName.setText(bindModel.get("customer_name"));
        holder.txtBookingTime.setText(bindModel.get("service_date") + " " + bindModel.get("service_time"));
        holder.txtBookingAddress.setText(bindModel.get("service_address"));
        holder.txtBookingNo.setText("#" + bindModel.get("booking_id"));
        holder.txtBookingStatus.setText(Html.fromHtml(statusText(bindModel.get("status"))));

        // Picasso refuses an empty address, so a row without a picture shows the avatar.
        String picture = bindModel.get("picture");
        if (picture == null || picture.length() == 0) {
            holder.imgBookingPic.setImageResource(R.drawable.avatar);
        } else {
            Picasso.with(mContext)
                    .load(picture)
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(holder.imgBookingPic);
        }

        //listen the item click event
        holder.bind(position, bindModel);
    }

    /** The status code as the booking details screen words and colours it. */
    private static String statusText(String status) {
        if ("1".equals(status) || "2".equals(status)) {
            return "<font color='#ff169c1f'>Accepted</font>";
        } else if ("3".equals(status)) {
            return "<font color='red'>Cancel</font>";
        } else if ("4".equals(status)) {
            return "<font color='red'>Expire</font>";
        } else if ("5".equals(status)) {
            return "<font color='blue'>Payment Due</font>";
        } else if ("6".equals(status)) {
            return "<font color='black'>Completed</font>";
        }
        return "None";
    }

    //item getcount
    @Override
    public int getItemCount() {
        return mDataset == null ? 0 : mDataset.size();
    }

    //setting the item click interface implementation
    public void setOnItemListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    //Item click interface for click event implementation in Activity
    public interface OnItemClickListener {
        void onItemClick(HashMap<String, String> item, int position);
    }

    //holds the views of one row
    public class ViewHolderRow extends RecyclerView.ViewHolder {
        CircleImageview imgBookingPic;
        TextView txtBookingService;
        TextView txtBookingName;
        TextView txtBookingTime;
        TextView txtBookingAddress;
        TextView txtBookingNo;
        TextView txtBookingStatus;

        public ViewHolderRow(View itemView) {
            super(itemView);
            imgBookingPic = (CircleImageview) itemView.findViewById(R.id.imgBookingPic);
            txtBookingService = (TextView) itemView.findViewById(R.id.txtBookingService);
            txtBookingName = (TextView) itemView.findViewById(R.id.txtBookingName);
            txtBookingTime = (TextView) itemView.findViewById(R.id.txtBookingTime);
            txtBookingAddress = (TextView) itemView.findViewById(R.id.txtBookingAddress);
            txtBookingNo = (TextView) itemView.findViewById(R.id.txtBookingNo);
            txtBookingStatus = (TextView) itemView.findViewById(R.id.txtBookingStatus);
        }

        //set the click listener on the row
        public void bind(final int position, final HashMap<String, String> item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item, position);
                    }
                }
            });
        }
    }
}
