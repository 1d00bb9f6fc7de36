/*
 * Binds a list of GalleryImages to RecyclerView cells, loading each URL with Glide and giving each
 * cell a delete control. A delete removes the entry from the shared list and refreshes the
 * adapter. Entries with a non-empty id are also reported to the hosting context through CheckPager
 * and to the static CreateListingToolsFragment instance.
 */
package com.talneria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talneria.R;
import com.talneria.fragments.CreateListingToolsFragment;
import com.talneria.interfaces.CheckPager;
import com.talneria.model.GalleryImages;
import com.talneria.model.RecyclerViewHolder;

import java.util.ArrayList;

/**
 * {This Class will set adapter for gallery images with a delete action}
 */
public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    ArrayList<GalleryImages> items;
    CheckPager checkPager;
    private Context context;
    private ArrayList<GalleryImages> arrayList;

    public RecyclerView_Adapter(Context context, ArrayList<GalleryImages> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        // Throws ClassCastException unless the context passed in implements CheckPager.
        checkPager = (CheckPager) context;

    }

    @Override
    public int getItemCount() {

        // A null list shows zero cells instead of failing.
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {

        // The default directory drawable shows while loading and also when the load fails.
        Glide.with(context).load(arrayList.get(position).getUrl()).placeholder(R.drawable.default_directory).error(R.drawable.default_directory).into(holder.imageview);

        holder.delteimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries with an empty id are only removed from the list and are not reported
                // anywhere.
                if (!arrayList.get(position).getId().equals("")) {
                    //need to notify activity if delete item
                    checkPager.checkPager("false", 0);
                    // This static field must be set whenever an image with an id is deleted, or
                    // the next call fails with a NullPointerException.
                    CreateListingToolsFragment createListingToolsFragment = CreateListingToolsFragment.createListingToolsFragmentInstance;
                    createListingToolsFragment.addDeletedImageId(arrayList.get(position).getId());

                }

                // Removes by the position captured when the cell was bound. Calling
                // notifyDataSetChanged rebinds every cell, so each listener then captures its
                // current position.
                arrayList.remove(position);
                notifyDataSetChanged();
                swapItems(arrayList);
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_cell, viewGroup, false);
        return new RecyclerViewHolder(layout);
    }

    /**
     * Stores the list in items and refreshes. Counting and binding still read arrayList.
     */
    public void swapItems(ArrayList<GalleryImages> items) {
        this.items = items;
        notifyDataSetChanged();

    }
}
