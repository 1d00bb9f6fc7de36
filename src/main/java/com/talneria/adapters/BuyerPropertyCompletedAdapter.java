/*
 * Feeds a list view with one row per completed showing and no header row, so each position maps
 * straight to the list index. Each row shows the show date and the model's feedback text. The date
 * is turned from year-month-day into month/day/two-digit-year when it parses.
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
import com.talneria.model.BookedModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BuyerPropertyCompletedAdapter extends BaseAdapter {
    Context context;
    ArrayList<BookedModel> showModelList;

    public BuyerPropertyCompletedAdapter(FragmentActivity fragmentActivity, ArrayList<BookedModel> completedPropertyList) {
        context = fragmentActivity;
        showModelList = completedPropertyList;
    }


    @Override
    public int getCount() {
        // With no header row, an empty list shows nothing.
        return showModelList.size();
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
        View userJoinedView = null;
        LayoutInflater userJoinInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on each call, so nothing from an earlier row carries over.
        userJoinedView = userJoinInflater.inflate(
                R.layout.adapter_property_completed_layout, null);
        LinearLayout parentlaLayout = userJoinedView.findViewById(R.id.parentLayout);
        // Even positions are white and odd ones light gray; with no header, the first entry
        // (position 0) is white.
        if (position % 2 == 0) {
            parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
        }
        TextView textShowDay = (TextView) userJoinedView.findViewById(R.id.textCompletedDate);
        TextView textCompleteDescription = (TextView) userJoinedView.findViewById(R.id.textcompleteDescription);

        BookedModel showModel = showModelList.get(position);
        String showDayStr = showModel.getShow_date();

        SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date showDate = null;
        try {
            showDate = currentFormat.parse(showDayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yy");

        // If parsing failed, the raw date string from the model is shown instead.
        String showDay = showDate != null ? requiredFormat.format(showDate) : showDayStr;
        textShowDay.setText(showDay);
        textCompleteDescription.setText(showModel.getFeedback());

        return userJoinedView;
    }
}
