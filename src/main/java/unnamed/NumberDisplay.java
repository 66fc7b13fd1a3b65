package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// A Number Display UI Group
public final class NumberDisplay extends Group {
    private TextureRegion[] digits;
    private TextureRegion[] digitRegions;
    private int value, digitCount;

    public NumberDisplay(TextureRegion[] digits) {
        this.digitRegions = digits;
    }

    /**
     * Values above 999 leave the display empty with width 0.
     */
    public final void setValue(int value) {
        this.clearChildren();
        this.setWidth(0);
        if (value > 999) {
            return;
        }
        this.value = value;
        int mod = this.value;

        /* Number of digits in value (capped at 3 digits total) */
        this.digitCount = Integer.toString(mod).length();
        this.digits = new TextureRegion[this.digitCount];

        // Each pass stores the last remaining digit, so index 0 ends up most significant. For
        // example, 123 gives [1, 2, 3], and 0 gives [0].
        do {
            if(mod >= 100)
                this.digits[2] = this.digitRegions[mod % 10];
            if(mod <100 && mod >= 10)
                this.digits[1] = this.digitRegions[mod % 10];
            if(mod <10)
                this.digits[0] = this.digitRegions[mod %10];
            mod /= 10;
        } while (mod > 0);


        float kerningOffset = 0.0F;
        for (int i = 0; i < this.digitCount; i++) {
            Image img = new Image(this.digits[i]);
            float w = img.getWidth();
            // Width sums the digit widths only; the 5-unit gaps between digits are not included.
            this.setWidth(this.getWidth() + w);
            this.setHeight(img.getHeight());
            img.setX(kerningOffset);
            kerningOffset += w + 5.0F;
            this.addActor(img);
        }
    }
}
