/*
 * Fills rows of a caller-chosen layout with the title, notes and base price from each map in the
 * list. One row can be shown as selected, which switches all four text views to a highlight color.
 * The selection lives only in the public selectedPosition field, which getView reads on every
 * bind.
 */
package com.rallaren.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceSelectionAdapter extends BaseAdapter {

    /**
     * -1 matches no position, so every row uses the default color until a caller sets it; rows
     * already on screen change only when getView runs again for them.
     */
    public int selectedPosition = -1;

    private LayoutInflater inflater = null;
    private int m_nlayoutID = 0;
    private Context mcontext;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    /**
     * The context must be an Activity, since it is cast here, and the layout must contain the
     * txtService, txtDesc, txtBasePrice and txtLabel views.
     */
    public ServiceSelectionAdapter(Context c, final ArrayList<HashMap<String, String>> d, int p_layoutID) {
        mcontext = c;
        activity = (Activity) mcontext;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_nlayoutID = p_layoutID;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View view;
        if (convertView == null)
            view = inflater.inflate(m_nlayoutID, null);
        else
            view = convertView;

        TextView txtService = (TextView) view.findViewById(R.id.txtService);
        TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        TextView txtBasePrice = (TextView) view.findViewById(R.id.txtBasePrice);
        TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);


        final HashMap<String, String> bindModel = data.get(position);

        txtService.setText(bindModel.get("title"));
        txtDesc.setText(bindModel.get("notes"));
        txtBasePrice.setText(bindModel.get("base_price"));

        // Both branches set every color, so a recycled view that was highlighted is reset; with
        // selectedPosition 3, only row 3 gets the highlight.
        if (selectedPosition == position) {
            txtService.setTextColor(Color.parseColor("#FFFFFF"));
            txtDesc.setTextColor(Color.parseColor("#FFFFFF"));
            txtBasePrice.setTextColor(Color.parseColor("#FFFFFF"));
            txtLabel.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            txtService.setTextColor(Color.parseColor("#FF424242"));
            txtDesc.setTextColor(Color.parseColor("#FF424242"));
            txtBasePrice.setTextColor(Color.parseColor("#FF424242"));
            txtLabel.setTextColor(Color.parseColor("#FF424242"));
        }

        return view;
    }

}
