/*
 * Forwards carousel selection and click positions to two functions given at construction, so
 * callers can pass plain lambdas instead of implementing SelectionListener.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DelegatingSelectionListener implements Carousel.SelectionListener {
    final Function1<? super Integer, Unit> onSelected;
    final Function1<? super Integer, Unit> onClicked;

    public DelegatingSelectionListener(Function1<? super Integer, Unit> onSelected, Function1<? super Integer, Unit> onClicked) {
        super();
        this.onSelected = onSelected;
        this.onClicked = onClicked;
    }

    @Override
    public final void onItemSelected(int position) {
        this.onSelected.invoke(position);
    }

    @Override
    public final void onItemClicked(int position) {
        this.onClicked.invoke(position);
    }
}
