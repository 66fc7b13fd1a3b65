/*
 * Lays items out in a horizontal, endlessly wrapping row inside a scene2d group, and reports the
 * item that settles at the center through a SelectionListener. Drags move every item together by
 * the drag delta. Flings, taps and drag releases go through scrollTo, which slides all items by
 * one offset and calls onScrollFinished after 0.4 s. Any move sets the scrolling flag; while it is
 * set, act wraps items that leave the group around to the far end and fades them by their distance
 * from the center. onScrollFinished clears the flag and reports the index of the item nearest the
 * center.
 */
package unnamed;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class Carousel extends Group {
    private final PanGestureListener panListener;
    final ItemClickListener clickListener;
    SelectionListener listener;
    public final List<CarouselItem> items;
    /**
     * True from the first move until onScrollFinished runs; act does its wrapping and fading only
     * while it is set.
     */
    private boolean scrolling;
    private final float spacing;
    final CarouselConfig config;

    public Carousel(CarouselConfig config) {
        super();
        this.config = config;
        this.items = new ArrayList<>();
        this.panListener = new PanGestureListener();
        this.clickListener = new ItemClickListener();
        this.listener = config.listener;
        this.spacing = config.spacing;
        this.setSize(config.size.x, config.size.y);
        this.setPosition(config.position.x, config.position.y);
        this.addListener(this.panListener);
        this.addListener(this.clickListener);
        // Items are placed only after the size is set, because their x positions depend on the
        // group width.
        this.addItems(config.items);
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        if (this.scrolling) {
            // Wrapping shifts an item by the whole strip length, the item count times item width
            // plus spacing. With three items 300 wide and spacing 35 that is 1005. Each item's own
            // width stands in for every slot, so the strip length is only correct when all items
            // share one width.
            int itemsCount = this.items.size();

            // Wrap items that left the visible area around to the opposite end
            for (CarouselItem item : this.items) {
                float x = item.getX();
                float width = item.getWidth();
                if (x < -width) {
                    item.setX(item.getX() + (width * (float) itemsCount + this.spacing * (float) itemsCount));
                    continue;
                }
                if (x > this.getWidth()) {
                    item.setX(item.getX() - (width * (float) itemsCount + this.spacing * (float) itemsCount));
                }
            }

            float center = this.getWidth() * 0.5F;

            // Fade items out with their distance from the center
            for (CarouselItem item : this.items) {
                // Alpha is sineIn between 0.6 and 1, applied to center / distance * 0.6 clamped to
                // [0.6, 1]. With width 1136 the center is 568: an item 284 away gets 1.2, clamped
                // to 1, so alpha 1; an item 568 away gets 0.6 and alpha about 0.76. An exactly
                // centered item skips the division by zero.
                float distance = Math.abs(center - (item.getX() + item.getWidth() * 0.5F));
                float alpha = 1.0F;
                if (distance != 0.0F) {
                    alpha = Interpolation.sineIn.apply(0.6F, 1.0F,
                            MathUtils.clamp(center / distance * 0.6F, 0.6F, 1.0F));
                }
                item.getColor().a = alpha;
            }
        }
    }

    /**
     * Only the constructor calls this, on an empty list, so count equals the item's position in
     * the input. With width 1136, items 300 wide and spacing 35, centeredX is 418. The first item
     * sits at 418 and the second at 753; with three items the last goes to 83, left of the first.
     */
    private final void addItems(List<CarouselItem> newItems) {
        int idx = 0;

        for (CarouselItem item : newItems) {
            int nextIdx = idx + 1;
            boolean isLast = idx == newItems.size() - 1;
            this.addActor(item);
            int count = this.items.size();
            float centeredX = (this.getWidth() - item.getWidth()) * 0.5F;
            if (isLast) {
                // The last item goes to the left of the first one so it can be scrolled back to
                if (count == 0) {
                    item.setX(centeredX);
                } else if (count == 1) {
                    item.setX(centeredX + item.getWidth() + this.spacing);
                } else {
                    item.setX(centeredX - item.getWidth() - this.spacing);
                }
            } else {
                item.setX(count * (item.getWidth() + this.spacing) + centeredX);
            }
            this.items.add(item);
            idx = nextIdx;
        }
    }

    public final void scrollTo(CarouselItem item) {
        // The offset brings the item's center to the group's center. An item at 753, 300 wide, in
        // a 1136 group gives 568 - 753 - 150 = -335.
        float offset = this.getWidth() * 0.5F - item.getX() - item.getWidth() * 0.5F;
        // Clearing the group's actions drops any pending finish callback from an earlier scroll,
        // so only the latest scroll reports a selection.
        this.clearActions();
        this.addAction(
                Actions.delay(0.4F, Actions.run(new Runnable() {
                    @Override
                    public final void run() {
                        Carousel.onScrollFinished(Carousel.this);
                    }
                })));

        for (CarouselItem it : this.items) {
            // Each item's running moves are cleared before the new one starts, so the moves don't
            // add up and overshoot.
            it.clearActions();
            moveItem(this, it, offset, 0.0F, 0.4F, Interpolation.sineOut, 4);
        }
    }

    /**
     * Picks the item whose center is nearest the group's center. On a tie the earlier item wins,
     * because only a strictly smaller distance replaces it. Returns null when there are no items.
     */
    private final CarouselItem findCenteredItem() {
        Collection<Pair> centers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.items, 10));
        for (CarouselItem it : this.items) {
            centers.add(TuplesKt.to(it, it.getX() + it.getWidth() * 0.5F));
        }

        Iterator<Pair> iterator = centers.iterator();
        Pair closest;
        if (!iterator.hasNext()) {
            closest = null;
        } else {
            closest = iterator.next();
            Float minDistance = Float.valueOf(Math.abs(this.getWidth() * 0.5F
                    - ((Number) closest.getSecond()).floatValue()));

            while (iterator.hasNext()) {
                Pair candidate = iterator.next();
                Float distance = Float.valueOf(Math.abs(this.getWidth() * 0.5F
                        - ((Number) candidate.getSecond()).floatValue()));
                if (minDistance.compareTo(distance) > 0) {
                    closest = candidate;
                    minDistance = distance;
                }
            }
        }

        if (closest != null) {
            return (CarouselItem) closest.getFirst();
        }
        return null;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    private static void moveItem(Carousel carousel, CarouselItem item, float dx, float dy, float duration,
                                 Interpolation interpolation, int defaultsMask) {
        // Bit 2 zeroes dx, bit 4 zeroes dy, bit 8 sets the duration to 0.1 and bit 16 picks
        // linear. So pan's mask 24 gives a 0.1 s linear move, and scrollTo's mask 4 keeps its dx,
        // duration and easing.
        float moveX = (defaultsMask & 2) != 0 ? 0.0F : dx;
        float moveY = (defaultsMask & 4) != 0 ? 0.0F : dy;
        float moveDuration = (defaultsMask & 8) != 0 ? 0.1F : duration;
        if ((defaultsMask & 16) != 0) {
            interpolation = Interpolation.linear;
        }

        carousel.animateItem(item, moveX, moveY, moveDuration, interpolation);
    }

    private final void animateItem(CarouselItem item, float dx, float dy, float duration,
                                   Interpolation interpolation) {
        // Every move, whether a drag or a scroll, turns on wrapping and fading in act; only
        // onScrollFinished turns them off.
        this.scrolling = true;
        item.addAction(Actions.moveBy(dx, dy, duration, interpolation));
    }

    public static final void scrollToPrevious(Carousel carousel) {
        CarouselItem centered = carousel.findCenteredItem();
        // With exactly two items there is no wrap past the first one, so nothing happens while it
        // is centered. The index wraps, so stepping back from item 0 of five gives -1 + 5 = 4.
        if (centered != null && (carousel.items.size() != 2 || carousel.items.indexOf(centered) != 0)) {
            int index = carousel.items.indexOf(centered) - 1;
            CarouselItem previous;
            if (index >= 0) {
                previous = carousel.items.get(index);
            } else {
                List<CarouselItem> items = carousel.items;
                previous = items.get(index + items.size());
            }
            // The target is first placed flush left of the centered item, so a wrapped-around item
            // slides in from the adjacent slot and not from the far end.
            previous.setX(centered.getX() - carousel.spacing - previous.getWidth());
            carousel.scrollTo(previous);
        }
    }

    public static final void scrollToNext(Carousel carousel) {
        CarouselItem centered = carousel.findCenteredItem();
        // Mirrors scrollToPrevious: with two items, a centered second item blocks the move.
        // Stepping past the end wraps, so index 5 of five becomes 0.
        if (centered != null && (carousel.items.size() != 2 || carousel.items.indexOf(centered) != 1)) {
            int index = carousel.items.indexOf(centered) + 1;
            CarouselItem next;
            if (index < carousel.items.size()) {
                next = carousel.items.get(index);
            } else {
                List<CarouselItem> items = carousel.items;
                next = items.get(index - items.size());
            }
            next.setX(centered.getX() + centered.getWidth() + carousel.spacing);
            carousel.scrollTo(next);
        }
    }

    public static final void onScrollFinished(Carousel carousel) {
        carousel.scrolling = false;
        SelectionListener listener = carousel.listener;
        if (listener != null) {
            List<CarouselItem> items = carousel.items;
            CarouselItem centered = carousel.findCenteredItem();
            // With no items, findCenteredItem returns null and indexOf gives -1.
            listener.onItemSelected(items.indexOf(centered));
        }
    }

    public final class PanGestureListener extends ActorGestureListener {
        private boolean flinging;

        @Override
        public final void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            // Cancelling the click listener keeps a drag from ending as a tap.
            Carousel.this.clickListener.cancel();
            int size = Carousel.this.items.size();
            boolean ready = false;
            // Fewer than two items ignore drags. With two items, a drag is allowed when no item is
            // found as centered.
            if (size > 1) {
                if (size == 2) {
                    CarouselItem centered = Carousel.this.findCenteredItem();
                    if (centered != null) {
                        int index = Carousel.this.items.indexOf(centered);
                        // With two items, panning past either end is blocked
                        if ((index != 1 || !(deltaX < 0.0F)) && (index != 0 || !(deltaX > 0.0F))) {
                            ready = true;
                        }
                    } else {
                        ready = true;
                    }
                } else {
                    ready = true;
                }
            }

            if (ready) {
                // Group actions are cleared so that a pending finish callback from an earlier
                // scroll can't fire in the middle of a drag.
                Carousel.this.clearActions();
                for (CarouselItem item : Carousel.this.items) {
                    moveItem(Carousel.this, item, deltaX, 0.0F, 0.0F, null, 24);
                }
            }
        }

        @Override
        public final void fling(InputEvent event, float velocityX, float velocityY, int button) {
            if (Carousel.this.items.size() > 1) {
                // Only flings faster than 1000 units per second along x count: a rightward fling
                // shows the previous item and a leftward one shows the next. The flag tells
                // touchUp not to snap.
                if (velocityX > 1000.0F) {
                    this.flinging = true;
                    Carousel.scrollToPrevious(Carousel.this);
                    return;
                }
                if (velocityX < -1000.0F) {
                    this.flinging = true;
                    Carousel.scrollToNext(Carousel.this);
                }
            }
        }

        @Override
        public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // After a fling the scroll is already running, so touchUp only resets the flag and
            // cancels any click. Otherwise it snaps the nearest item to the center unless that
            // item is already exactly centered.
            boolean wasFlinging = this.flinging;
            if (wasFlinging) {
                this.flinging = false;
                Carousel.this.clickListener.cancel();
                return;
            }
            if (!wasFlinging) {
                CarouselItem centered = Carousel.this.findCenteredItem();
                if (centered != null
                        && centered.getX() + centered.getWidth() * 0.5F != Carousel.this.getWidth() * 0.5F) {
                    Carousel.this.scrollTo(centered);
                }
            }
        }
    }

    /**
     * Carousel reads these fields in its constructor. The defaults are a 1136 by 640 group at the
     * origin, 35 units between items, no listener and no items.
     */
    public static final class CarouselConfig {
        final List<CarouselItem> items;
        public final Vector2 size;
        public final Vector2 position;
        public float spacing;
        public SelectionListener listener;

        public CarouselConfig() {
            items = new ArrayList<>();
            size = new Vector2(1136.0F, 640.0F);
            position = new Vector2(0.0F, 0.0F);
            spacing = 35.0F;
        }
    }

    /**
     * Each position is an index into the carousel's item order.
     */
    public interface SelectionListener {
        void onItemClicked(int position);

        void onItemSelected(int position);
    }

    public final class ItemClickListener extends ClickListener {
        @Override
        public final void clicked(InputEvent event, float x, float y) {
            // A tap on the centered item reports its index in config.items, which matches the
            // carousel's own order because the constructor adds those items in sequence. A tap on
            // any other item scrolls it to the center. Taps that land off the items are ignored.
            Actor target = event != null ? event.getTarget() : null;
            CarouselItem currentItem = Carousel.this.findCenteredItem();
            if (target instanceof CarouselItem) {
                if (Intrinsics.areEqual(target, currentItem)) {
                    SelectionListener listener = Carousel.this.listener;
                    if (listener == null) {
                        return;
                    }

                    listener.onItemClicked(Carousel.this.config.items.indexOf(target));
                } else {
                    Carousel.this.scrollTo((CarouselItem) target);
                }
            }
        }
    }
}
