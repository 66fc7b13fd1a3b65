/*
 * Keeps one lazily compiled shader for distance-field text, whose fragment stage treats the
 * texture alpha as a distance and maps it to coverage with smoothstep between u_lower and u_upper;
 * setSmoothing and setAlpha write those uniforms, and dispose clears the instance so the next
 * getInstance compiles a fresh program.
 */
package unnamed;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

public final class DistanceFieldShader extends ShaderProgram {
  private static DistanceFieldShader instance;

  private DistanceFieldShader() {
    // The vertex stage only projects the position and passes texture coordinates and color on; the
    // fragment stage keeps the vertex color's rgb and scales the smoothstep result by u_alpha.
    super("uniform mat4 u_projTrans;\r\n\r\nattribute vec4 a_position;\r\nattribute vec2 a_texCoord0;\r\nattribute vec4 a_color;\r\n\r\nvarying vec4 v_color;\r\nvarying vec2 v_texCoord;\r\n\r\nvoid main() {\r\ngl_Position = u_projTrans * a_position;\r\nv_texCoord = a_texCoord0;\r\nv_color = a_color;\r\n}",
        "#ifdef GL_ES\r\n#define LOWP lowp\r\nprecision mediump float;\r\n#else\r\n#define LOWP\r\n#endif\r\n\r\nuniform sampler2D u_texture;\r\nuniform float u_lower;\r\nuniform float u_upper;\r\nuniform float u_alpha;\r\n\r\nvarying LOWP vec4 v_color;\r\nvarying vec2 v_texCoord;\r\n\r\nvoid main() {\r\nfloat distance = texture2D(u_texture, v_texCoord).a;\r\nfloat alpha = smoothstep(u_lower, u_upper, distance);\r\ngl_FragColor = vec4(v_color.rgb, alpha * u_alpha);\r\n}");
    if (!isCompiled())
      throw new RuntimeException("Shader compilation failed:\n" + getLog());
  }

  public static DistanceFieldShader getInstance() {
    if (instance == null)
      instance = new DistanceFieldShader();
    return instance;
  }

  /**
   * Uniforms are written to the currently bound GL program, so call this while the shader is set
   * on the batch.
   */
  public static void setSmoothing(float smoothing) {
    DistanceFieldShader shader = getInstance();
    // Smoothing 0.125 gives halfWidth 0.0625, so u_lower 0.4375 and u_upper 0.5625; any value
    // above 1 clamps to the full 0 to 1 ramp.
    float halfWidth = MathUtils.clamp(smoothing, 0.0F, 1.0F) * 0.5F;
    shader.setUniformf("u_lower", 0.5F - halfWidth);
    shader.setUniformf("u_upper", 0.5F + halfWidth);
  }

  public static void setAlpha(float alpha) {
    getInstance().setUniformf("u_alpha", alpha);
  }

  public final void dispose() {
    super.dispose();
    instance = null;
  }
}
