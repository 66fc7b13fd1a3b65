/*
 * Shows a promo URL in a WebView inside a dialog. When the page tries to navigate, the dialog
 * closes, the link opens in an outside viewer and a click is reported. Cancelling the dialog
 * reports a cancel. Both reports go to the action listener only when one is set.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradario.custoppromos.promos.config.WebGraphicsPromoConfig;

/**
 * The promo page in a dialog: a link followed on it opens in the browser and counts as a click,
 * closing the dialog as a cancel.
 */
public class WebGraphicsPromo extends RotatorPromo<WebGraphicsPromoConfig> {
    public WebGraphicsPromo(WebGraphicsPromoConfig config) {
        super(config);
    }

    @Override
    public void show(final Activity activity, int requestCode) {
        super.show(activity, requestCode);
        final Dialog dialog = new Dialog(activity);
        WebView web = new WebView(activity);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The cancel listener is cleared before dismissing, so the closed dialog reports
                // nothing after the click.
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (mActionListener != null) {
                    mActionListener.onClick(getPromoConfig());
                }
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
        });
        web.loadUrl(config.getUrl());
        dialog.setContentView(web);
        // A back press cancels the dialog and reports through this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mActionListener != null) {
                    mActionListener.onCancel(getPromoConfig());
                }
            }
        });
        dialog.show();
    }
}
