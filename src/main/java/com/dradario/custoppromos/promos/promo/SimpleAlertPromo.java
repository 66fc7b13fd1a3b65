/*
 * Shows a promo as a non-cancelable alert dialog with an action button and a cancel button. It
 * reports clicks and cancels to the action listener. Application lifecycle callbacks hide the
 * dialog while the showing activity class is paused and show it again when that class resumes. The
 * callbacks remove themselves once the dialog is cleared, another activity resumes, or that class
 * is destroyed. checkHandlers adds the click limit to the base checks.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.compat.EmptyActivityLifecycleCallbacks;
import com.dradario.custoppromos.promos.config.SimpleAlertPromoConfig;

public class SimpleAlertPromo extends RotatorPromo<SimpleAlertPromoConfig> {

    private Dialog mDialog;
    private Class<? extends Activity> mActivityClass;

    public SimpleAlertPromo(SimpleAlertPromoConfig config) {
        super(config);
    }

    private void unregisterCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(mAutoDismiss);
    }

    /**
     * Dismisses the dialog when the activity pauses and shows it again when the same activity
     * class resumes. If another activity resumes, or there is no dialog, these callbacks
     * unregister themselves and clear the dialog. So they do when an activity of that class is
     * destroyed, because the dialog belongs to its window.
     */
    private Application.ActivityLifecycleCallbacks mAutoDismiss = new EmptyActivityLifecycleCallbacks() {

        // Compares exact classes, so an instance of a subclass of the showing activity does not
        // count.
        private boolean isValidActivity(Activity activity) {
            if (mActivityClass == null) {
                return false;
            }
            return mActivityClass == activity.getClass();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (isValidActivity(activity)) {
                if (mDialog != null) {
                    mDialog.show();
                } else {
                    unregisterCallbacks(activity.getApplication());
                    hideDialog();
                }
            } else {
                unregisterCallbacks(activity.getApplication());
                hideDialog();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Uses dismiss rather than hideDialog, so mDialog stays set and can be shown again on
            // resume.
            if (mDialog != null) {
                mDialog.dismiss();
            } else {
                unregisterCallbacks(activity.getApplication());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isValidActivity(activity)) {
                unregisterCallbacks(activity.getApplication());
                hideDialog();
            }
        }
    };

    @Override
    public void show(final Activity activity, int requestCode) {
        // Report the impression first; the dialog and callbacks are set up afterwards.
        super.show(activity, requestCode);
        // Recorded before registering the callbacks, which use it to recognise the showing
        // activity.
        mActivityClass = activity.getClass();
        // setCancelable(false) means back or an outside tap does not close it. Only the two
        // buttons or the lifecycle callbacks do.
        mDialog = new AlertDialog.Builder(activity).setTitle(config.getTitle())
                .setMessage(config.getDescription()).setCancelable(false)
                .setPositiveButton(config.getButtonAction(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideDialog();
                        // With an empty URL the dialog just closes and no click is reported.
                        if (!TextUtils.isEmpty(config.getUrl())) {
                            // A click is reported even if no app could open the URI, because
                            // openUri swallows that failure.
                            openUri(activity, config.getUrl());
                            if (mActionListener != null) {
                                mActionListener.onClick(getPromoConfig());
                            }
                        }
                    }
                }
                ).setNegativeButton(config.getButtonCancel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideDialog();
                        if (mActionListener != null) {
                            mActionListener.onCancel(getPromoConfig());
                        }
                    }
                }).show();
        // Registered after show(), so a pause of this activity class dismisses the dialog from
        // then on.
        activity.getApplication().registerActivityLifecycleCallbacks(mAutoDismiss);
    }

    /**
     * Clearing mDialog makes the next resume or pause callback unregister the callbacks.
     */
    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    protected void openUri(Activity activity, String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uri));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No app handles ACTION_VIEW for this URI; the failure is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkHandlers(CounterFactory counterFactory, PromoEvent... events) {
        Counter clickCounter = counterFactory.getClicksCounter(getPromoName());
        int totalClickLimit = config.getTotalClickLimit();
        // -1 means unlimited. Example: limit 2 with 2 clicks gives false, so the promo is hidden
        // whatever the handlers say.
        boolean satisfyClickLimit = clickCounter.get() < totalClickLimit || totalClickLimit == -1;
        //if user clicked this popup he won't show this popup anymore,
        //ie it should be like counter is statisfy
        return super.checkHandlers(counterFactory, events) && satisfyClickLimit;
    }

}
