/*
 * Draws a Label through the distance-field shader when given a ShaderLabelStyle: setStyle swaps
 * Label's private style and cache by reflection for a ShaderFontCache, whose draw binds
 * DistanceFieldShader, sets its uniforms and then restores the batch's default shader. draw paints
 * the background, an optional offset shadow, then the text, reusing one cache for both passes.
 */
package unnamed;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Field;

public final class ShaderLabel extends Label {
  private static final Color tempColor = new Color();
  DistanceFieldShader shader;
  private final Vector2 shadowOffset = new Vector2(0.0F, -1.0F);
  private boolean hasShadow;

  public ShaderLabel(CharSequence text, Label.LabelStyle style) {
    // Label's constructor calls the overridden setStyle before this class's field initializers
    // run; shader has no initializer, so the value set there survives.
    super(text, style);
  }

  public final void setStyle(Label.LabelStyle style) {
    if (style == null)
      throw new IllegalArgumentException("style cannot be null.");
    if (style.font == null)
      throw new IllegalArgumentException("Missing LabelStyle font.");
    boolean shaderStyle = style instanceof ShaderLabelStyle;
    if (shaderStyle)
      try {
        // Label keeps its style and font cache private, so they are replaced via reflection
        Field styleField = Label.class.getDeclaredField("style");
        styleField.setAccessible(true);
        styleField.set(this, style);
        Field cacheField = Label.class.getDeclaredField("cache");
        cacheField.setAccessible(true);
        cacheField.set(this, new ShaderFontCache(style.font, style.font.usesIntegerPositions(), 0.125F));
        invalidateHierarchy();
      } catch (Exception e) {
        e.printStackTrace();
        // On failure the style falls through to the ordinary Label path below.
        shaderStyle = false;
      }
    if (!shaderStyle)
      super.setStyle(style);
  }

  public final void draw(Batch batch, float parentAlpha) {
    validate();
    Color color = tempColor.set(getColor());
    color.a *= parentAlpha;
    Label.LabelStyle style = getStyle();
    BitmapFontCache cache = getBitmapFontCache();
    if (style.background != null) {
      batch.setColor(color.r, color.g, color.b, color.a);
      style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
    }
    if (this.hasShadow) {
      Color shadowColor = style.font.getColor();
      shadowColor.a *= parentAlpha;
      Color shadowTint;
      if ((style instanceof ShaderLabelStyle)) {
        shadowTint = ((ShaderLabelStyle)style).tintColor;
      } else {
        shadowTint = style.fontColor;
      }
      if (shadowTint != null)
        shadowColor.mul(shadowTint);
      cache.tint(shadowColor);
      // The shadow sits shadowOffset away, one unit below by default; the cache is moved back
      // before the main pass.
      cache.setPosition(getX() + this.shadowOffset.x, getY() + this.shadowOffset.y);
      // Shadow alpha is multiplied by the label's alpha, so fading the label fades its shadow too.
      cache.draw(batch, shadowColor.a * color.a);
    }
    if (style.fontColor != null)
      color.mul(style.fontColor);
    cache.tint(color);
    cache.setPosition(getX(), getY());
    cache.draw(batch, color.a);
  }

  public static final class ShaderLabelStyle extends Label.LabelStyle {
    public Color tintColor;

    public ShaderLabelStyle() {
    }

    public ShaderLabelStyle(BitmapFont font, Color color) {
      super(font, color);
    }
  }

  final class ShaderFontCache extends BitmapFontCache {
    private float smoothing;

    public ShaderFontCache(BitmapFont font, boolean integerPositions, float smoothing) {
      super(font, integerPositions);
      shader = DistanceFieldShader.getInstance();
      this.smoothing = 0.125F;
    }

    public final void draw(Batch batch, float alpha) {
      if (shader != null) {
        // Flushes glyphs already queued so they render with the previous shader.
        batch.flush();
        batch.setShader(shader);
        // Set after setShader so the uniforms land on the now bound program.
        DistanceFieldShader.setAlpha(alpha);
        DistanceFieldShader.setSmoothing(smoothing);
      }
      super.draw(batch);
      // null restores the batch's default shader for whatever is drawn next.
      batch.setShader(null);
    }
  }
}
