/*
 * Renders one row per CreateClientModel with the agent's name and two read-only checkboxes that
 * show whether a mobile number and an email address are present, shading rows alternately white
 * and light gray. A close icon on each row removes that entry from the list given to the
 * constructor. That list is kept by reference, so the caller's list shrinks too. The host activity
 * must implement CheckPager, because the constructor casts it.
 */
package com.talneria.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.CreateClientModel;

import java.util.ArrayList;

public class CreateListNotificationAdapter extends BaseAdapter {

    Context context;
    ArrayList<CreateClientModel> createClientModelList;
    String checkAvailabilityCal;
     ArrayList<CreateClientModel> items;
     CheckPager checkPager;


    public CreateListNotificationAdapter(FragmentActivity getActivity, ArrayList<CreateClientModel> addMoreArrayList) {
        this.context = getActivity;
        this.createClientModelList = addMoreArrayList;
        // The cast throws ClassCastException when the activity does not implement CheckPager.
        checkPager = (CheckPager) context;
    }

    @Override
    public int getCount() {
        return createClientModelList.size();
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

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is never reused.
        View userJoinedView = inflater.inflate(R.layout.notification_adapter_layout, null);
        LinearLayout parentlaLayout = (LinearLayout) userJoinedView.findViewById(R.id.parentLayout);
        TextView textAgentName = (TextView) userJoinedView.findViewById(R.id.agentName);
        CheckBox checkboxMail = (CheckBox) userJoinedView.findViewById(R.id.checkboxAgentMail);
        CheckBox checkboxAgentText = (CheckBox) userJoinedView.findViewById(R.id.checkboxAgentText);
        ImageView closeIcon = (ImageView) userJoinedView.findViewById(R.id.cancelImage);
        // The row index is stored on the icon so the click handler removes the entry shown in this
        // row. After each refresh, rows are rebuilt and re-tagged with their new indexes.
        closeIcon.setTag(position);

        // Even positions are white and odd ones light gray, so rows 0, 1 and 2 come out white,
        // gray, white.
        if (position % 2 == 0) {
            parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            parentlaLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
        }

        CreateClientModel createClientModel = createClientModelList.get(position);
        textAgentName.setText(createClientModel.getAgent_name());

        // Checked only when the mobile value is neither a single space nor empty, so " " and ""
        // both leave it unchecked. A null value throws NullPointerException here, as a null email
        // does below.
        if (!createClientModel.getAgent_mobile().equalsIgnoreCase(" ") && createClientModel.getAgent_mobile().length() > 0) {
            checkboxAgentText.setChecked(true);
        } else {
            checkboxAgentText.setChecked(false);
        }

        if (!createClientModel.getUser_email().equalsIgnoreCase(" ") && createClientModel.getUser_email().length() > 0) {
            checkboxMail.setChecked(true);
        } else {
            checkboxMail.setChecked(false);
        }

        // Both boxes are display only, so the user cannot toggle them.
        checkboxAgentText.setEnabled(false);
        checkboxMail.setEnabled(false);


        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                createClientModelList.remove(pos);
                notifyDataSetChanged();
                swapItems(createClientModelList);
            }
        });

        return userJoinedView;
    }

    /**
     * Keeps the same list reference in items and asks for another redraw.
     */
    private void swapItems(ArrayList<CreateClientModel> createClientModelList) {
        items = createClientModelList;
        notifyDataSetChanged();
    }
}
