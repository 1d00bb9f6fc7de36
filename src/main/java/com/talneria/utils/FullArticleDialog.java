/*
 * Shows one news article in a full-screen dialog. The constructor stores the image address, title
 * and body. getArticleDetails then builds, fills and shows the dialog, with the image loaded by
 * Glide and a close icon that cancels it.
 */
package com.talneria.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talneria.R;

public class FullArticleDialog {

    Context context;
    /**
     * The constructor overwrites these empty defaults with whatever it is passed.
     */
    String newsImageUrl= "", newsTitle = "",newsDescription ="";
    Dialog dialog;
    TextView fullTitle,fullDescription;
    ImageView closeicon,newsImage;

    public  FullArticleDialog(Context context,String newsImageUrl,String newsTitle,String newsDescription){
        this.context = context;
        this.newsImageUrl = newsImageUrl;
        this.newsTitle = newsTitle;
        this.newsDescription = newsDescription;
    }

    public void getArticleDetails(){

        // Builds a fresh Dialog on every call and stores it in the field that the close listener
        // reads when clicked.
        dialog = new Dialog(context);
        // Must come before setContentView, because the platform throws if a window feature is
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.article_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Copies the current window attributes first so that only width and height change, making
        // the dialog fill the screen instead of wrapping its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // These lookups only work after setContentView. An id missing from the layout returns
        // null, and the setText calls below would then throw.
        fullTitle = (TextView) dialog.findViewById(R.id.newsTitle);
        fullDescription = (TextView) dialog.findViewById(R.id.newsDescription);
        closeicon = (ImageView) dialog.findViewById(R.id.closeIcon);
        newsImage = (ImageView) dialog.findViewById(R.id.newsImage);
        fullTitle.setText(newsTitle);
        fullDescription.setText(newsDescription);
        // Loads asynchronously; the logo drawable shows while loading and also if the load fails.
        Glide
                .with(context)
                .load(newsImageUrl)
                .placeholder(R.drawable.zeedle_logo)
                .error(R.drawable.zeedle_logo)
                .into(newsImage);
        dialog.show();

        closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing()) {

                    dialog.cancel();
                }

            }
        });

    }
}
