package com.rallaren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The payment methods to choose from, one row each with its "card_name" and a radio button. A tap
 * on a row reports it; the screen then marks it with selected(position). Nothing is marked at
 * first.
 */
public class PaymentSelectionAdapter extends RecyclerView.Adapter<PaymentSelectionAdapter.ViewHolderRow> {

    private ArrayList<HashMap<String, String>> mDataset;
    //Interface for listen the click event from Activity
    private OnItemClickListener listener;
    /**
     * -1 means nothing is selected, since no position can equal it.
     */
    private int row_index = -1;

    public PaymentSelectionAdapter(Context context, ArrayList<HashMap<String, String>> cardItems) {
        this.mDataset = cardItems;
    }

    //mark the item at the given position as selected
    public void selected(int position) {
        row_index = position;
        notifyDataSetChanged();
    }

    //specifying the each item inflator and passing the view to custom onbind viewholder
    @Override
    public ViewHolderRow onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_payment_selection, parent, false);
        return new ViewHolderRow(view);
    }

    //onbinding method for item
    @Override
    public void onBindViewHolder(ViewHolderRow holder, int position) {
        HashMap<String, String> bindModel = mDataset.get(position);
        holder.txtCardName.setText(bindModel.get("card_name"));
        // Set on every bind because a recycled holder keeps its last state.
        holder.rbCardSelected.setChecked(row_index == position);

        //listen the item click event
        holder.bind(position, bindModel);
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
        RadioButton rbCardSelected;
        TextView txtCardName;

        public ViewHolderRow(View itemView) {
            super(itemView);
            rbCardSelected = (RadioButton) itemView.findViewById(R.id.rbCardSelected);
            txtCardName = (TextView) itemView.findViewById(R.id.txtCardName);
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
