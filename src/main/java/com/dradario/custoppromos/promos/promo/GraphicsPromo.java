/*
 * Shows a full-screen image promo through GraphicsActivity, but only when the precache already
 * holds its image. If the activity is an ActivityResultHandler, it installs a listener and reports
 * the impression. The listener maps the returned action code to a cancel, a click or a remove-ads
 * event, then clears itself.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;
import android.content.Intent;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.promos.activities.GraphicsActivity;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.custoppromos.promos.config.GraphicsPromoConfig;

import java.util.ArrayList;

public class GraphicsPromo extends RotatorPromo<GraphicsPromoConfig> {

    private static final int SHOW_GRAPHICS_CODE = 90;
    private Precache mPrecache;

    public GraphicsPromo(GraphicsPromoConfig config, Precache precache) {
        super(config);
        mPrecache = precache;
    }

    private int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    @Override
    public void show(final Activity activity, int requestCode) {
        // An uncached image means nothing is launched and no impression is reported.
        if (!mPrecache.checkImage(config.getImageUrl())) {
            return;
        }

        // Other activities still launch the graphics screen, but no impression is reported and no
        // result is received.
        if (activity instanceof ActivityResultHandler) {
            final ActivityResultHandler handler = (ActivityResultHandler) activity;
            handler.setOnActivityResultListener(new ActivityResultHandler.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

                    // A RESULT_OK result with SHOW_GRAPHICS_CODE + 717 reports a click and is
                    // consumed, but leaves the listener installed.
                    if (requestCode == SHOW_GRAPHICS_CODE + 717 && resultCode == Activity.RESULT_OK) {
                        if (mActionListener != null) {
                            mActionListener.onClick(getPromoConfig());
                        }
                        return true;
                    }

                    // Returning false for other codes, or for null data below, leaves the result
                    // to other handlers and keeps this listener installed.
                    if (requestCode != SHOW_GRAPHICS_CODE) {
                        return false;
                    }

                    if (data == null) {
                        return false;
                    }
                    // -1 when the extra is missing. Codes other than 0, 4541 and 146 fire no event
                    // but still clear the listener.
                    Integer actionCode = Integer.valueOf(data.getIntExtra(GraphicsActivity.ACTION_KEY, -1));
                    switch (actionCode) {
                        case 0:
                            if (mActionListener != null) {
                                mActionListener.onCancel(getPromoConfig());
                            }
                            break;
                        case 4541:
                            if (mActionListener != null) {
                                mActionListener.onClick(getPromoConfig());
                            }
                            break;
                        case 146:
                            if (mActionListener != null) {
                                EventDetails details = new EventDetails(PromoConstants.PROMO_REMOVE_ADS, false, true);
                                mActionListener.onEvent(details, getPromoConfig());
                            }
                            break;
                    }
                    handler.setOnActivityResultListener(null);
                    return true;
                }
            });

            super.show(activity, requestCode);
        }

        Intent intent = new Intent(activity, GraphicsActivity.class);
        intent.putExtra(GraphicsActivity.IMAGE_KEY, config.getImageUrl());
        intent.putExtra(GraphicsActivity.URL_KEY, config.getUrl());

        intent.putExtra(GraphicsActivity.DEFAULT_ORIENTATION_KEY, getOrientation(activity));
        // Only the map's values are sent, in the map's iteration order; the keys are dropped.
        ArrayList<String> analyticParams = new ArrayList<String>(config.getAnalyticsParams().values());
        intent.putStringArrayListExtra(GraphicsActivity.PROMO_PARAMS_KEY, analyticParams);

        // The requestCode parameter is not used; the launch always uses SHOW_GRAPHICS_CODE, which
        // the listener above expects.
        activity.startActivityForResult(intent, SHOW_GRAPHICS_CODE);
    }
}
