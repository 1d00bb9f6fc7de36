/*
 * Builds one grid cell per property, showing its MLS number, address, an optional unit line and
 * the first gallery image loaded through Glide. Who the logged-in user is and the property's flags
 * decide whether the schedule button and the contract notice appear. Pressing the schedule button
 * notifies the host through CheckPager. It then opens a CalendarFragment through the schedule
 * fragment's fragment manager, passing the property ID, the clicked position and the raw objResult
 * string as arguments. The constructor casts the context to CheckPager, so the host must implement
 * it.
 */
package com.talneria.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talneria.R;
import com.talneria.fragments.CalendarFragment;
import com.talneria.fragments.ScheduleShowingFragment;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.PropertyDetailsModel;
import com.talneria.utils.FragmentReplacing;
import com.talneria.utils.sharedPreferences;

import java.util.ArrayList;

public class PropertiesGridAdapter extends BaseAdapter {

    String textmls = "";
    String textAddress = "";
    private ArrayList<PropertyDetailsModel> propertyDetailsModelArrayList;
    private Context context;
    ScheduleShowingFragment scheduleShowingFragment;
    /**
     * This string is passed unchanged to the calendar screen under the "ListData" key.
     */
    String objResult;
    CheckPager checkPager;

    public PropertiesGridAdapter(Context context, ArrayList<PropertyDetailsModel> propertyDetailsModelArrayList, String textMls, String textAddress, ScheduleShowingFragment scheduleShowingFragment, String objResult) {
        this.propertyDetailsModelArrayList = propertyDetailsModelArrayList;
        this.context = context;
        textmls = textMls;
        this.textAddress = textAddress;
        this.scheduleShowingFragment = scheduleShowingFragment;
        this.objResult = objResult;
        // Construction throws ClassCastException if the context does not implement CheckPager.
        checkPager = (CheckPager) context;
    }

    @Override
    public int getCount() {
        // There is no header row here, so grid position and list index are the same.
        return propertyDetailsModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return propertyDetailsModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return propertyDetailsModelArrayList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.property_details_grid_item, null);

        PropertyDetailsModel propertyDetailsModel = propertyDetailsModelArrayList.get(position);

        ImageView propertyLogo = (ImageView) rootView.findViewById(R.id.property_logo);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.parentLayout);
        TextView property_mlsi_number = (TextView) rootView.findViewById(R.id.property_mlsi_number);
        TextView property_mlsi_address = (TextView) rootView.findViewById(R.id.property_mlsi_address);
        TextView schedulAppointMent = (TextView) rootView.findViewById(R.id.schedulAppointMent);
        TextView propertyContractTExt = (TextView) rootView.findViewById(R.id.propertyContractTExt);
        TextView suitUnitText = (TextView) rootView.findViewById(R.id.suitUnitText);
        property_mlsi_number.setText(propertyDetailsModel.getMlsi());
        property_mlsi_address.setText(propertyDetailsModel.getAddress());
        // The click listener reads the position back from this tag, so the tag must be set to the
        // cell's own position.
        schedulAppointMent.setTag(position);

        // A unit line appears only for a non-empty suite value; for example, "4B" is shown as
        // "Unit#: 4B", while an empty value hides the line.
        if (!propertyDetailsModel.getSuite_unit().equalsIgnoreCase("")
                && propertyDetailsModel.getSuite_unit().length() > 0) {
            suitUnitText.setVisibility(View.VISIBLE);
            suitUnitText.setText("Unit#: " + propertyDetailsModel.getSuite_unit());
        } else {
            suitUnitText.setVisibility(View.GONE);
        }
        // If the gallery list is empty, get(0) throws and the catch shows the default image;
        // Glide's placeholder and error images cover the case where a URL exists but the load is
        // slow or fails.
        try {
            Glide.with(context).load(propertyDetailsModel.getGallery_image_ids().get(0).getUrl())
                    .placeholder(R.drawable.default_directory).error(R.drawable.default_directory)
                    .into(propertyLogo);
        } catch (Exception e) {
            propertyLogo.setImageResource(R.drawable.default_directory);
        }

        // When the logged-in user's ID matches the seller ID, ignoring case, the schedule button
        // is hidden and the contract notice keeps whatever visibility the layout gives it.
        if (sharedPreferences.getUSERID(context).equalsIgnoreCase(propertyDetailsModelArrayList.get(position).getSeller_id())) {
            schedulAppointMent.setVisibility(View.GONE);
        } else {
            // The button is shown only when the schedule flag is "show" and the status is
            // "publish"; for example, a property with status "suspend" hides the button and shows
            // the contract notice.
            if (propertyDetailsModel.getSchcedule_button_show_or_hide().equalsIgnoreCase("show") && propertyDetailsModel.getProperty_status().equalsIgnoreCase("publish")) {
                schedulAppointMent.setVisibility(View.VISIBLE);
            } else {
                schedulAppointMent.setVisibility(View.GONE);
            }
            if (propertyDetailsModel.getProperty_status().equalsIgnoreCase("suspend")) {
                propertyContractTExt.setVisibility(View.VISIBLE);
            } else {
                propertyContractTExt.setVisibility(View.GONE);
            }
        }

        schedulAppointMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // instanceof is false for a null field, so the click does nothing if no
                // ScheduleShowingFragment was passed in.
                if (scheduleShowingFragment instanceof ScheduleShowingFragment) {
                    // The host is told "false" and 0 through CheckPager before the calendar is
                    // attached.
                    checkPager.checkPager("false", 0);
                    CalendarFragment scheduleFragment = new CalendarFragment();
                    Bundle args = new Bundle();
                    args.putString("PropertyID", propertyDetailsModelArrayList.get(pos).getProperty_id());
                    args.putString("ListPosition", String.valueOf(pos));
                    args.putString("ListData", objResult);
                    // The "From" value tells the calendar which screen opened it; the position is
                    // sent as a string, such as "3".
                    args.putString("From", "ScheduleShowing");
                    scheduleFragment.setArguments(args);
                    // The calendar is attached with the schedule fragment's fragment manager, not
                    // one taken from the adapter's context.
                    FragmentReplacing.attachFragment(scheduleShowingFragment.getFragmentManager(), scheduleFragment);
                }

            }
        });

        return rootView;
    }
}
