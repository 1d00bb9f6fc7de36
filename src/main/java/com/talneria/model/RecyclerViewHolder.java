/*
 * Caches the two ImageViews of a RecyclerView row, looked up once by id in the constructor so
 * binding code can reach them directly.
 */
package com.talneria.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talneria.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public ImageView delteimage;
    public ImageView imageview;

    public RecyclerViewHolder(View view) {
        super(view);

        delteimage = (ImageView) view.findViewById(R.id.imageName);
        imageview = (ImageView) view.findViewById(R.id.image);
    }
}
