/*
 * Shows a list of people with their text and email notification settings, preceded by a header
 * row. The header and the data rows inflate the same layout and differ only in which parts are
 * shown. The header shows the notification-options label and hides the checkbox group. Each data
 * row hides that label, shows the checkboxes, and fills in name, phone and email from model
 * position-1. The constructor casts the given context to CheckPager, so the host passed in must
 * implement that interface.
 */
package com.talneria.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.PropertyNotifcationModel;

import java.util.ArrayList;

public class ListingNotificationAdapter extends BaseAdapter {

    Context context;
    ArrayList<PropertyNotifcationModel> propertyNotificationList;
    Fragment fromFragment;
    CheckPager checkPager;

    public ListingNotificationAdapter(Context activity, ArrayList<PropertyNotifcationModel> properylist, Fragment fromFragment) {
        this.context = activity;
        this.propertyNotificationList = properylist;
        this.fromFragment = fromFragment;
        // This cast throws ClassCastException during construction if the context does not
        // implement CheckPager.
        checkPager = (CheckPager) context;
    }


    @Override
    public int getCount() {
        // The extra slot is the header row at position 0, so a list with three people yields a
        // count of 4.
        return propertyNotificationList.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        return propertyNotificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return propertyNotificationList.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // The header uses the same layout as the data rows; only the visibility toggles below turn
        // it into a header.
        if (position == 0) {
            itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_notification_layout, null);

            TextView textPersonName = (TextView) itemView.findViewById(R.id.textPersonName);
            TextView textPhone = (TextView) itemView.findViewById(R.id.textPhone);
            TextView textEmail = (TextView) itemView.findViewById(R.id.textEmail);
            TextView textNotificaitonOptions = (TextView) itemView.findViewById(R.id.textNotificaitonOptions);
            LinearLayout checkboxLayout = (LinearLayout) itemView.findViewById(R.id.checkboxLayout);
            CheckBox textCheck = (CheckBox) itemView.findViewById(R.id.textCheck);
            CheckBox mailCheck = (CheckBox) itemView.findViewById(R.id.mailCheck);
            textNotificaitonOptions.setVisibility(View.VISIBLE);
            // Hiding the checkbox group in the header and showing it in data rows keeps the two
            // checkbox columns under the options label.
            checkboxLayout.setVisibility(View.GONE);

        } else {
            itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_notification_layout, null);
            // Row colour follows position parity, so the first person (position 1) gets light gray
            // and the second gets white.
            if (position % 2 == 0) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
            }

            // One is subtracted to skip the header; position 1 shows the person at index 0.
            PropertyNotifcationModel notifcationModel = propertyNotificationList.get(position - 1);

            TextView textPersonName = (TextView) itemView.findViewById(R.id.textPersonName);
            TextView textPhone = (TextView) itemView.findViewById(R.id.textPhone);
            TextView textEmail = (TextView) itemView.findViewById(R.id.textEmail);
            TextView textNotificaitonOptions = (TextView) itemView.findViewById(R.id.textNotificaitonOptions);
            LinearLayout checkboxLayout = (LinearLayout) itemView.findViewById(R.id.checkboxLayout);
            CheckBox textCheck = (CheckBox) itemView.findViewById(R.id.textCheck);
            CheckBox mailCheck = (CheckBox) itemView.findViewById(R.id.mailCheck);
            textNotificaitonOptions.setVisibility(View.GONE);
            checkboxLayout.setVisibility(View.VISIBLE);

            textPersonName.setText(notifcationModel.getPerson());
            textPhone.setText(notifcationModel.getPhone());
            textEmail.setText(notifcationModel.getEmail());
            // The check is case-insensitive, so "on" and "ON" both tick the box, and any other
            // value clears it; equalsIgnoreCase is called on the flag itself, so the flag must not
            // be null.
            if (notifcationModel.getText_notify().equalsIgnoreCase("on")) {
                textCheck.setChecked(true);
            } else {
                textCheck.setChecked(false);
            }
            if (notifcationModel.getEmail_notify().equalsIgnoreCase("on")) {
                mailCheck.setChecked(true);
            } else {
                mailCheck.setChecked(false);
            }
            // The checkboxes only display the stored settings, and a user tap cannot change them.
            textCheck.setClickable(false);
            mailCheck.setClickable(false);

        }

        return itemView;
    }
}
