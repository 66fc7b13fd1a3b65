package com.dradario.robolectric;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ScreenModel;
import unnamed.StageScreen;

/**
 * Renderer stand-in: does the GL thread's part for a libGDX activity under Robolectric. The
 * surface appears, then frames run with real time between them; touches reach the game view as
 * a device sends them.
 */
public final class GdxFrames {
    static final int WIDTH = 720;
    static final int HEIGHT = 1280;

    private final AndroidApplication app;
    private final AndroidGraphics graphics;
    private final GL10 gl = GlStandIn.gl10();
    private long lastFrame = System.currentTimeMillis();

    public GdxFrames(AndroidApplication app) {
        this.app = app;
        this.graphics = (AndroidGraphics) app.getGraphics();
    }

    /** The surface is created and sized: the game's create() and resize() run. */
    public GdxFrames start() {
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        return this;
    }

    /**
     * Robolectric's clock (which the instrumented backend reads) moves on with real time, so
     * frame times and the main thread's delayed messages are as on a device.
     */
    public void frame() {
        long now = System.currentTimeMillis();
        ShadowLooper.idleMainLooper(Math.max(0, now - lastFrame), TimeUnit.MILLISECONDS);
        lastFrame = now;
        graphics.onDrawFrame(gl);
        ShadowLooper.idleMainLooper();
    }

    /** Frames at about 60 a second for that long. */
    public void run(float seconds) {
        runUntil(() -> false, seconds);
    }

    /** Frames until the condition holds; false if it did not within that time. */
    public boolean runUntil(BooleanSupplier condition, float seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            frame();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The splash has faded and the game shows its first screen. */
    public boolean splashFinished() {
        try {
            Field preloader = game().getClass().getDeclaredField("preloaderTexture");
            preloader.setAccessible(true);
            return preloader.get(game()) == null && !game().getClass().getField("screenDrawEnabled").getBoolean(game());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public ScreenModel game() {
        return (ScreenModel) app.getApplicationListener();
    }

    public Stage stage() {
        return game().currentScreen instanceof StageScreen ? ((StageScreen) game().currentScreen).getStage() : null;
    }

    /** A tap in the middle of the actor. */
    public void tap(Actor actor) {
        press(actor, 0.1f);
    }

    /** Down in the middle of the actor, held for that long, then up. */
    public void press(Actor actor, float seconds) {
        Vector2 at = toScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        run(seconds);
        touch(MotionEvent.ACTION_UP, at.x, at.y);
        run(0.1f);
    }

    /** From the actor's point (x, y) by (dx, dy) world units, in small steps. */
    public void drag(Actor actor, float x, float y, float dx, float dy) {
        drag(actor, x, y, dx, dy, 0);
    }

    /** The same drag, taking about that many seconds: a slow one is no fling. */
    public void drag(Actor actor, float x, float y, float dx, float dy, float seconds) {
        Vector2 from = toScreen(actor, x, y);
        Vector2 to = toScreen(actor, x + dx, y + dy);
        touch(MotionEvent.ACTION_DOWN, from.x, from.y);
        frame();
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
            run(seconds / 10);
            frame();
        }
        touch(MotionEvent.ACTION_UP, to.x, to.y);
        run(0.1f);
    }

    private Vector2 toScreen(Actor actor, float x, float y) {
        return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** What the user would see: the screen with its actors, the Android views over it, a dialog. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Object screen = game().currentScreen;
        out.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
        if (stage() != null) {
            for (Actor actor : stage().getActors()) {
                describe(actor, out, "  ");
            }
        }
        out.append("views:\n");
        describe(app.getWindow().getDecorView(), out, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            describe(dialog.getWindow().getDecorView(), out, "  ");
        }
        return out.toString();
    }

    private static void describe(Actor actor, StringBuilder out, String indent) {
        if (!actor.isVisible()) {
            return;
        }
        out.append(indent).append(actor.getName() != null ? actor.getName() : actor.getClass().getSimpleName())
                .append(String.format(" at (%.0f, %.0f) %.0fx%.0f", actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight()));
        if (actor instanceof Label) {
            out.append(" \"").append(((Label) actor).getText()).append('"');
        }
        out.append('\n');
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                describe(child, out, indent + "  ");
            }
        }
    }

    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(view.getClass().getSimpleName()).append(" \"").append(((TextView) view).getText()).append("\"\n");
        } else if (!(view instanceof ViewGroup)) {
            out.append(indent).append(view.getClass().getSimpleName())
                    .append(String.format(" at (%d, %d) %dx%d", view.getLeft(), view.getTop(), view.getWidth(), view.getHeight())).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
