/*
 * Backs a list with one header row followed by one row per active listing. Row n (n > 0) shows
 * listing n-1 with alternating backgrounds and an Edit action. Edit first tells the hosting
 * activity through CheckPager to hide the pager and show the container. It then attaches a
 * CreateListingToolsFragment that carries the chosen listing and its index. The context passed in
 * must implement CheckPager, because the constructor casts it.
 */
package com.talneria.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.fragments.CreateListingToolsFragment;
import com.talneria.fragments.ListingAgentFragment;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.ActiveListingsModel;
import com.talneria.utils.FragmentReplacing;

import java.util.ArrayList;

public class ActiveListingsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ActiveListingsModel> activeListingsModels;
    ListingAgentFragment listingAgentFragment;
    CheckPager checkPager;

    public ActiveListingsAdapter(Context activity, ArrayList<ActiveListingsModel> activeListingsModelArrayList, ListingAgentFragment listingAgentFragment) {
        context = activity;
        activeListingsModels = activeListingsModelArrayList;
        this.listingAgentFragment = listingAgentFragment;
        // Throws ClassCastException when the context does not implement CheckPager.
        checkPager = (CheckPager) context;
    }


    @Override
    public int getCount() {
        // The extra slot is the header row, so an empty list still shows the header.
        return activeListingsModels.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return constants; rows are addressed by position in getView
        // instead.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not used, so every call inflates a new row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        if (position == 0) {

            rowView = inflater.inflate(R.layout.adapter_activelisting_header_layout, null);
            LinearLayout parentlaLayout = (LinearLayout) rowView.findViewById(R.id.parentLayout);
            TextView textMls = (TextView) rowView.findViewById(R.id.textMls);
            TextView mls_unit = (TextView) rowView.findViewById(R.id.textUnit);
            textMls.setVisibility(View.VISIBLE);
            parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

        } else {

            rowView = inflater.inflate(R.layout.adapter_activelisting_footer_layout, null);
            LinearLayout parentlaLayout = (LinearLayout) rowView.findViewById(R.id.parentLayout);

            // Rows alternate from the first listing: position 1 is light gray, 2 is white, 3 is
            // light gray.
            if (position % 2 == 0) {
                parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }
            final TextView textListingAddress = (TextView) rowView.findViewById(R.id.textListingAddress);
            final TextView textListingMls = (TextView) rowView.findViewById(R.id.textListingMls);
            TextView textListingAppointment = (TextView) rowView.findViewById(R.id.textListingAppointment);
            TextView textListingAction = (TextView) rowView.findViewById(R.id.textListingAction);
            TextView textListingMlsUnit = (TextView) rowView.findViewById(R.id.textListingUnit);

            textListingMls.setVisibility(View.VISIBLE);
            // Stores the list index in the tag, so row 3 gets tag 2, the third listing.
            textListingAction.setTag(position - 1);

            final ActiveListingsModel activeListModel = activeListingsModels.get(position - 1);

            textListingAddress.setText(activeListModel.getAddress());
            textListingMls.setText(activeListModel.getTitle());
            // An empty suite shows "N/A"; getSuite_unit must not return null here.
            if (activeListModel.getSuite_unit().equalsIgnoreCase("") || activeListModel.getSuite_unit().length() == 0) {
                textListingMlsUnit.setText("N/A");
            } else {
                textListingMlsUnit.setText(activeListModel.getSuite_unit());
            }
            textListingAppointment.setText(activeListModel.getAppointment_type());
            textListingAction.setText("Edit");
            textListingAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from the tag rather than the captured getView position.
                    int position = (int) v.getTag();
                    // "false" makes the activity show the frame container before the fragment is
                    // attached; the page number is ignored in that branch.
                    checkPager.checkPager("false", 0);
                    CreateListingToolsFragment clt = new CreateListingToolsFragment();
                    Bundle bundle = new Bundle();
                    // The fragment receives a source marker, the listing itself and its index as a
                    // string.
                    bundle.putString("from", "ListingAgentAdapter");
                    bundle.putSerializable("CreateListData", activeListingsModels.get(position));
                    bundle.putString("position", String.valueOf(position));
                    clt.setArguments(bundle);
                    // Attached through the listing fragment's own fragment manager.
                    FragmentReplacing.attachFragment(listingAgentFragment.getFragmentManager(), clt);
                }
            });

        }
        return rowView;
    }

}
