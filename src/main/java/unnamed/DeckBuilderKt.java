/*
 * Builds a Carousel by copying the given cards in order into a fresh CarouselConfig, then lets the
 * init callback adjust that config before the Carousel is constructed from it.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import java.util.Iterator;
import java.util.List;

public final class DeckBuilderKt {

    public static final Carousel buildDeck(List<CarouselItem> cards, Function1<? super Carousel.CarouselConfig, Unit> init) {
        Intrinsics.checkParameterIsNotNull(cards, "cards");
        Intrinsics.checkParameterIsNotNull(init, "init");

        Carousel.CarouselConfig config = new Carousel.CarouselConfig();
        Iterator<CarouselItem> iterator = cards.iterator();
        while (iterator.hasNext()) {
            CarouselItem card = iterator.next();
            // A null element throws before any carousel is built.
            Intrinsics.checkParameterIsNotNull(card, "card");
            config.items.add(card);
        }

        // Runs after the copy, so init sees every card already in items.
        init.invoke(config);
        return new Carousel(config);
    }
}
