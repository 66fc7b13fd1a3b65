/*
 * Receives named promo events, and day events that carry a day number.
 */
package com.dradario.custoppromos;

public interface PromoOnEventListener {
    void onEvent(PromoEvent event);

    void onDayEvent(int day);
}
