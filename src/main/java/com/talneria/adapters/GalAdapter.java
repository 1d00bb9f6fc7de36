/*
 * Feeds a Gallery with image views for the GalleryImages entries that have a URL, each stretched
 * to the screen width. getCount counts only entries whose URL is neither null nor empty. getView
 * maps a gallery position onto the matching entry by skipping the others, so both methods must
 * apply the same test. Glide loads each URL with a default drawable as placeholder and fallback.
 */
package com.talneria.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talneria.R;
import com.talneria.model.GalleryImages;

import java.util.ArrayList;

public class GalAdapter extends BaseAdapter {

    ArrayList<GalleryImages> images = new ArrayList<>();
    Context g_context;
    ImageView imageView;

    public GalAdapter(Context mContext, ArrayList<GalleryImages> imageUrls) {
        this.g_context = mContext;
        // The caller's list is kept by reference, so later changes to it show up at the next
        // count.
        this.images = imageUrls;
    }

    /**
     * Only entries with a non-null, non-empty URL are counted, and getView skips the others, so
     * position n shows the n-th entry that has a URL.
     */
    public int getCount() {
        int count = 0;

        for (int j = 0; j < images.size(); j++) {

            if (images.get(j).getUrl() != null && !images.get(j).getUrl().equals("")) {
                count++;
            }
        }
        return count; //returns total of items in the gallery
    }

    public Object getItem(int position) {
        // The position doubles as both item and id.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) g_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        WindowManager wm = (WindowManager) g_context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        
        int screen_width = display.getWidth();
        int screen_height = display.getHeight() / 2;

        View v;
        // A recycled view is reused; otherwise sub_gal_item is inflated.
        if (convertView == null) {
            v = li.inflate(R.layout.sub_gal_item, null);
        } else v = convertView;

        // Entries without a URL are not counted, so they are skipped here too.
        for (int j = 0; j <= position; j++) {
            // Each skipped entry raises position and with it the loop bound. For URLs [a, "", b],
            // position 1 meets "" at j = 1 and becomes 2; the loop then checks j = 2, finds b, and
            // stops.
            if (images.get(j).getUrl() == null || images.get(j).getUrl().equals("")) position++;
        }

        if (images.get(position) != null){

            imageView = (ImageView) v.findViewById(R.id.sub_gal_imageView);
            // The width is the full display width and the height fills the gallery.
            imageView.setLayoutParams(new Gallery.LayoutParams(screen_width, Gallery.LayoutParams
                    .MATCH_PARENT));
            try {
                Glide.with(g_context)
                        .load(images.get(position).getUrl())
                        .placeholder(R.drawable.default_directory)
                        .error(R.drawable.default_directory)
                        .into(imageView);
            } catch (Exception e) {
                // If Glide throws while starting the load, the default drawable is set directly.
                imageView.setImageResource(R.drawable.default_directory);
            }
        }

        return v;
    }
}
