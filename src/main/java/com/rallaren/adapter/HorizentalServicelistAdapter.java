package com.rallaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Horizontal service list in which at most one item is highlighted, tracked by row_index.
 */
public class HorizentalServicelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //Getting the Context and ArrayList with constructor
    private Context mContext;
    private Activity mActivity;
    private ArrayList<HashMap<String, String>> mDataset;
    //Interface for listen the click event from Activity
    private OnItemClickListener listener;
    /**
     * -1 means nothing is selected, since no position can equal it.
     */
    private int row_index = -1;

    public HorizentalServicelistAdapter(Context context, ArrayList<HashMap<String, String>> subjectItems) {
        this.mContext = context;
        // The context must be an Activity, or this cast throws a ClassCastException.
        this.mActivity = (Activity) context;
        this.mDataset = subjectItems;
    }

    //add the object into array list and Notify to recyclerview
    public void add(int position, HashMap<String, String> subjectItem) {
        // Position must be from 0 to size. ArrayList throws IndexOutOfBoundsException outside that
        // range.
        mDataset.add(position, subjectItem);
        notifyItemInserted(position);
    }

    //update the object into array list and Notify to recyclerview
    public void update(int position, HashMap<String, String> bindModel) {
        // Replaces the item by removing it and inserting the new one at the same index, notifying
        // each step separately.
        mDataset.remove(position);
        notifyItemRemoved(position);
        mDataset.add(position, bindModel);
        notifyItemInserted(position);
    }

    //remove the object from array list and Notify to recyclerview
    public void remove(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    //mark the item at the given position as selected
    public void selected(int position) {
        row_index = position;
        // A full refresh redraws the old highlighted row gray and the new one orange. Only
        // row_index changes here.
        notifyDataSetChanged();
    }

    //specifying the each item inflator and passing the view to custom onbind viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_service_horizental_view, parent, false);

        return new ViewHolderRow(view);
    }

    //onbinding method for item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HashMap<String, String> bindModel = mDataset.get(position);
        final ViewHolderRow rowView = ((ViewHolderRow) holder);
        //bind the item data
        rowView.txtService.setText(bindModel.get("title"));
        rowView.txtBasePrice.setText(bindModel.get("base_price"));

        // Both branches set the drawable because a recycled holder keeps its last background.
        if (row_index == position) {
            rowView.layCircle.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_orange));
        } else {
            rowView.layCircle.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_circle_gray));
        }

        //listen the item click event
        rowView.bind(position, mDataset.get(position), listener);
    }

    //item getcount
    @Override
    public int getItemCount() {
        // A null dataset counts as empty.
        return mDataset == null ? 0 : mDataset.size();
    }

    //setting the item click interface implementation
    public void setOnItemListener(final OnItemClickListener listener) {
        // Must be set before any row is clicked, because bind passes this field to the click
        // handler as it is.
        this.listener = listener;
    }

    //Item click interface for click event implementation in Activity
    public interface OnItemClickListener {
        void onItemClick(HashMap<String, String> item, int position);
    }

    //holds the views of one row
    public class ViewHolderRow extends RecyclerView.ViewHolder {
        TextView txtService;
        TextView txtBasePrice;
        RelativeLayout layCircle;

        public ViewHolderRow(View itemView) {
            super(itemView);
            layCircle = (RelativeLayout) itemView.findViewById(R.id.layCircle);
            txtService = (TextView) itemView.findViewById(R.id.txtService);
            txtBasePrice = (TextView) itemView.findViewById(R.id.txtBasePrice);

        }

        //set the click listener on the row
        public void bind(final int position, final HashMap<String, String> item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(mDataset.get(currentPosition), currentPosition);
                    }
                }
            });
        }
    }
}
