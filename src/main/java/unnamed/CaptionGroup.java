/*
 * Wraps one ShaderLabel in a Group sized to the label, with the origin at its center so scaling
 * grows it around the middle.
 */
package unnamed;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/**
 * A group wrapper for adding a ShaderLabel
 */
public final class CaptionGroup extends Group {
    private ShaderLabel label;
    private int alignFlag = Align.center;

    public CaptionGroup (CharSequence text, ShaderLabel.ShaderLabelStyle style) {
        this.label = new ShaderLabel(text, style);

        addActor(this.label);
        setSize(this.label.getWidth(), this.label.getHeight());
        setOrigin(alignFlag);
    }
}
