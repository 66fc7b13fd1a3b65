package com.dradario.robolectric;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Renderer stand-in (there is no GPU under Robolectric): the shadow of libGDX's AndroidGraphics
 * that installs a GL stand-in instead of touching EGL, and that pauses and destroys on the
 * calling thread instead of waiting for a render thread that does not exist.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @RealObject
    private AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void logConfig(EGLConfig config) {
    }

    @Implementation
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GL20 gl20 = GlStandIn.gl20();
        real.setGL20(gl20);
        Gdx.gl = gl20;
        Gdx.gl20 = gl20;
        set("width", real.getView().getRootView().getWidth() > 0 ? real.getView().getRootView().getWidth() : GdxFrames.WIDTH);
        set("height", real.getView().getRootView().getHeight() > 0 ? real.getView().getRootView().getHeight() : GdxFrames.HEIGHT);
        set("lastFrameTime", System.nanoTime());
    }

    /** The frame that the render thread would run next does the pausing. */
    @Implementation
    protected void pause() {
        set("running", false);
        set("pause", true);
        real.onDrawFrame(GlStandIn.gl10());
    }

    @Implementation
    protected void destroy() {
        set("destroy", true);
        real.onDrawFrame(GlStandIn.gl10());
    }

    private void set(String name, Object value) {
        try {
            Field field = AndroidGraphics.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(real, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
