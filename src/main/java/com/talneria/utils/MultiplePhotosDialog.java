/*
 * getPhotoDetails does everything in one call. It queries MediaStore for the file paths of
 * external images, newest first, then builds and shows a full-screen dialog with a title, a
 * three-column grid and Cancel/OK buttons. Each tap toggles a path in selectedPaths and redraws
 * the grid so PhotoAdapter can frame the selected cells. OK passes a copy of the selection to the
 * fragment only when it is non-empty. Both lists live on the instance and are not cleared between
 * calls.
 */
package com.talneria.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talneria.R;
import com.talneria.fragments.CreateListingToolsFragment;

import java.util.ArrayList;

/**
 * Lets the user pick several images from the device gallery and hands their absolute paths to
 * CreateListingToolsFragment.getImageData.
 */
public class MultiplePhotosDialog {

    Context context;
    Activity activity;
    CreateListingToolsFragment fragment;
    Dialog dialog;
    /**
     * imagePaths is the grid order; selectedPaths keeps tap order, which is the order handed on.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> selectedPaths = new ArrayList<>();

    public MultiplePhotosDialog(Context context, Activity activity, CreateListingToolsFragment fragment) {
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void getPhotoDetails() {
        // DATA is the image's file path column, sorted by DATE_ADDED descending.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty and the title reads "No photos found".
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }

        dialog = new Dialog(context);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(imagePaths.isEmpty() ? "No photos found" : "Select Photos");
        title.setTextSize(18);
        title.setPadding(20, 20, 20, 20);
        root.addView(title);

        final GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        gridView.setAdapter(new PhotoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imagePaths.get(position);
                // remove returns true only for an already selected path, so a second tap
                // deselects: tap A gives [A], tap B gives [A, B], tap A again gives [B].
                if (!selectedPaths.remove(path)) {
                    selectedPaths.add(path);
                }
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        });
        // Height 0 with weight 1 gives the grid the leftover space, so the buttons stay on screen.
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        Button ok = new Button(context);
        ok.setText("OK");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (selectedPaths.size() > 0) {
                    // A copy is passed so later changes to selectedPaths do not alter the list the
                    // fragment received.
                    fragment.getImageData(new ArrayList<>(selectedPaths));
                }
            }
        });

        dialog.setContentView(root);
        // The window is sized after setContentView so the dialog fills the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is safe to reuse because its background is recomputed below on every
            // bind.
            ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
            // Fixed 300 px cell height; the width comes from the grid column.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding leaves a band where the background colour shows as the frame.
            imageView.setPadding(8, 8, 8, 8);
            // A selected photo gets a red frame.
            imageView.setBackgroundColor(selectedPaths.contains(imagePaths.get(position)) ? Color.RED : Color.TRANSPARENT);
            // Glide loads the file path asynchronously, shows the placeholder until the image
            // arrives and drops the old request when a view is reused.
            Glide.with(context).load(imagePaths.get(position)).placeholder(R.drawable.default_directory).into(imageView);
            return imageView;
        }
    }
}
