/*
 * Fills a list with one row per property, with no header. Each row shows the address, text code,
 * entrance and PIN, and an icon taken from the model's resource ID. The row at index 2 tints its
 * icon with the red status colour, and every other row uses blue.
 */
package com.talneria.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.model.PropertyListModel;

import java.util.ArrayList;

public class PropertyListAdapter extends BaseAdapter{

    Context context;
    ArrayList<PropertyListModel> propertyListModelArrayList;
    public PropertyListAdapter(FragmentActivity activity, ArrayList<PropertyListModel> propertyListModelArrayList) {
        this.context=activity;
        this.propertyListModelArrayList=propertyListModelArrayList;
    }

    @Override
    public int getCount() {
        // Row count equals model count, so position and list index match directly.
        return propertyListModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return propertyListModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return propertyListModelArrayList.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       View activeListingView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.adapter_property_details, null);
            TextView textPropertyName = (TextView) activeListingView.findViewById(R.id.textPropertyName);
            TextView textPropertyCode = (TextView) activeListingView.findViewById(R.id.textPropertyCode);
            TextView textPropertyEntrance = (TextView) activeListingView.findViewById(R.id.textPropertyEntrance);
            ImageView checkPropertyImage = (ImageView) activeListingView.findViewById(R.id.checkPropertyImage);
            TextView textPropertyEntranceCode = (TextView) activeListingView.findViewById(R.id.textPropertyEntranceCode);

        // Only the third row (index 2) gets the red tint; the filter stays on the ImageView and
        // applies to the icon that setImageResource sets further down.
        if(position==2){
            checkPropertyImage.setColorFilter(context.getResources().getColor(R.color.statusRedColor));
        }else{
            checkPropertyImage.setColorFilter(context.getResources().getColor(R.color.blue));
        }

            PropertyListModel propertyListModel=propertyListModelArrayList.get(position);
            textPropertyName.setText(propertyListModel.getAddress());
            textPropertyCode.setText(propertyListModel.getTextcode());
            textPropertyEntrance.setText(propertyListModel.getEntrance());
            // getIcon supplies an int drawable resource ID, because setImageResource takes a
            // resource ID and not a URL or bitmap.
            checkPropertyImage.setImageResource(propertyListModel.getIcon());
            textPropertyEntranceCode.setText(propertyListModel.getPin());



        return activeListingView;
    }

}
