// Stand-in for libGDX's Android backend (gdx-backend-android). Its GL view cannot run here (no EGL,
// no surface), so the game goes to libGDX's headless backend instead, started once the view has its
// size as the GL surface would be: a GL that draws nothing, a graphics of the view's size, and an
// input that hands the view's touches to the processor the game sets, on the game's thread.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class AndroidApplication extends Activity {
	private ApplicationListener listener;
	private HeadlessApplication headless;
	private InputProcessor processor;

	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.listener = listener;
		return new View(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				if (headless == null && w > 0 && h > 0) start(this);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				final int x = (int) event.getX(), y = (int) event.getY(), action = event.getActionMasked();
				if (headless != null) headless.postRunnable(() -> {
					if (processor == null) return;
					if (action == MotionEvent.ACTION_DOWN) processor.touchDown(x, y, 0, 0);
					else if (action == MotionEvent.ACTION_UP) processor.touchUp(x, y, 0, 0);
					else if (action == MotionEvent.ACTION_MOVE) processor.touchDragged(x, y, 0);
				});
				return true;
			}
		};
	}

	private void start(final View view) {
		headless = new HeadlessApplication(new ApplicationListener() {
			@Override
			public void create() {
				// HeadlessApplication puts its mock graphics and input in Gdx before create runs.
				Gdx.gl = Gdx.gl20 = noDrawingGl();
				Gdx.graphics = new MockGraphics() {
					@Override public int getWidth() { return view.getWidth(); }
					@Override public int getHeight() { return view.getHeight(); }
					@Override public int getBackBufferWidth() { return view.getWidth(); }
					@Override public int getBackBufferHeight() { return view.getHeight(); }
				};
				Gdx.input = new MockInput() {
					@Override public void setInputProcessor(InputProcessor p) { processor = p; }
					@Override public InputProcessor getInputProcessor() { return processor; }
				};
				listener.create();
			}

			@Override public void resize(int width, int height) { listener.resize(view.getWidth(), view.getHeight()); }
			@Override public void render() { listener.render(); }
			@Override public void pause() { listener.pause(); }
			@Override public void resume() { listener.resume(); }
			@Override public void dispose() { listener.dispose(); }
		});
	}

	// Every handle is non-zero, every shader compiles and links, and a program has no active
	// uniforms or attributes.
	private static GL20 noDrawingGl() {
		final int[] handles = {0};
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			Class<?> type = method.getReturnType();
			if ((method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
				int pname = (Integer) args[1];
				((IntBuffer) args[2]).put(0, pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
			}
			if (type == int.class) return ++handles[0];
			if (type == boolean.class) return false;
			if (type == float.class) return 0f;
			if (type == String.class) return "";
			return null;
		});
	}

	public ApplicationListener getApplicationListener() {
		return listener;
	}

	public Context getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Like the real backend, the game is disposed of with the activity.
		if (headless != null) headless.exit();
	}
}
