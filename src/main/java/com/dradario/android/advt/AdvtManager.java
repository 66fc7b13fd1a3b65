/*
 * Groups ads by type into containers and acts as the listener for banner and interstitial ads,
 * forwarding each event to an optional app listener and logger. A load uses the container's
 * current ad. When that ad is inactive, or fails and is not a default, the index moves on and the
 * load is retried with the last params stored for that kind. A default ad that fails is reloaded
 * after a delay on a main-thread handler, unless it is rewarded video. Rewarded ads get a shared
 * composite listener instead of this manager. Every type must be added through addAdvt before it
 * is loaded, shown or enabled.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dradario.android.advt.Advt.AdvtParams;
import com.dradario.android.advt.Banner.OnSizeChangedListener;
import com.dradario.android.advt.logger.AdvtEvent;
import com.dradario.android.advt.logger.AdvtLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvtManager extends AdvtListener {
    /**
     * In milliseconds, as Handler.postDelayed expects: 15000 is 15 seconds.
     */
    private static final int RELOAD_DELAY = 15000;

    /**
     * Last measured banner size, with negative dimensions clamped to 0 by updateBannerSize.
     */
    private final Point bannerSize = new Point();

    private Banner.OnSizeChangedListener bannerSizeListener;
    /**
     * Set by showBanner and cleared by hideBanner. While true, a banner that loads is shown at
     * once, and size changes reach the size listener.
     */
    private boolean bannerVisible;

    private AdvtLogger advtLogger;
    /**
     * One container per type, created by addAdvt when the first ad of that type is added.
     */
    private Map<AdvtType, AdvtContainer> ads = new HashMap<>();
    private AdvtListener advtListener = null;

    /**
     * One composite shared by all rewarded ads; listeners added here receive events from every one
     * of them.
     */
    private CompositeAdvtListener rewardedListener = new CompositeAdvtListener();

    /**
     * Static and video interstitials share this slot, so loading either kind replaces the params
     * that retries of the other will use.
     */
    private AdvtParams interstitialParams;
    /**
     * The last params passed for banners, reused by failover loads and by delayed reloads.
     */
    private AdvtParams bannerParams;

    public AdvtManager() {
        // Bound to the main looper, so delayed reloads run on the UI thread whatever thread posts
        // them.
        reloadHandler = new Handler(Looper.getMainLooper());
        reloadActions = new ArrayList<>();
    }

    @Override
    public void onAdLoaded(Advt advt) {
        super.onAdLoaded(advt);
        // A banner that loads while the banner is meant to be visible is shown right away, which
        // hides the other banners.
        if (advt instanceof Banner) onBannerLoaded((Banner) advt);
        if (advtListener != null) {
            advtListener.onAdLoaded(advt);
        }
        if (advtLogger != null) {
            advtLogger.logEvent(advt.getType(), AdvtEvent.LOADED);
        }
    }

    @Override
    public void onAdFailedToLoad(Advt advt, AdvtError error) {
        super.onAdFailedToLoad(advt, error);
        // A disabled type has no failover: its next load would be refused again.
        if (isAdvtEnabled(advt.getType())) onAdvtFailToLoad(advt);
        if (advtListener != null) {
            advtListener.onAdFailedToLoad(advt, error);
        }
        if (advtLogger != null) {
            advtLogger.logError(advt.getType(), AdvtEvent.FAILED_TO_LOAD, error);
        }
    }

    @Override
    public void onAdOpened(Advt advt) {
        super.onAdOpened(advt);
        if (advtListener != null) {
            advtListener.onAdOpened(advt);
        }
        if (advtLogger != null) {
            advtLogger.logEvent(advt.getType(), AdvtEvent.OPENED);
        }
    }

    @Override
    public void onAdFailedToShow(Advt advt, AdvtError error) {
        super.onAdFailedToShow(advt, error);
        if (advtListener != null) {
            advtListener.onAdFailedToShow(advt, error);
        }
        if (advtLogger != null) {
            advtLogger.logError(advt.getType(), AdvtEvent.FAILED_TO_SHOW, error);
        }
    }

    @Override
    public void onAdClicked(Advt advt) {
        super.onAdClicked(advt);
        if (advtLogger != null) {
            advtLogger.logEvent(advt.getType(), AdvtEvent.CLICKED);
        }
    }

    @Override
    public void onAdClosed(Advt advt) {
        super.onAdClosed(advt);
        final AdvtType type = advt.getType();
        // Precaching reloads the same type with the stored params, so the next show can find a
        // loaded ad.
        if (advt instanceof Interstitial && ((Interstitial) advt).isPrecacheOnClose()) {
            loadAdvt(type, getAdvtParamsByType(type));
        }
        if (advtListener != null) {
            advtListener.onAdClosed(advt);
        }
        if (advtLogger != null) {
            advtLogger.logEvent(advt.getType(), AdvtEvent.CLOSED);
        }
    }

    public void setAdvtListener(AdvtListener advtListener) {
        this.advtListener = advtListener;
    }

    public void addRewardedListener(AdvtListener advtListener) {
        rewardedListener.addListener(advtListener);
    }

    public void removeRewardedListener(AdvtListener advtListener) {
        rewardedListener.removeListener(advtListener);
    }

    /**
     * Throws IllegalStateException if no ad of this type was added. A disabled type is reported as
     * NOT_ACTIVE through this manager's own onAdFailedToLoad, which skips failover. Params are
     * stored before loading so that retries reuse them; rewarded video loads without params.
     */
    public void loadAdvt(AdvtType advtType, AdvtParams advtParams) {
        ensureValidAdType(advtType);
        if (!isAdvtEnabled(advtType)) {
            onAdFailedToLoad(getCurrentAdvt(advtType), AdvtError.NOT_ACTIVE);
            return;
        }
        switch (advtType) {
            case BANNER:
                bannerParams = advtParams;
                loadBannerOrInterstitial(advtType, advtParams);
                break;
            case INTERSTITIAL_STATIC:
            case INTERSTITIAL_VIDEO:
                interstitialParams = advtParams;
                loadBannerOrInterstitial(advtType, advtParams);
                break;
            case REWARDED_VIDEO:
                // Runs before each rewarded load and replaces any listener those ads had before,
                // including this manager.
                setRewardedListenerToAdvts();
                getCurrentAdvt(advtType).load();
                break;
            default:
                break;
        }
    }

    private void setRewardedListenerToAdvts() {
        List<Advt> advts = ads.get(AdvtType.REWARDED_VIDEO).getAds();
        for (Advt advt : advts) {
            advt.setAdvtListener(rewardedListener);
        }
    }

    public void reset() {
        for (Map.Entry<AdvtType, AdvtContainer> entry : ads.entrySet()) {
            entry.getValue().resetIndex();
        }
    }

    /**
     * The flag is cleared before the type check, so it stays false even when the check throws.
     */
    public void hideBanner() {
        bannerVisible = false;
        ensureValidAdType(AdvtType.BANNER);
        ads.get(AdvtType.BANNER).hide(bannerSizeListener);
    }

    public boolean isRewardedVideoLoaded() {
        // Returns false when the type is disabled or has no ads, without throwing.
        if (isAdvtEnabled(AdvtType.REWARDED_VIDEO) && hasAdvtByType(AdvtType.REWARDED_VIDEO)) {
            final Interstitial rewarded = (Interstitial) getCurrentAdvt(AdvtType.REWARDED_VIDEO);
            return rewarded != null && rewarded.isLoaded();
        } else {
            return false;
        }
    }

    public void showAdvt(AdvtType advtType, Activity activity) {
        ensureValidAdType(advtType);
        if (!isAdvtEnabled(advtType)) {
            onAdFailedToShow(getCurrentAdvt(advtType), AdvtError.NOT_ACTIVE);
            return;
        }
        switch (advtType) {
            case BANNER:
                showBanner();
                break;
            case INTERSTITIAL_STATIC:
            case INTERSTITIAL_VIDEO:
            case REWARDED_VIDEO:
                showInterstitialAdvt(advtType, activity);
                break;
            default:
                break;
        }
    }

    public void resume(Activity activity) {
        for (Map.Entry<AdvtType, AdvtContainer> container : ads.entrySet()) {
            container.getValue().resume(activity);
        }
    }

    /**
     * Cancels pending delayed reloads before pausing the containers; resume does not post them
     * again.
     */
    public void pause() {
        for (Runnable action : reloadActions) {
            reloadHandler.removeCallbacks(action);
        }
        for (Map.Entry<AdvtType, AdvtContainer> container : ads.entrySet()) {
            container.getValue().pause();
        }
    }

    public void destroy() {
        for (Map.Entry<AdvtType, AdvtContainer> container : ads.entrySet()) {
            container.getValue().destroy();
        }
    }

    /**
     * Ads of the same type go into one container in the order they are added; null throws
     * IllegalArgumentException.
     */
    public void addAdvt(Advt advt) {
        if (advt != null) {
            final AdvtContainer container;
            final AdvtType type = advt.getType();

            if (!ads.containsKey(type)) {
                container = new AdvtContainer();
                ads.put(type, container);
            } else {
                container = ads.get(type);
            }
            container.addAdvt(advt);
        } else {
            throw new IllegalArgumentException("Advt can't be null");
        }
    }

    /**
     * A null or empty array throws. A null element throws from addAdvt after the elements before
     * it have been added.
     */
    public void addAllAdvt(Advt... advts) {
        if (advts != null && advts.length > 0) {
            for (Advt advt : advts) {
                addAdvt(advt);
            }
        } else {
            throw new IllegalArgumentException("Advt array can not be empty");
        }
    }

    public OnSizeChangedListener getBannerSizeListener() {
        return bannerSizeListener;
    }

    public void setBannerSizeListener(OnSizeChangedListener bannerSizeListener) {
        this.bannerSizeListener = bannerSizeListener;
    }

    /**
     * Affects only types that already have a container; types added later keep their container's
     * own default.
     */
    public void setAdvtsEnabled(boolean enabled) {
        for (Map.Entry<AdvtType, AdvtContainer> entry : ads.entrySet()) {
            entry.getValue().setEnabled(enabled);
        }
    }

    public void setAdvtEnabled(AdvtType advtType, boolean enabled) {
        ensureValidAdType(advtType);
        ads.get(advtType).setEnabled(enabled);
    }

    public boolean isBannerVisible() {
        return bannerVisible;
    }

    public boolean isBannerLoaded() {
        return hasAdvtByType(AdvtType.BANNER) && getCurrentBanner().isLoaded();
    }

    public boolean isAdvtLoaded(AdvtType advtType) {
        ensureValidAdType(advtType);
        return ads.get(advtType).currentAdvt().isLoaded;
    }

    public void setAdvtLogger(AdvtLogger advtLogger) {
        this.advtLogger = advtLogger;
    }

    /**
     * Negative view dimensions are clamped to 0. The listener is called only while the banner is
     * visible, but the size is stored either way.
     */
    protected void updateBannerSize(Banner banner, OnSizeChangedListener sizeChangedListener) {
        final View bannerView = getBannerView(banner);
        if (bannerView != null) {
            final int width = Math.max(0, bannerView.getWidth());
            final int height = Math.max(0, bannerView.getHeight());
            if (bannerVisible && sizeChangedListener != null) {
                sizeChangedListener.onSizeChanged(banner, width, height);
            }
            bannerSize.set(width, height);
        }
    }

    /**
     * Rewarded video and any other type get null params.
     */
    private AdvtParams getAdvtParamsByType(AdvtType advtType) {
        if (advtType == AdvtType.INTERSTITIAL_STATIC || advtType == AdvtType.INTERSTITIAL_VIDEO) {
            return interstitialParams;
        } else if (advtType == AdvtType.BANNER) {
            return bannerParams;
        }
        return null;
    }

    private boolean hasAdvtByType(AdvtType advtType) {
        final AdvtContainer container = ads.get(advtType);
        return container != null && container.hasAds();
    }

    /**
     * An active ad gets this manager as its listener and loads. An inactive non-default ad moves
     * the index on and goes back through loadAdvt, which checks the enabled state again. An
     * inactive default ad is left alone, and no event is sent.
     */
    private void loadBannerOrInterstitial(AdvtType advtType, AdvtParams advtParams) {
        final Advt advt = getCurrentAdvt(advtType);
        if (advt.isActive) {
            advt.setAdvtListener(this);
            advt.load(advtParams);
        } else if (!advt.isDefault()) {
            ads.get(advtType).setIndexToNext();
            loadAdvt(advtType, advtParams);
        }
    }

    /**
     * One-shot hook: the runnable runs before the next draw, then the listener removes itself.
     * Returning true lets that draw go ahead.
     */
    private void runPreDraw(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (runnable != null) {
                    runnable.run();
                }
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Checks whether ads of the given type are enabled for load / show
     *
     * @return <code>true</code> if ads of the given type are enabled
     */
    private boolean isAdvtEnabled(AdvtType advtType) {
        return ads.get(advtType).isEnabled();
    }

    /**
     * When the container has no current ad, nothing is shown and no event is sent.
     */
    private void showInterstitialAdvt(AdvtType advtType, Activity activity) {
        ensureValidAdType(advtType);
        final Advt advt = getCurrentAdvt(advtType);
        if (advt != null) {
            advt.show(activity);
        }
    }

    /**
     * Hides every banner except the current one, then shows it. The size is read in a pre-draw
     * callback because view dimensions are only set after layout.
     */
    private void showBanner() {
        bannerVisible = true;
        final AdvtContainer container = ads.get(AdvtType.BANNER);
        final int index = container.getCurrentIndex();
        final int size = container.getAds().size();
        for (int i = 0; i < size; i++) {
            if (index != i) {
                getBanner(i).hide();
            }
        }
        Banner banner = getBanner(index);
        if (banner != null) {
            banner.show();
            runPreDraw((View) banner.getView(), () -> updateBannerSize(banner, bannerSizeListener));
        }
    }

    private List<Advt> getBanners() {
        return ads.get(AdvtType.BANNER).getAds();
    }

    private Banner getBanner(int index) {
        return (Banner) getBanners().get(index);
    }

    private Banner getCurrentBanner() {
        return (Banner) getCurrentAdvt(AdvtType.BANNER);
    }

    private Advt getCurrentAdvt(AdvtType type) {
        return ads.get(type).currentAdvt();
    }

    private void onBannerLoaded(Banner loadedBanner) {
        if (isBannerVisible()) {
            showBanner();
        }
    }

    /**
     * A non-default ad fails over at once to the container's next ad with the stored params. A
     * failed default ad, unless it is rewarded video, is retried after RELOAD_DELAY through a
     * tracked ReloadAction. A failed banner also reports its current view size.
     */
    private void onAdvtFailToLoad(Advt advt) {
        final AdvtType type = advt.getType();
        if (!advt.isDefault()) {
            ads.get(type).setIndexToNext();
            loadAdvt(type, getAdvtParamsByType(type));
        } else if (advt.getType() != AdvtType.REWARDED_VIDEO) {
            final ReloadAction action = new ReloadAction(advt.getType());
            reloadActions.add(action);
            reloadHandler.postDelayed(action, RELOAD_DELAY);
        }
        if (type == AdvtType.BANNER && advt instanceof Banner) {
            updateBannerSize((Banner) advt, bannerSizeListener);
        }
    }

    private View getBannerView(Advt advt) {
        if (advt instanceof Banner) {
            return (View) ((Banner) advt).getView();
        } else {
            return null;
        }
    }

    /**
     * Every public entry point that needs a container calls this first, so a missing type fails
     * with a clear message.
     */
    private void ensureValidAdType(AdvtType advtType) {
        if (!hasAdvtByType(advtType)) {
            throw new IllegalStateException(
                    "Have no " + advtType.name() + ", call #addAdvt(Advt) or" +
                            "#addAllAdvt(Advts...) first"
            );
        }
    }

    /**
     * Delayed reload posted after a default ad fails. It is kept in reloadActions so
     * pause can remove it from the handler.
     */
    class ReloadAction implements Runnable {

        private AdvtType type;

        ReloadAction(AdvtType type) {
            this.type = type;
        }

        @Override
        public void run() {
            // Reads the params when it runs, not when it is posted, so a loadAdvt in between
            // changes which params are used.
            loadAdvt(type, getAdvtParamsByType(type));
        }
    }

    /**
     * Declared here but set in the constructor, so they are ready before any callback can post a
     * reload.
     */
    private Handler reloadHandler;
    private List<Runnable> reloadActions;
}
