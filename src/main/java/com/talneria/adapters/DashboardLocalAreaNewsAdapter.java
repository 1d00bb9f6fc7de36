/*
 * Shows local area news items, each with a title, a description and article text, plus an image
 * that Glide loads with the logo as placeholder and error image. Tapping the article text opens a
 * FullArticleDialog built from that item's image, title and description.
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

import com.bumptech.glide.Glide;
import com.talneria.R;
import com.talneria.model.DashboardLocalAreaNewsModel;
import com.talneria.utils.FullArticleDialog;

import java.util.ArrayList;

public class DashboardLocalAreaNewsAdapter extends BaseAdapter {

    Context context;
    ArrayList<DashboardLocalAreaNewsModel> localAreaList;

    public DashboardLocalAreaNewsAdapter(FragmentActivity activity, ArrayList<DashboardLocalAreaNewsModel> localAreaList) {
        this.context = activity;
        this.localAreaList = localAreaList;
    }

    @Override
    public int getCount() {
        return localAreaList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model at the given index.
        return localAreaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the whole list's hashCode, so every row gets the same id, and it follows the
        // list's elements rather than the row.
        return localAreaList.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new view is inflated on each call; convertView is not reused.
        View localareaNewsview = inflater.inflate(R.layout.adapter_local_area_news_layout, null);
        TextView textTitle = (TextView) localareaNewsview.findViewById(R.id.text_localNewsTitle);
        TextView textDiscription = (TextView) localareaNewsview.findViewById(R.id.text_localNewsSubtitle);
        TextView textArticle = (TextView) localareaNewsview.findViewById(R.id.text_localNewsArticle);
        // The index is kept on the article view so the click handler can find its item.
        textArticle.setTag(position);
        ImageView localNewsImage = (ImageView) localareaNewsview.findViewById(R.id.localNewsImage);

        DashboardLocalAreaNewsModel showModel = localAreaList.get(position);

        textTitle.setText(showModel.getNewsTitle());
        textDiscription.setText(showModel.getNewsDescription());
        textArticle.setText(showModel.getNewsArticle());

        // The logo shows while loading and stays if the load fails.
        Glide.with(context)
                .load(localAreaList.get(position).getNewsImage())
                .placeholder(R.drawable.zeedle_logo)
                .error(R.drawable.zeedle_logo)
                .into(localNewsImage);

        textArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the index back from the tag; this local shadows the getView parameter.
                int position = (int) v.getTag();

                FullArticleDialog fullArticleDialog = new FullArticleDialog(context, localAreaList.get(position).getNewsImage(),
                        localAreaList.get(position).getNewsTitle(), localAreaList.get(position).getNewsDescription());
                fullArticleDialog.getArticleDetails();
            }
        });

        return localareaNewsview;
    }
}
