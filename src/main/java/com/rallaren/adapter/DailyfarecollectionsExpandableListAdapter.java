/*
 * Backs an expandable list whose groups are header titles and whose children are rows of card
 * name, description and price. The header list fixes the group order, and each title is the key
 * into the child map, so a child lookup goes from position to title to row list. Recycled views
 * are refilled on each bind, with shades alternating by position. Group rows also get an arrow
 * that follows the expanded state and a randomly colored line.
 */
package com.rallaren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.electrician_customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class DailyfarecollectionsExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Accent colors for the group row's line; getGroupView picks one of these seven at random.
     */
    int[] colorArr = {Color.parseColor("#2ac6b1"),
            Color.parseColor("#edcc4d"),
            Color.parseColor("#eb7e62"),
            Color.parseColor("#3ea3ab"),
            Color.parseColor("#4878c0"),
            Color.parseColor("#8941af"),
            Color.parseColor("#000000")};
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child rows keyed by header title
    private HashMap<String, ArrayList<HashMap<String, String>>> _listDataChild;

    /**
     * Keeps the list and map as passed; every header title must be a key in the map, or child
     * lookups get a null list.
     */
    public DailyfarecollectionsExpandableListAdapter(Context context, List<String> listDataHeader,
                                                     HashMap<String, ArrayList<HashMap<String, String>>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Position to title, then title to list: for group 1 titled "B", child 2 is the third map
        // stored under "B".
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds is false, so rows are not tracked by id across
        // data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        HashMap<String, String> map = (HashMap<String, String>) getChild(groupPosition, childPosition);
        // A recycled view skips inflation, which is why every field and the background are set
        // again below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_rate_card_child, null);
        }
        TextView txtCardName = (TextView) convertView.findViewById(R.id.txtCardName);
        TextView txtCardDesc = (TextView) convertView.findViewById(R.id.txtCardDesc);
        TextView txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);

        txtCardName.setText(map.get("card_name"));
        txtCardDesc.setText(map.get("card_desc"));
        txtPrice.setText(map.get("service_price"));
        // Children 0 and 2 share one shade and child 1 gets the other; the count restarts in each
        // group.
        if (childPosition % 2 == 0)
            convertView.setBackgroundColor(Color.parseColor("#dbd6d6"));
        else
            convertView.setBackgroundColor(Color.parseColor("#ebebeb"));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_rate_card_group, null);
        }

        TextView txtLabelName = (TextView) convertView
                .findViewById(R.id.txtLabelName);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        View rowViewline = (View) convertView.findViewById(R.id.rowViewline);

        txtLabelName.setText(headerTitle);
        // The arrow is set on each bind because a recycled view may show the other arrow.
        if (isExpanded)
            icon.setImageResource(R.drawable.ic_arrow_black_up);
        else
            icon.setImageResource(R.drawable.ic_arrow_black_down);
        if (groupPosition % 2 == 0)
            convertView.setBackgroundColor(Color.parseColor("#e9e4e4"));
        else
            convertView.setBackgroundColor(Color.parseColor("#f1f1f1"));

        // A new Random on every bind lets the line color change whenever a group row is rebound,
        // such as on expand, collapse or scroll.
        Random rnd = new Random();
        rowViewline.setBackgroundColor(colorArr[rnd.nextInt(colorArr.length)]);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
