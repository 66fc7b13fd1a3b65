/*
 * Activity that shows a precached promo image full screen on black, with a close button in the top
 * end corner. Its intent carries the image URL, an optional click URL and an orientation. The
 * result intent carries ACTION_KEY with ACTION_CANCEL or ACTION_CLICK. The image is set only after
 * PromoActivity injects the dependencies, because the image file comes from the precache.
 */
package com.dradario.custoppromos.promos.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * A full-screen promo image: a tap on it opens the promo's link, the close button or back
 * cancels. The result tells the promo which.
 */
public class GraphicsActivity extends PromoActivity {
    public static final String ACTION_KEY = "graphics_action";
    public static final String IMAGE_KEY = "graphics_image";
    public static final String URL_KEY = "graphics_url";
    public static final String DEFAULT_ORIENTATION_KEY = "graphics_orientation";
    public static final String PROMO_PARAMS_KEY = "graphics_params";

    /**
     * These values go in the result intent under ACTION_KEY; the activity's result code itself is
     * RESULT_OK in every case.
     */
    static final int ACTION_CANCEL = 0;
    static final int ACTION_CLICK = 4541;

    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An orientation extra of 2 requests 0 (landscape); any other value, or no extra, requests
        // 1 (portrait). For example, an extra of 1 gives portrait.
        setRequestedOrientation(getIntent().getIntExtra(DEFAULT_ORIENTATION_KEY, 1) == 2 ? 0 : 1);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mImage = new ImageView(this);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a URL, a tap still finishes the activity as a click.
                String url = getIntent().getStringExtra(URL_KEY);
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                finishWith(ACTION_CLICK);
            }
        });
        // -1 is MATCH_PARENT, so the image fills the frame; -2 below is WRAP_CONTENT.
        root.addView(mImage, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(ACTION_CANCEL);
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
        // Back leaves with this result: a cancel.
        setResult(RESULT_OK, new Intent().putExtra(ACTION_KEY, ACTION_CANCEL));
    }

    @Override
    protected void onDependenciesInjected() {
        // Runs after onCreate has made mImage. The file name comes from the image URL, so this
        // must be the same URL that was precached. If the file is missing or can't be decoded,
        // decodeFile returns null and the view stays empty.
        File file = mDependencies.getPrecache().getFile(getIntent().getStringExtra(IMAGE_KEY));
        mImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    private void finishWith(int action) {
        setResult(RESULT_OK, new Intent().putExtra(ACTION_KEY, action));
        finish();
    }
}
