/*
 * Fills a list with one header row followed by one row per active-listing model, so adapter
 * position n shows model n-1. Each call to getView inflates a new row. Position 0 gets the header
 * layout with its MLS label shown. Every later position gets the row layout, a background that
 * alternates by position parity, and the address, MLS, appointment type and action of its model.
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
import com.talneria.model.ListingAgentActiveListModel;

import java.util.ArrayList;

public class ListingAgentActiveListAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's list is held by reference, so its current size and contents are read each time
     * the view asks for the count or a row.
     */
    ArrayList<ListingAgentActiveListModel> listingAgentActiveListModel;

    public ListingAgentActiveListAdapter(FragmentActivity activity, ArrayList<ListingAgentActiveListModel> listingAgentActiveListModel) {
        this.context = activity;
        this.listingAgentActiveListModel = listingAgentActiveListModel;
    }


    @Override
    public int getCount() {
        // One slot more than the model count makes room for the header at position 0; an empty
        // list still yields a count of 1, which shows only the header.
        return listingAgentActiveListModel.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View activeListingView;
        // Position 0 is reserved for the header and never reads the model list, so it works even
        // when the list is empty.
        if (position == 0) {
            activeListingView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_activelisting_header_layout, null);

            LinearLayout parentlaLayout = (LinearLayout) activeListingView.findViewById(R.id.parentLayout);
            TextView textMls = (TextView) activeListingView.findViewById(R.id.textMls);
            // The MLS column label in the header is made visible to line up with the MLS cell that
            // each data row also makes visible.
            textMls.setVisibility(View.VISIBLE);
            parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            return activeListingView;
        } else {
            activeListingView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_activelisting_footer_layout, null);

            LinearLayout parentlaLayout = (LinearLayout) activeListingView.findViewById(R.id.parentLayout);
            // The parity of the adapter position picks the colour, so the first data row (position
            // 1) is light gray and the second (position 2) is white, which sets it apart from the
            // white header above it.
            if (position % 2 == 0) {
                parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }

            TextView textListingAddress = (TextView) activeListingView.findViewById(R.id.textListingAddress);
            TextView textListingMls = (TextView) activeListingView.findViewById(R.id.textListingMls);
            TextView textListingAppointment = (TextView) activeListingView.findViewById(R.id.textListingAppointment);
            TextView textListingAction = (TextView) activeListingView.findViewById(R.id.textListingAction);

            textListingMls.setVisibility(View.VISIBLE);
            // One is subtracted to step over the header; for example, position 3 reads the model
            // at index 2, and position 1 reads index 0.
            ListingAgentActiveListModel activeListModel = listingAgentActiveListModel.get(position - 1);
            textListingAddress.setText(activeListModel.getAddress());
            textListingMls.setText(activeListModel.getMls());
            textListingAppointment.setText(activeListModel.getAppointmenttype());
            textListingAction.setText(activeListModel.getAction());

        }
        return activeListingView;
    }
}
