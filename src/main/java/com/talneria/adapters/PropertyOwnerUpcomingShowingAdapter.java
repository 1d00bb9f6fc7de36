/*
 * Backs a list with one title row followed by one row per UserDetailsModel. Position p > 0 maps to
 * list index p - 1, so getCount, getItem and getView must keep that offset in step. Each call
 * inflates the shared row layout, hides the columns owners do not use and fills text from the
 * model. Dates and times are converted to display formats, with the raw text kept when parsing
 * fails. The model's colour strings tint the status icon, the time and the status label.
 */
package com.talneria.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.fragments.DashboardFragment;
import com.talneria.model.UserDetailsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The showings on the property owner's property, under one column-title row at position 0. The
 * list is read-only: date, time, address and unit, buyer's agent and the showing's status.
 */
public class PropertyOwnerUpcomingShowingAdapter extends BaseAdapter {
    Context context;
    ArrayList<UserDetailsModel> showModelList;
    DashboardFragment dashboardFragment;

    public PropertyOwnerUpcomingShowingAdapter(FragmentActivity fragmentActivity, ArrayList<UserDetailsModel> ownerShowList, DashboardFragment ref) {
        context = fragmentActivity;
        showModelList = ownerShowList;
        dashboardFragment = ref;
    }

    @Override
    public int getCount() {
        // The extra row is the title row at position 0.
        return showModelList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The title row has no model, so callers get null for position 0.
        return position == 0 ? null : showModelList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so no setting from
        // an earlier row (such as the title row's hidden icon) can carry over.
        View view = inflater.inflate(R.layout.adapter_todo_list_header, null);
        ImageView statusImage = (ImageView) view.findViewById(R.id.statusImage);
        TextView textAddress = (TextView) view.findViewById(R.id.textAddress);
        TextView textShowDay = (TextView) view.findViewById(R.id.textshowDay);
        TextView textShowTime = (TextView) view.findViewById(R.id.textShowTime);
        TextView textStatus = (TextView) view.findViewById(R.id.textActionArrove);
        TextView textBuyerAgent = (TextView) view.findViewById(R.id.textBuyerAgent);
        // Owners take no action on a showing: only the status label of the action column stays.
        view.findViewById(R.id.sourceImage).setVisibility(View.GONE);
        view.findViewById(R.id.textSourceImage).setVisibility(View.GONE);
        view.findViewById(R.id.textMls).setVisibility(View.GONE);
        view.findViewById(R.id.textSeller).setVisibility(View.GONE);
        view.findViewById(R.id.textContactPhone).setVisibility(View.GONE);
        view.findViewById(R.id.textActionEdit).setVisibility(View.GONE);
        view.findViewById(R.id.feedBackLayout).setVisibility(View.GONE);
        view.findViewById(R.id.textactionLayout).setVisibility(View.VISIBLE);
        textBuyerAgent.setVisibility(View.VISIBLE);
        textStatus.setVisibility(View.VISIBLE);
        textStatus.setGravity(Gravity.CENTER);

        // The title row returns early, skipping the stripe colour and all model data.
        if (position == 0) {
            int black = context.getResources().getColor(R.color.black);
            // INVISIBLE keeps the icon's space, so the titles line up with the data columns.
            statusImage.setVisibility(View.INVISIBLE);
            textAddress.setText("ADDRESS");
            textAddress.setTextColor(black);
            textShowDay.setText("DATE");
            textShowDay.setTextColor(black);
            textShowTime.setText("TIME");
            textShowTime.setTextColor(black);
            textBuyerAgent.setText("BUYERS AGENT");
            textBuyerAgent.setTextColor(black);
            textStatus.setText("STATUS");
            textStatus.setTextColor(black);
            textStatus.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            return view;
        }

        // Rows alternate by position: the first data row (position 1) is light gray, position 2
        // white, and so on.
        view.setBackgroundColor(context.getResources().getColor(position % 2 == 0 ? R.color.white : R.color.lightgray));
        UserDetailsModel showModel = showModelList.get(position - 1);
        String address = showModel.getShow_address();
        // The unit is added only when present and non-empty: address X with unit 3 gives "X, Unit
        // 3".
        if (showModel.getSuite_unit() != null && !showModel.getSuite_unit().equals("")) {
            address = address + ", Unit " + showModel.getSuite_unit();
        }
        textAddress.setText(address);
        // The server's year-month-day becomes month/day with a two-digit year.
        textShowDay.setText(reformat(showModel.getShow_date(), "yyyy-MM-dd", "MM/dd/yy"));
        // For example "14:30:00" becomes "02:30 PM".
        textShowTime.setText(reformat(showModel.getShow_time(), "HH:mm:ss", "hh:mm a"));
        textBuyerAgent.setText(showModel.getBuyer_name());
        textStatus.setText(showModel.getIcon_text());
        // An empty colour keeps the layout's default tint. Color.parseColor accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException on text it cannot read.
        if (!showModel.getColor().equals("")) {
            statusImage.setColorFilter(Color.parseColor(showModel.getColor()));
            textShowTime.setTextColor(Color.parseColor(showModel.getColor()));
        }
        // An empty button colour leaves the status label's layout background.
        if (!showModel.getButton_color().equals("")) {
            textStatus.setBackgroundColor(Color.parseColor(showModel.getButton_color()));
        }
        return view;
    }

    // The value in the wanted format, or as it came when it does not parse.
    private static String reformat(String value, String fromPattern, String toPattern) {
        try {
            // New formatters are made per call. Any exception, including a parse failure, makes
            // the catch return the input unchanged.
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(value));
        } catch (Exception e) {
            return value;
        }
    }
}
