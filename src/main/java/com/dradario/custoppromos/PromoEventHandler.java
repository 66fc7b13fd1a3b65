/*
 * Decides whether a named event should trigger a promo, given the impression count held by a
 * Counter. check first requires the event name to match exactly. It then applies the configured
 * PromoComparator to the count and a limit, either directly or, when a start index is set, only
 * from that start onward.
 */
package com.dradario.custoppromos;

public class PromoEventHandler {
    public final PromoConstants.PromoComparator mEventComparator;
    public final String     mEventName;
    public final int        mImpressionIndex;
    public final int        mImpressionStartIndex;

    public PromoEventHandler(String eventName, int impressionStartIndex, int impressionLimit, PromoConstants.PromoComparator comparator) {
        mEventComparator = comparator;
        mEventName = eventName;
        mImpressionStartIndex = impressionStartIndex;
        // The limit passed in is stored as mImpressionIndex and is the comparator's second
        // operand.
        mImpressionIndex = impressionLimit;
    }

    public String getEventName() {
        return mEventName;
    }

    public boolean check(String event, Counter counter) {
        if (event == null) {
            throw new IllegalArgumentException();
        }

        if (mEventName == null) {
            throw new IllegalStateException();
        }

        boolean result;
        if (!mEventName.equals(event)) {
            return false;
        }

        int promoIndex = counter.get();
        // A start index of -1 means no offset, so the count is compared as it is.
        if (mImpressionStartIndex == -1) {
            result = mEventComparator.invoke(promoIndex, mImpressionIndex);
        } else {
            // Counts below the start never fire, whatever the comparator.
            if (mImpressionStartIndex > promoIndex) {
                return false;
            }

            if (mEventComparator == PromoConstants.PromoComparator.Mod) {
                // With a start set, Mod fires at the start itself and then every limit impressions
                // after it. Start 2 and limit 3 fire at counts 2, 5 and 8, while 4 does not,
                // because (4 - 2) % 3 is 2.
                if (promoIndex == mImpressionStartIndex) {
                    return true;
                }
                result = mEventComparator.invoke(promoIndex - mImpressionStartIndex, mImpressionIndex);
            } else {
                result = mEventComparator.invoke(promoIndex, mImpressionIndex);
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "PromoEventHandler{" +
                "mEventComparator=" + mEventComparator +
                ", mEvent=" + mEventName +
                ", mImpressionIndex=" + mImpressionIndex +
                '}';
    }

}
