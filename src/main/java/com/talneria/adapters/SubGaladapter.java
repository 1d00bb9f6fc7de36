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

import java.util.ArrayList;

/**
 * {This class will create adapter for showing images in a full-width gallery}
 */

public class SubGaladapter extends BaseAdapter {

    /**
     * Holds the image view from the most recent getView call.
     */
    ImageView imageView;
    ArrayList<String> images = new ArrayList<String>();
    Context g_context;

    public SubGaladapter(Context mContext, ArrayList<String> imageUrls) {
        g_context = mContext;
        images = imageUrls;
    }

    /**
     * Counts only non-null, non-empty URLs. getView skips the others, so position n shows the
     * n-th real URL.
     */
    public int getCount() {
        int j = 0;
        for (int i = 0; i < images.size(); i++) {
            if (!(images.get(i) == null) && !(images.get(i).equals("")))
                j++;
        }
        return (j);
    }

    /**
     * Returns the position itself, not the URL.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater li = (LayoutInflater) g_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int dispWidth, dispHeight;

        // Getting screen width - height from the device display
        WindowManager window = (WindowManager) g_context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        // Each image is given the full display width, so one image fills the screen width at a
        // time.
        dispWidth = display.getWidth();
        dispHeight = display.getHeight() / 2;

        View v = convertView;
        // A recycled view is reused, and inflation happens only when none is passed in.
        if (convertView == null)
            v = li.inflate(R.layout.sub_gal_item, null);

        // Blank URLs are not counted, so they are skipped here too.
        for (int i = 0; i <= position; i++) {
            if (images.get(i) == null || images.get(i).equals("")) position++;
        }

        if (!(images.get(position) == null)) {
            imageView = (ImageView) v.findViewById(R.id.sub_gal_imageView);
            imageView.setLayoutParams(new Gallery.LayoutParams(dispWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            // If starting the Glide load throws, the image falls back to the default drawable.
            try {
                Glide.with(g_context).load(images.get(position)).placeholder(R.drawable.default_directory).error(R.drawable.default_directory).into(imageView);
            } catch (Exception e) {
                imageView.setImageResource(R.drawable.default_directory);
            }
        }
        return v;
    }
}
