/*
 * Fetches a text-and-image ad by posting a request, shows it inside this frame, and schedules the
 * next fetch on a repeating timer. load posts a Refresher on the view's handler, and when it runs
 * it starts a LoadTask that sends the request on a background thread and parses the JSON reply. On
 * success onAdloaded starts a ViewUpdateTask, which fires the impression URL, downloads the image
 * and fills the views, and it also queues the next load after refreshRate. On failure the
 * AdvtListener receives a mapped AdvtError. The flags destroyed, loading, loaded and shouldShow
 * are shared across these callbacks, which run on the UI thread except for the two doInBackground
 * bodies.
 */
package com.dradario.android.advt.apprelated;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.android.advt.AdvtError;
import com.dradario.android.advt.AdvtListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ApprelatedView extends FrameLayout {

    /**
     * Default refresh interval, 30 * 1000 = 30000 ms. It is the delay between successful loads and
     * also the retry delay when a load is already running.
     */
    public static final int REFRESH_MILLIS = 30 * 1000;
    private AdvtListener advtListener;
    private AdvtClickListener clickListener;
    private TextAnimator animator;
    private ImageView arrow;
    private TextView text;
    private ImageView icon;
    private View view;
    /**
     * Once set by destroy it is never cleared, and callbacks check it before notifying the
     * listener or scheduling more work.
     */
    private boolean destroyed;
    private boolean testing;
    private Refresher refresher;
    private int refreshRate = REFRESH_MILLIS;
    /**
     * True only after a successful response, and setVisibility refuses VISIBLE until then.
     */
    private boolean loaded;
    private ApprelatedRequest request;
    /**
     * Remembers the caller's last requested visibility, so a VISIBLE request made before the ad
     * arrives can be applied once the image is shown.
     */
    private boolean shouldShow;
    /**
     * Set on the UI thread by LoadTask before and after its background work, and load uses it to
     * postpone a new fetch.
     */
    private boolean loading;

    public ApprelatedView(Context context) {
        super(context);
        init(context);
    }

    public ApprelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ApprelatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Removes any pending Refresher post. getHandler returns null while the view is not attached
     * to a window, and in that case nothing is removed.
     */
    private void clearRefresher() {
        if (refresher != null) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(refresher);
            }
        }
    }

    private void init(Context context) {
        // Inflated without a parent and then added as this frame's child below.
        view = inflate(context, R.layout.apprelated_view, null);
        icon = (ImageView) view.findViewById(R.id.apprelated_icon);
        text = (TextView) view.findViewById(R.id.apprelated_title);
        arrow = (ImageView) view.findViewById(R.id.apprelated_arrow);

        // initialize fields
        destroyed = false;
        clickListener = new AdvtClickListener();
        animator = new TextAnimator(context);
        refresher = new Refresher();

        // attach listeners
        setOnClickListener(clickListener);

        // append custom layout to this widget
        addView(view);
        // Goes through the overridden setVisibility, which clears shouldShow, so the widget stays
        // hidden until a caller asks for VISIBLE and an ad has loaded.
        setVisibility(GONE);
    }


    /**
     * Detaches click handling and the listener. A Refresher already posted or a task in flight
     * sees destroyed and stops short of loading or notifying.
     */
    public void destroy() {
        setOnClickListener(null);
        advtListener = null;
        clickListener = null;
        destroyed = true;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public void load(ApprelatedRequest pRequest) {
        load(pRequest, 0);
    }


    /**
     * Schedules one fetch after delay milliseconds, replacing any pending one. A negative delay
     * reports NOT_ACTIVE instead. If a LoadTask is running, the delay becomes the refresh rate, so
     * load(r, 0) during a fetch waits 30000 ms by default. The request is stored even after
     * destroy, so resume can reuse it.
     */
    public void load(final ApprelatedRequest pRequest, int delay) {
        // first clear previous refresher
        clearRefresher();

        if (!destroyed) {
            if (delay < 0) {
                // inactive view request
                onAdFailed(AdvtError.NOT_ACTIVE);
                return;
            } else if (loading) { // we're already loading something: try again after the refresh rate
                delay = getRefreshRate();
            }
            refresher.setRequest(pRequest);
            postDelayed(refresher, delay);

            if (testing) {
                Log.d("Ads", "APPRELATED delay::" + delay);
            }

        }
        // save request
        this.request = pRequest;
    }

    /**
     * Marks the ad as not loaded but leaves the current visibility and contents untouched. The
     * listener receives null as the ad argument.
     */
    void onAdFailed(AdvtError error) {
        this.loaded = false;
        if (!destroyed && advtListener != null) {
            advtListener.onAdFailedToLoad(null, error);
        }
    }

    /**
     * The next fetch is queued right away, so the refresh period counts from when the response
     * arrived, not from when the image finished downloading.
     */
    void onAdloaded(ApprelatedRequest request, ApprelatedResponse response) {
        loaded = true;
        if (!destroyed) {
            new ViewUpdateTask(request, response).execute();
            load(request, getRefreshRate());
        }
    }

    public void pause() {
        clearRefresher();
    }

    /**
     * Restarts the cycle with the last request and no delay. If load was never called, the stored
     * request is null and the posted Refresher does nothing.
     */
    public void resume() {
        load(request);
    }

    public void setAdvtListener(AdvtListener pAdvtListener) {
        advtListener = pAdvtListener;
    }

    /**
     * In milliseconds. It is read each time a delay is computed, so a change affects the next
     * scheduling.
     */
    public void setRefreshRate(int pRefreshRate) {
        refreshRate = pRefreshRate;
    }

    public void setTesting(boolean pTesting) {
        this.testing = pTesting;
    }

    /**
     * VISIBLE is deferred until an ad has loaded: it only records shouldShow, and ViewUpdateTask
     * applies it later. Any other value is applied at once and clears shouldShow.
     */
    @Override
    public void setVisibility(int pVisibility) {
        switch (pVisibility) {
            case VISIBLE:
                shouldShow = true;
                if (loaded) {
                    super.setVisibility(pVisibility);
                }
                break;
            default:
                shouldShow = false;
                super.setVisibility(pVisibility);
                break;
        }
    }

    /**
     * Holds the click-through URL of the current ad, set by ViewUpdateTask. While it is empty or
     * null, clicks do nothing.
     */
    class AdvtClickListener implements OnClickListener {
        public String url;

        private AdvtClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // When no activity can handle the VIEW intent, the click is ignored.
                try {
                    getContext().startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    if (testing)
                        e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hits the impression pixel and downloads the image off the UI thread, then fills the views on
     * the UI thread.
     */
    class ViewUpdateTask extends AsyncTask<Void, Void, Bitmap> {

        private final ApprelatedRequest request;
        private final ApprelatedResponse response;

        public ViewUpdateTask(ApprelatedRequest request, ApprelatedResponse response) {
            this.request = request;
            this.response = response;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bmp = null;
            String imageUrl = response.getStoryImage();
            String trackUrl = response.getImprPixel();
            try {
                // Opening and closing the stream sends the request for the impression. A failure
                // here is only logged and does not stop the image download.
                new URL(trackUrl).openStream().close();
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
            }
            // A network or decode failure leaves bmp null, and onPostExecute reports that as
            // NETWORK_ERROR.
            try (InputStream in = new URL(imageUrl).openStream()) {
                bmp = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bmp;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Bitmap result) {
            // By now onAdloaded has already set loaded and queued the next load; this branch sets
            // loaded back to false.
            if (result == null) {
                onAdFailed(AdvtError.NETWORK_ERROR);
            } else if (!destroyed) {
                arrow.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                icon.setImageBitmap(result);
                // The same bitmap is used as both the image source and the background drawable.
                icon.setBackgroundDrawable(new BitmapDrawable(getResources(), result));
                text.setText(response.getDesc());
                text.setTextColor(request.getColorText());
                view.setBackgroundColor(request.getColorBg());
                clickListener.url = response.getClickUrl();
                // Applies the visibility the caller last asked for. loaded is already true, so the
                // override now lets VISIBLE through.
                if (shouldShow) {
                    if (GONE == getVisibility()) {
                        setVisibility(VISIBLE);
                    }
                } else if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
                view.invalidate();
                view.requestLayout();
                // Restarts the title, description and sponsor text cycle from the first text for
                // the new response.
                animator.start(request, response);
                if (advtListener != null) {
                    advtListener.onAdLoaded(null);
                }
            }
        }
    }

    /**
     * Performs the ad request. error starts as UNKNOWN_ERROR, is overwritten by whichever failure
     * occurs, and is read in onPostExecute on the UI thread.
     */
    class LoadTask extends AsyncTask<Void, Object, ApprelatedResponse> {

        private final ApprelatedRequest request;
        private volatile AdvtError error = AdvtError.UNKNOWN_ERROR;

        public LoadTask(ApprelatedRequest request) {
            this.request = request;
        }

        @Override
        protected ApprelatedResponse doInBackground(Void... params) {
            ApprelatedRequest ar = request;
            ApprelatedResponse rs = null;
            // A new client is made per request, and its connection manager is shut down in finally
            // whether the call succeeds or throws.
            HttpClient httpClient = new DefaultHttpClient();

            try {
                HttpPost postReq = new HttpPost("http://apprelated.net/v2/getStory");
                postReq.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // The request object itself serves as the POST body, so ApprelatedRequest must be
                // an HttpEntity.
                postReq.setEntity(ar);
                HttpResponse response = httpClient.execute(postReq);
                final StatusLine statusLine = response.getStatusLine();

                HttpEntity entity = response.getEntity();

                // The body is read and decoded as UTF-8 whatever the status code is; the status is
                // only logged.
                byte[] bytes = EntityUtils.toByteArray(entity);
                String responseString = new String(bytes, "UTF-8");
                rs = ApprelatedResponse.fromJson(responseString);
                // Maps the server's error text: the two exact matches give NO_FILL or
                // REQUEST_ERROR, and any other text gives UNKNOWN_ERROR. rs is still returned, and
                // onPostExecute treats it as a failure.
                if (!rs.isSuccessful()) {
                    String errorStr = rs.getError();
                    AdvtError newError = AdvtError.UNKNOWN_ERROR;
                    if ("No ad available".equals(errorStr)) {
                        newError = AdvtError.NO_FILL;
                    } else if ("Invalid pid".equals(errorStr)) {
                        newError = AdvtError.REQUEST_ERROR;
                    }
                    error = newError;
                }
                if (testing) {
                    Log.d("Ads", "APPRELATED HTTP Entity : " + ar.getContentString());
                    Log.d("Ads", "APPRELATED statusLine.getStatusCode():: " + statusLine.getStatusCode());
                    Log.d("Ads", "APPRELATED responseString:: " + responseString);
                }
            } catch (UnsupportedEncodingException e) {
                if (testing)
                    e.printStackTrace();
                error = AdvtError.REQUEST_ERROR;
            } catch (ClientProtocolException e) {
                if (testing)
                    e.printStackTrace();
                error = AdvtError.REQUEST_ERROR;
            } catch (IOException e) {
                if (testing)
                    e.printStackTrace();
                error = AdvtError.NETWORK_ERROR;
            } catch (IllegalStateException e) {
                if (testing)
                    e.printStackTrace();
                error = AdvtError.REQUEST_ERROR;
            } catch (Exception e) {
                if (testing)
                    e.printStackTrace();
                error = AdvtError.INTERNAL_ERROR;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return rs;
        }

        @Override
        protected void onPostExecute(ApprelatedResponse result) {
            super.onPostExecute(result);
            // Cleared before dispatching, so a load call made from onAdloaded or onAdFailed is not
            // treated as overlapping a running fetch.
            loading = false;
            if (result != null && result.isSuccessful()) {
                onAdloaded(request, result);
            } else {
                onAdFailed(error);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before doInBackground starts.
            loading = true;
        }


    }

    /**
     * One instance is reused for every scheduled fetch. setRequest replaces the request it will
     * send, and clearRefresher removes it as a posted callback.
     */
    class Refresher implements Runnable {

        private ApprelatedRequest request;

        public Refresher() {
            setRequest(null);
        }

        @Override
        public void run() {
            if (!destroyed) {
                if (null != request) {
                    // Each run starts a fresh AsyncTask, since an AsyncTask can be executed only
                    // once.
                    new LoadTask(request).execute();
                }
            }
        }

        public void setRequest(ApprelatedRequest request) {
            this.request = request;
        }

    }

    /**
     * Cycles the text view through three states: 0 shows the title, 1 the description and 2 the
     * sponsor URL, then back to 0. Each in-animation ends by starting the out-animation. The end
     * of the out-animation swaps the text and starts the in-animation again, so the cycle repeats
     * without a timer.
     */
    class TextAnimator {

        private ApprelatedRequest request;
        private ApprelatedResponse response;
        private Animation inAnimation;
        private Animation outAnimation;
        private int state = 0;

        public TextAnimator(Context context) {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.apprelated_text_item_in);
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.apprelated_text_item_out);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    text.startAnimation(outAnimation);
                }
            });

            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    state = getNextState();
                    String newText = getText();
                    // State 2 shows the sponsor URL underlined in the request's URL color; states
                    // 0 and 1 use the normal text color.
                    if (2 == state) {
                        SpannableString res = new SpannableString(newText);
                        int len = res.length();
                        res.setSpan(new UnderlineSpan(), 0, len, 0);
                        res.setSpan(new ForegroundColorSpan(request.getColorUrl()), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setText(res);
                        text.setTextColor(request.getColorUrl());
                    } else {
                        text.setText(newText);
                        text.setTextColor(request.getColorText());
                    }
                    text.startAnimation(inAnimation);
                }
            });
        }

        /**
         * Steps 0 to 1, 1 to 2 and 2 back to 0; any other value returns to 0.
         */
        private int getNextState() {
            switch (state) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                default:
                    return 0;

            }
        }

        private String getText() {
            switch (state) {
                case 0:
                    return response.getTitle();
                case 1:
                    return response.getDesc();
                default:
                    return response.getSponsorUrl();
            }
        }

        /**
         * Resets to state 0 and shows the title immediately. The first out-animation end then
         * moves to the description.
         */
        public void start(final ApprelatedRequest request, final ApprelatedResponse response) {
            this.state = 0;
            this.response = response;
            this.request = request;
            text.startAnimation(inAnimation);
            text.setText(getText());
            text.setTextColor(request.getColorText());
        }
    }

}
