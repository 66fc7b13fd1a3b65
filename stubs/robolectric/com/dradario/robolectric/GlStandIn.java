/*
 * Answers GL20 and GL10 proxy calls without drawing: unlike real OpenGL, every shader compiles and
 * every program links, gen and create calls count names up from 1, and other queries answer zero,
 * empty or false.
 */
package com.dradario.robolectric;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer stand-in: GL objects that draw nothing. New names for every object made; shaders
 * compile and programs link; every other query answers 0 (so a shader has no active attributes
 * or uniforms to look up).
 */
final class GlStandIn implements InvocationHandler {
    private final AtomicInteger names = new AtomicInteger(1);

    private GlStandIn() {
    }

    static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new GlStandIn());
    }

    static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, new GlStandIn());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
            int query = (Integer) args[1];
            ((IntBuffer) args[2]).put(0, query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }
        Class<?> type = method.getReturnType();
        if (type == int.class) {
            return name.startsWith("glGen") || name.startsWith("glCreate") ? names.getAndIncrement() : 0;
        }
        if (type == String.class) {
            return "";
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
