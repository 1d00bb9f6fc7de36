/*
 * Lists schedule time names in a spinner, one row per CreateListSpinnerDataModel in timeList.
 * While a row is built, its name is compared, ignoring case, with each entry of excludedList, and
 * a match disables the row. Both lists are held by reference, so changes the caller makes appear
 * at the next redraw.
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
import com.talneria.model.CreateListSpinnerDataModel;

import java.util.ArrayList;

/**
 * {This class will create adapter for showing available schedule times}
 */
public class ScheduleTimeSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<CreateListSpinnerDataModel> timeList, excludedList;


    /**
     * Only timeList must be non-null. excludedList may be null or empty.
     */
    public ScheduleTimeSpinnerAdapter(FragmentActivity activity, ArrayList<CreateListSpinnerDataModel> arrayListCreateListData, ArrayList<CreateListSpinnerDataModel> excludedList) {

        this.context = activity;
        this.timeList = arrayListCreateListData;
        this.excludedList = excludedList;

    }

    @Override
    public int getCount() {
        return timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each model's own hashCode.
        return timeList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the recycled view is ignored, so an earlier
        // row's enabled state never carries over.
        view = inflater.inflate(R.layout.spinner_item, null);

        TextView textViewSelection = (TextView) view.findViewById(R.id.textViewSelection);
        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);

        CreateListSpinnerDataModel createListSpinnerModel = timeList.get(position);
        textViewSelection.setText(createListSpinnerModel.getName());
        // A row whose name matches an entry of excludedList (any case) is disabled and every other
        // row is enabled. When it is null or empty, rows keep the layout's default enabled state.
        if (excludedList != null) {
            if (excludedList.size() > 0) {
                for (int i = 0; i < excludedList.size(); i++) {
                    // For example, an excluded "9:00 AM" disables a row named "9:00 am". Entries
                    // before the match set enabled to true, and the break stops any later entry
                    // from resetting it.
                    if (createListSpinnerModel.getName().equalsIgnoreCase(excludedList.get(i).getName())) {
                        parentLayout.setEnabled(false);
                        break;
                    } else {
                        parentLayout.setEnabled(true);
                    }
                }
            }
        }


        return view;
    }


}
