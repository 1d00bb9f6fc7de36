/*
 * Feeds a list view with a header row followed by one row per booked showing. Position 0 fills the
 * shared row layout with column titles, and every later position reads the entry at position - 1
 * from the list given to the constructor. Each data row turns the stored show date from
 * year-month-day into month/day/two-digit-year and the 24-hour show time into a 12-hour time with
 * AM/PM. When either value fails to parse, the raw string is shown instead. A new row view is
 * inflated on every getView call.
 */
package com.talneria.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.model.BookedModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BuyerPropertyBookingAdapter extends BaseAdapter {
    Context context;
    /**
     * The adapter keeps the caller's list object rather than a copy, so getCount and getView
     * always see its current contents.
     */
    ArrayList<BookedModel> showModelList;

    public BuyerPropertyBookingAdapter(FragmentActivity fragmentActivity, ArrayList<BookedModel> upcomingShowModel) {
        context = fragmentActivity;
        showModelList = upcomingShowModel;
    }

    @Override
    public int getCount() {
        // The extra 1 is the header row, so an empty list still gives a count of 1 and shows only
        // the titles, and three bookings give 4 rows.
        return showModelList.size() + 1;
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
        // The header uses the same layout as the data rows, with black titles; the status column
        // shows the word STATUS in place of the hidden icon.
        if (position == 0) {
            LayoutInflater userJoinInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            userJoinedView = userJoinInflater.inflate(
                    R.layout.adapter_property_booked_footer_layout, null);
            TextView status_text = (TextView) userJoinedView.findViewById(R.id.status_text);
            ImageView statusImage = (ImageView) userJoinedView.findViewById(R.id.statusImage);
            TextView textShowDay = (TextView) userJoinedView.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) userJoinedView.findViewById(R.id.textShowTime);
            TextView textBuyerAgent = (TextView) userJoinedView.findViewById(R.id.textBuyer);
            status_text.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.GONE);
            status_text.setText("STATUS");
            status_text.setTextColor(context.getResources().getColor(R.color.black));
            textShowDay.setText("SHOW DAY");
            textShowDay.setTextColor(context.getResources().getColor(R.color.black));
            textShowTime.setText("SHOW TIME");
            textShowTime.setTextColor(context.getResources().getColor(R.color.black));
            textBuyerAgent.setText("BUYERS AGENT");
            textBuyerAgent.setTextColor(context.getResources().getColor(R.color.black));

        } else {
            LayoutInflater userJoinInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            userJoinedView = userJoinInflater.inflate(R.layout.adapter_property_booked_footer_layout, null);
            LinearLayout parentLayout = userJoinedView.findViewById(R.id.parentLayout);
            // Alternating shading counts the header as position 0, so the first booking (position
            // 1) is light gray, the second white, and so on.
            if (position % 2 == 0) {
                parentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                parentLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }

            ImageView statusImage = (ImageView) userJoinedView.findViewById(R.id.statusImage);
            TextView textShowDay = (TextView) userJoinedView.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) userJoinedView.findViewById(R.id.textShowTime);
            TextView textBuyerAgent = (TextView) userJoinedView.findViewById(R.id.textBuyer);

            // Position 1 reads index 0 and position n reads index n - 1, which stays in range
            // because getCount is the list size plus one.
            BookedModel showModel = showModelList.get(position-1);

            String showDayStr = showModel.getShow_date();

            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date showDate = null;
            try {
                showDate = currentFormat.parse(showDayStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat requiredFormat = new SimpleDateFormat("MM/dd/yy");

            // A date that did not parse leaves showDate null, and the model's string is shown as
            // it came.
            String showDay = showDate != null ? requiredFormat.format(showDate) : showDayStr;

            // The time comes in on the 24-hour clock. For example, "10:30:00" is shown as
            // "10:30 AM" and "12:30:00" as "12:30 PM".
            SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm:ss");

            String currentTimeStr = showModel.getShow_time();


            Date currentShowTime = null;
            try {
                // Any exception here is swallowed, so a time that does not match HH:mm:ss is
                // displayed in its raw form.
                currentShowTime = currentTimeFormat.parse(currentTimeStr);
            } catch (Exception e) {

            }

            SimpleDateFormat requiredTimeFormat = new SimpleDateFormat("hh:mm a");

            String requiredTimeFormatStr = currentShowTime != null ? requiredTimeFormat.format(currentShowTime) : currentTimeStr;

            textShowTime.setText(requiredTimeFormatStr);

            textShowDay.setText(showDay);
            textShowTime.setText(requiredTimeFormatStr);
            textBuyerAgent.setText(showModel.getBuyer_name());

            // Every data row gets the same green tint, and no field of the model changes it.
            statusImage.setColorFilter(context.getResources().getColor(R.color.statusGreenColor));
        }
        return userJoinedView;
    }
}
