package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ObtainImagePluginTest {

	private ActivityController<TarneebActivity> controller;
	private TarneebActivity activity;
	private Uri picture;

	@Before
	public void setUp() throws IOException {
		controller = Robolectric.buildActivity(TarneebActivity.class).setup();
		activity = controller.get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(activity.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(1000, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		picture = Uri.fromFile(file);
	}

	@Test
	public void openGalleryGivesLuaA250SquareJpeg() throws IOException {
		ObtainImagePlugin.openGallery(1);
		GalleryExample.pickAndCrop(activity, picture);
		assertCropped(1, 250);
	}

	@Test
	public void openUpGalleryGivesLuaA600SquareJpeg() throws IOException {
		ObtainImagePlugin.openUpGallery(2);
		GalleryExample.pickAndCrop(activity, picture);
		assertCropped(2, 600);
	}

	@Test
	public void withoutStorageLuaGetsNosdcardAndEachCallReleasesThePrevious() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ObtainImagePlugin.openGallery(3);
		ObtainImagePlugin.openUpGallery(4);
		GalleryExample.idle(50);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		List<String> log = luaLog("");
		assertEquals(List.of("call 3: nosdcard", "release 3", "call 4: nosdcard"), log.subList(log.size() - 3, log.size()));
	}

	@Test
	public void cancelledPickerStartsNoCropAndReportsNothing() {
		ObtainImagePlugin.openGallery(5);
		GalleryExample.idle(50);
		ShadowActivity host = shadowOf(activity);
		host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		GalleryExample.idle(300);
		assertNull(host.getNextStartedActivityForResult());
		assertEquals(List.of(), luaLog("call"));
	}

	@Test
	public void cropFinishedWhilePausedReachesLuaAfterResume() throws IOException {
		ObtainImagePlugin.openGallery(6);
		controller.pause();
		GalleryExample.pickAndCrop(activity, picture);
		assertEquals(List.of(), luaLog("call"));
		controller.resume();
		GalleryExample.idle(300);
		assertCropped(6, 250);
	}

	private static List<String> luaLog(String prefix) {
		return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().map(item -> item.msg)
				.filter(message -> message.startsWith(prefix)).collect(Collectors.toList());
	}

	private static void assertCropped(int listener, int size) throws IOException {
		List<String> calls = luaLog("call");
		assertEquals(1, calls.size());
		String[] call = calls.get(0).split(": ");
		assertEquals("call " + listener, call[0]);
		String path = call[1];
		// JPEG's start-of-image marker, FF D8
		assertArrayEquals(new byte[] { -1, -40 }, Arrays.copyOf(Files.readAllBytes(Paths.get(path)), 2));
		BitmapFactory.Options options = GalleryExample.bounds(path);
		assertEquals(size, options.outWidth);
		assertEquals(size, options.outHeight);
	}
}
