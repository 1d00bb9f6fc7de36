/*
 * Lists date ranges under a header row, with adapter position n showing model n-1. Position 0
 * inflates the header layout on a white background. Every later position inflates the row layout
 * with vertical padding and a background that alternates by parity. It fills in the model's from
 * and to dates. getItem follows the same offset and returns null for the header.
 */
package com.talneria.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.model.CreateListToolModel;

import java.util.ArrayList;

public class PropertyShowingScheduleAdapter extends BaseAdapter {

    Context context;
    ArrayList<CreateListToolModel> createListToolModelArrayList;
    String checkAvailabilityCal;
   public PropertyShowingScheduleAdapter(FragmentActivity activity, ArrayList<CreateListToolModel> createListToolModelArrayList,String checkAvailabilityCal) {
        this.context=activity;
        this.createListToolModelArrayList=createListToolModelArrayList;
        this.checkAvailabilityCal=checkAvailabilityCal;
    }

    @Override
    public int getCount() {
        // The extra slot is the header at position 0, so two date ranges yield a count of 3.
        return createListToolModelArrayList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no model, so it returns null; position 1 maps to index 0.
        return position > 0 ? createListToolModelArrayList.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return createListToolModelArrayList.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View activeListingView;
        if(position==0){
            activeListingView= ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_create_list_header_layout, null);

            LinearLayout parentlaLayout= (LinearLayout) activeListingView.findViewById(R.id.parentLayout);
            parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else {
            activeListingView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_create_list_footer_layout, null);
            LinearLayout parentlaLayout = (LinearLayout) activeListingView.findViewById(R.id.parentLayout);
            // The 20 pixels of padding above and below apply only to data rows, and the header
            // keeps its layout spacing.
            parentlaLayout.setPadding(0, 20, 0, 20);
            // Parity picks the colour, so the first date row (position 1) is light gray and the
            // second is white.
            if (position % 2 == 0) {
                parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }

            TextView textStartDate = (TextView) activeListingView.findViewById(R.id.startDate);
            TextView textEndDate = (TextView) activeListingView.findViewById(R.id.endDate);
            // One is subtracted to skip the header; position 2 shows the range at index 1.
            CreateListToolModel activeListModel = createListToolModelArrayList.get(position - 1);
            textStartDate.setText(activeListModel.getFromDate());
            textEndDate.setText(activeListModel.getToDate());


        }

        return activeListingView;
    }
}
