package com.dradario.android.advt;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one type, by priority; one of them is current, and a failed one hands over to the
 * next.
 */
class AdvtContainer {
    private final List<Advt> ads = new ArrayList<>();
    private int currentIndex;
    private boolean enabled = true;

    void addAdvt(Advt advt) {
        int index = 0;
        while (index < ads.size() && ads.get(index).priority <= advt.priority) {
            index++;
        }
        ads.add(index, advt);
    }

    List<Advt> getAds() {
        return ads;
    }

    boolean hasAds() {
        return !ads.isEmpty();
    }

    Advt currentAdvt() {
        return ads.isEmpty() ? null : ads.get(currentIndex);
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setIndexToNext() {
        currentIndex = (currentIndex + 1) % ads.size();
    }

    void resetIndex() {
        currentIndex = 0;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Hides every banner of the container and reports it as having no size.
     */
    void hide(Banner.OnSizeChangedListener listener) {
        for (Advt advt : ads) {
            if (advt instanceof Banner) {
                ((Banner) advt).hide();
                if (listener != null) {
                    listener.onSizeChanged((Banner) advt, 0, 0);
                }
            }
        }
    }

    void resume(Activity activity) {
        for (Advt advt : ads) advt.resume(activity);
    }

    void pause() {
        for (Advt advt : ads) advt.pause();
    }

    void destroy() {
        for (Advt advt : ads) advt.destroy();
    }
}
