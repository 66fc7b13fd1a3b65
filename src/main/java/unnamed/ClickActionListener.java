/*
 * Adapts a no-argument function to a scene2d click listener, invoking it on every click and
 * discarding its result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public final class ClickActionListener extends ClickListener {
    final Function0 action;

    public ClickActionListener(Function0 action) {
        super();
        this.action = action;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        this.action.invoke();
    }
}
