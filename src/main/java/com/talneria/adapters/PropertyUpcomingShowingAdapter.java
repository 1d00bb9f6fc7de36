/*
 * Feeds a list view with a fixed header row followed by one row per UpcomingShowModel, and builds
 * both from the same header layout. Position 0 shows column captions, and position i > 0 shows
 * showModelList entry i - 1, so getCount, getItem and getView all shift by one. Data rows
 * alternate light gray and white backgrounds. The first four data rows get their own colors, and
 * three of them open an approve or poke dialog when their action text is tapped.
 */
package com.talneria.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.model.UpcomingShowModel;
import com.talneria.utils.Utils;

import java.util.ArrayList;

/**
 * {This class will create adapter for upcoming showing list, with a header row at position 0}
 */
public class PropertyUpcomingShowingAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to look up colors and to show the dialogs from the click listeners.
     */
    Context context;
    /**
     * Held by reference, not copied, and read by index on every call, so it must be non-null
     * before getCount runs.
     */
    ArrayList<UpcomingShowModel> showModelList;


    public PropertyUpcomingShowingAdapter(FragmentActivity activity, ArrayList<UpcomingShowModel> upcomingShowModel) {
        super();
        this.context = activity;
        this.showModelList = upcomingShowModel;
    }

    @Override
    public int getCount() {
        // One extra slot for the header row, so an empty list still gives a count of 1 and shows
        // only the header.
        return (showModelList.size() + 1);
    }

    @Override
    public Object getItem(int i) {
        // The header has no model and returns null. For example, i = 3 returns list element 2.
        return i > 0 ? showModelList.get(i - 1) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every position, header included, returns the same value, the hash of the whole list.
        return showModelList.hashCode();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // The recycled view is never reused, because each branch inflates a fresh layout. No state
        // from a header row can carry into a data row, or the other way round.
        if (i == 0) {
            //Header view
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_todo_list_header, null);
            ImageView sourceImage = (ImageView) view.findViewById(R.id.sourceImage);
            ImageView statusImage = (ImageView) view.findViewById(R.id.statusImage);
            TextView textAddress = (TextView) view.findViewById(R.id.textAddress);
            TextView textShowDay = (TextView) view.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) view.findViewById(R.id.textShowTime);
            TextView textActionApprove = (TextView) view.findViewById(R.id.textActionArrove);
            TextView textActionEdit = (TextView) view.findViewById(R.id.textActionEdit);
            TextView textmls=(TextView) view.findViewById(R.id.textMls);
            TextView textSeller=(TextView) view.findViewById(R.id.textSeller);
            TextView textBuyerAgent=(TextView) view.findViewById(R.id.textBuyerAgent);
            TextView textSourceImage=(TextView) view.findViewById(R.id.textSourceImage);

            // The header hides the source image and edit action and shows the approve cell blank
            // on a transparent background, so only caption text appears.
            sourceImage.setVisibility(View.GONE);
            statusImage.setVisibility(View.INVISIBLE);
            textActionEdit.setVisibility(View.GONE);
            textSourceImage.setVisibility(View.VISIBLE);
            textAddress.setText("BUYERS AGENT");
            textAddress.setTextColor(context.getResources().getColor(R.color.black));
            textShowDay.setText("DATE");
            textShowDay.setTextColor(context.getResources().getColor(R.color.black));
            textShowTime.setText("TIME");
            textShowTime.setTextColor(context.getResources().getColor(R.color.black));
            textActionApprove.setText("");
            textActionApprove.setGravity(Gravity.CENTER);
            textActionApprove.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            textActionApprove.setTextColor(context.getResources().getColor(R.color.gray));
            textActionEdit.setText("");


            // The MLS, seller, buyer agent and source captions get text but end up GONE. The
            // visible captions are the address, date and time columns.
            textmls.setText("MLS");
            textmls.setTextColor(context.getResources().getColor(R.color.black));
            textmls.setVisibility(View.GONE);
            textSeller.setText("SELLERS AGENT");
            textSeller.setTextColor(context.getResources().getColor(R.color.black));
            textSeller.setVisibility(View.GONE);
            textBuyerAgent.setText("BUYERS AGENT");
            textBuyerAgent.setTextColor(context.getResources().getColor(R.color.black));
            textBuyerAgent.setVisibility(View.GONE);
            textSourceImage.setText("SOURCE");
            textSourceImage.setTextColor(context.getResources().getColor(R.color.black));
            textSourceImage.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_todo_list_header, null);
            // Parity is taken from the adapter position, not the list index. Position 1, the first
            // data row, is light gray and position 2 is white.
            if (i % 2 == 0) {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.lightgray));

            }
            ImageView sourceImage = (ImageView) view.findViewById(R.id.sourceImage);
            ImageView statusImage = (ImageView) view.findViewById(R.id.statusImage);
            TextView textAddress = (TextView) view.findViewById(R.id.textAddress);
            TextView textShowDay = (TextView) view.findViewById(R.id.textshowDay);
            TextView textShowTime = (TextView) view.findViewById(R.id.textShowTime);
            TextView textActionApprove = (TextView) view.findViewById(R.id.textActionArrove);
            TextView textActionEdit = (TextView) view.findViewById(R.id.textActionEdit);
            TextView textmls=(TextView) view.findViewById(R.id.textMls);
            TextView textSeller=(TextView) view.findViewById(R.id.textSeller);
            TextView textBuyerAgent=(TextView) view.findViewById(R.id.textBuyerAgent);

            // Hides the same extra columns as the header, so data cells stay under the visible
            // captions.
            textmls.setVisibility(View.GONE);
            textSeller.setVisibility(View.GONE);
            textBuyerAgent.setVisibility(View.GONE);
            sourceImage.setVisibility(View.GONE);

            // Undoes the header offset: position 1 reads element 0.
            UpcomingShowModel showModel = showModelList.get(i - 1);
            String day = showModel.getDay();
            String time = showModel.getTime();
            String approveStatus = showModel.getApprovestatus();
            String editStatus = showModel.getEditstatus();
            String buyerAgent = showModel.getBuyerAgent();
            textShowDay.setText(day);
            textShowTime.setText(time);
            textActionApprove.setText(approveStatus);
            textActionApprove.setGravity(Gravity.CENTER);
            textActionEdit.setText(editStatus);
            // The buyer agent is written into the address view, which the header captions as
            // "BUYERS AGENT".
            textAddress.setText(buyerAgent);

            // Styling depends on the row position, not on any model field. Position 2 always gets
            // poke colors and the poke dialog, whatever its data. Positions 5 and beyond keep the
            // layout defaults and get no click listener.
            switch (i) {
                case 1:
                    textShowTime.setTextColor(context.getResources().getColor(R.color.statusRedColor));
                    textActionApprove.setBackgroundColor(context.getResources().getColor(R.color.approveBtnColor));
                    statusImage.setColorFilter(context.getResources().getColor(R.color.statusRedColor));
                    textActionApprove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getApproveButtonDialog(context);
                        }
                    });
                    break;
                case 2:
                    textShowTime.setTextColor(context.getResources().getColor(R.color.pokeBtnColor));
                    textActionApprove.setBackgroundColor(context.getResources().getColor(R.color.pokeBtnColor));
                    statusImage.setColorFilter(context.getResources().getColor(R.color.pokeBtnColor));
                    textActionApprove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getPokeButtonDialog(context);
                        }
                    });
                    break;
                case 3:
                    textShowTime.setTextColor(context.getResources().getColor(R.color.statusRedColor));
                    textActionApprove.setBackgroundColor(context.getResources().getColor(R.color.viewBtnColor));
                    statusImage.setColorFilter(context.getResources().getColor(R.color.statusRedColor));
                    // The third data row is colored but gets no click listener.
                    break;
                case 4:
                    textShowTime.setTextColor(context.getResources().getColor(R.color.statusGreenColor));
                    textActionApprove.setBackgroundColor(context.getResources().getColor(R.color.statusGreenColor));
                    statusImage.setColorFilter(context.getResources().getColor(R.color.statusGreenColor));
                    textActionApprove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getApproveButtonDialog(context);
                        }
                    });
                    break;

            }
        }
        // Always a newly inflated view, whichever branch ran.
        return view;
    }


}
