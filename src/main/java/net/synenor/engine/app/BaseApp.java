/*
 * A subclass supplies the hooks. onCreate runs onSetup first, so the virtual size, frame time,
 * title and dithering are known before the frame bitmap, paint and view are made. It then runs
 * onInitApp and starts the loop on the main thread's handler. The loop, touch and key handlers all
 * act on the screen ScreenManager reports as current, so a null current screen gets only a cleared
 * frame, and its input is ignored. The static context and instance point at the last activity
 * created, and exit stops the loop through the running flag.
 */
package net.synenor.engine.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import net.synenor.engine.core.Input;
import net.synenor.engine.core.Screen;
import net.synenor.engine.core.ScreenManager;
import net.synenor.engine.graphics.render.Renderer;
import net.synenor.engine.input.InputManager;
import net.synenor.ui.BaseScreen;

/**
 * The engine's activity. Every frameTime milliseconds it updates the shown screen and draws it into
 * a virtualWidth x virtualHeight bitmap, which its view shows scaled to the window. Touches reach
 * the screen in virtual coordinates, the back key calls the screen's onHide and other keys go to
 * the InputManager's listeners.
 */
public abstract class BaseApp extends Activity implements AudioManager.OnAudioFocusChangeListener {
	public static Context context = null;
	public static int virtualWidth = 800;
	public static int virtualHeight = 480;
	/** The window's size in pixels. */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/** Milliseconds between two frames. */
	public static int frameTime = 50;
	public static boolean dithering = false;
	/** 1 when the start screen hands on to the loading screen. */
	public static int loadingMode = 0;
	public static String title = null;
	public static String appName = null;

	private static BaseApp instance = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Renderer renderer = new Renderer();
	private final Input input = new Input();
	private final float[] lastX = new float[10];
	private final float[] lastY = new float[10];
	private Bitmap frame;
	private Canvas frameCanvas;
	private View view;
	private long lastFrame;
	private boolean running = false;

	/**
	 * Runs on the main thread. The delay counts from the end of each frame, so a frame takes
	 * frameTime plus the update and draw time. The delta is in seconds: 50 ms between runs gives
	 * 0.05. Once running is false the runnable returns without reposting itself, which ends the
	 * loop.
	 */
	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			BaseScreen screen = ScreenManager.getInstance().getCurrent();
			if (screen != null) {
				screen.updateWidgets((now - lastFrame) / 1000f);
			}
			lastFrame = now;
			drawFrame();
			handler.postDelayed(this, frameTime);
		}
	};

	/** Sets the virtual screen, the frame time and the first screens. */
	protected abstract void onSetup();

	/** Runs once the activity and its view exist. */
	protected abstract void onInitApp();

	protected abstract void onStartApp();

	protected abstract void onResumeApp();

	protected abstract void onPauseApp();

	protected abstract void onStopApp();

	protected abstract void onDestroyApp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;
		onSetup();
		// Screen mirrors the virtual size chosen in onSetup, so code that only sees Screen uses
		// the same dimensions.
		Screen.width = virtualWidth;
		Screen.height = virtualHeight;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		if (title != null) {
			setTitle(title);
		}
		// The frame has a fixed virtual size. The view stretches it to its own size on every draw,
		// so the aspect ratio is not kept when the window's differs.
		frame = Bitmap.createBitmap(virtualWidth, virtualHeight, Bitmap.Config.ARGB_8888);
		frameCanvas = new Canvas(frame);
		// Bitmap filtering smooths the stretched frame.
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setDither(dithering);
		view = new View(this) {
			private final android.graphics.Rect area = new android.graphics.Rect();

			@Override
			protected void onDraw(Canvas canvas) {
				area.set(0, 0, getWidth(), getHeight());
				canvas.drawBitmap(frame, null, area, paint);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return touch(event);
			}
		};
		view.setFocusable(true);
		setContentView(view);
		onInitApp();
		// running is set only after onInitApp returns, and the first frame comes frameTime
		// milliseconds later.
		running = true;
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(loop, frameTime);
	}

	/** Draws the shown screen into the frame and has the view show it. */
	private void drawFrame() {
		renderer.beginFrame(frameCanvas);
		BaseScreen screen = ScreenManager.getInstance().getCurrent();
		if (screen != null) {
			screen.drawWidgets(renderer);
		}
		view.invalidate();
	}

	/** The last drawn frame, virtualWidth x virtualHeight. */
	public Bitmap getFrame() {
		return frame;
	}

	private boolean touch(MotionEvent event) {
		BaseScreen screen = ScreenManager.getInstance().getCurrent();
		if (screen == null) {
			return true;
		}
		// Maps view pixels to virtual ones. For example, a 1600 x 960 view gives 0.5 both ways, so
		// a touch at 400, 300 reaches the screen as 200, 150. A view not yet laid out (size 0)
		// keeps a scale of 1.
		float scaleX = view.getWidth() > 0 ? (float) virtualWidth / view.getWidth() : 1f;
		float scaleY = view.getHeight() > 0 ? (float) virtualHeight / view.getHeight() : 1f;
		int index = event.getActionIndex();
		int pointer = event.getPointerId(index);
		float x = event.getX(index) * scaleX;
		float y = event.getY(index) * scaleY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only pointer ids 0 to 9 have stored positions. A higher id still gets touchDown and
			// touchUp, but its moves are skipped.
			if (pointer < lastX.length) {
				lastX[pointer] = x;
				lastY[pointer] = y;
			}
			screen.touchDown(pointer, x, y, input);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every pointer, so each tracked pointer gets a drag. Its delta
			// is the change since its last stored position, which is then updated.
			for (int i = 0; i < event.getPointerCount(); i++) {
				int id = event.getPointerId(i);
				if (id >= lastX.length) {
					continue;
				}
				float mx = event.getX(i) * scaleX;
				float my = event.getY(i) * scaleY;
				screen.touchDragged(id, mx, my, mx - lastX[id], my - lastY[id], input);
				lastX[id] = mx;
				lastY[id] = my;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// For a cancel, only the pointer at the action index gets a touchUp.
			screen.touchUp(pointer, x, y, input);
			break;
		default:
			break;
		}
		// Always true, so the view keeps receiving the rest of each gesture.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on both down and up, so the system never finishes the activity
		// by itself; ending it is left to the screen's onHide, as StartScreen does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseScreen screen = ScreenManager.getInstance().getCurrent();
			if (screen != null) {
				screen.onHide();
			}
			return true;
		}
		// Other keys go to the InputManager first and fall back to the activity's default handling
		// only when it doesn't take them.
		return InputManager.getInstance().keyDown(keyCode) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return InputManager.getInstance().keyUp(keyCode) || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		onStartApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The app hook runs before the current screen hears of the resume.
		onResumeApp();
		BaseScreen screen = ScreenManager.getInstance().getCurrent();
		if (screen != null) {
			screen.onResume();
		}
	}

	@Override
	protected void onPause() {
		onPauseApp();
		super.onPause();
	}

	@Override
	protected void onStop() {
		onStopApp();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The flag and removeCallbacks together stop the loop before onDestroyApp, so no frame
		// runs during teardown.
		running = false;
		handler.removeCallbacks(loop);
		onDestroyApp();
		super.onDestroy();
	}

	/** Ends the application. */
	public static void exit() {
		if (instance != null) {
			// Clearing running stops the loop at its next run, even before the activity is
			// destroyed.
			instance.running = false;
			instance.finish();
		}
	}
}
