/*
 * Shows the name of each CreateListSpinnerDataModel as one spinner_item row; the drop-down list
 * gets the same views, since BaseAdapter's getDropDownView defaults to getView.
 */
package com.talneria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneria.R;
import com.talneria.model.CreateListSpinnerDataModel;

import java.util.ArrayList;

public class CreateListSpinnerDataAdapter extends BaseAdapter {

    Context context;
    ArrayList<CreateListSpinnerDataModel> arrayListCreateListData;

    public CreateListSpinnerDataAdapter(Context activity, ArrayList<CreateListSpinnerDataModel> arrayListCreateListData) {
        this.context = activity;
        this.arrayListCreateListData = arrayListCreateListData;
    }

    @Override
    public int getCount() {
        return arrayListCreateListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns 0 for every position, so a selected model has to be read from the list by index
        // rather than through getItem.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated fresh on each call; convertView is ignored.
        View view = inflater.inflate(R.layout.spinner_item, null);
        TextView textViewSelection = (TextView) view.findViewById(R.id.textViewSelection);
        CreateListSpinnerDataModel createListSpinnerModel = arrayListCreateListData.get(position);
        textViewSelection.setText(createListSpinnerModel.getName());
        return view;

    }
}
