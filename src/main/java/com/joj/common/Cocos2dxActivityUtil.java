package com.joj.common;

import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lua.TarneebActivity;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxActivityUtil {

	private static final Handler uiHandler = new Handler(Looper.getMainLooper());
	private static final List<Runnable> pendingOnResumed = new ArrayList<>();
	private static boolean resumed;

	public static void runOnUiThreadDelay(Runnable runnable, long delayMs) {
		uiHandler.postDelayed(runnable, delayMs);
	}

	// TarneebActivity 处于 resumed 时立即执行，否则等它下次 onResume
	public static void runOnResumed(Runnable runnable) {
		if (resumed) {
			runnable.run();
		} else {
			pendingOnResumed.add(runnable);
		}
	}

	public static void runOnGLThreadDelay(final Runnable runnable, long delayMs) {
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TarneebActivity.getContext().runOnGLThread(runnable);
			}
		}, delayMs);
	}

	public static void setResumed(boolean isResumed) {
		resumed = isResumed;
		if (resumed) {
			List<Runnable> ready = new ArrayList<>(pendingOnResumed);
			pendingOnResumed.clear();
			for (Runnable runnable : ready) {
				runnable.run();
			}
		}
	}
}
