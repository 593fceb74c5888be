/*
 * Drives ActivitySettings: showing and clearing the "img" cache, and the version check against the
 * test server in both outcomes. The first test opens settings from the drawer and builds the
 * activity from the intent the main screen recorded, since Robolectric records starts instead of
 * running them. The version tests poll for a toast or a dialog, then follow the download to the
 * installer intent.
 */
package com.solrodex.huapan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.solrodex.huapan.Analyze.ClearCacheDataLoader;
import com.valrevio.fesd77.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class SettingsTest extends MainScreenTestBase {
	/** Settings from the drawer shows the img cache size in MB and clearing it shows the new size. */
	@Test
	public void settingsShowsAndClearsTheImageCache() {
		MainActivity main = startMain();
		waitForNetworkIdle();
		// The entry is a 1024 × 1024 ARGB_8888 bitmap, 1024 × 1024 × 4 = 4,194,304 bytes of
		// pixels; the assertion below expects at least that much on disk.
		ACache.get(main, "img").put("http://img.newsapp.example/big.png", Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888));
		main.findViewById(R.id.img_menu).performClick();
		main.findViewById(R.id.cmd_settings).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivitySettings.class.getName(), started.getComponent().getClassName());
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, started).setup().get();

		TextView size = settings.findViewById(R.id.tv_cache_size);
		assertTrue(ACache.getCacheSize(settings, "img") >= 4 * 1024 * 1024);
		// The expected label is made with Byte2MB, so the test does not fix its format; "0.0MB"
		// does pin the label for an empty cache.
		assertEquals(ClearCacheDataLoader.Byte2MB(ACache.getCacheSize(settings, "img")), size.getText().toString());
		settings.findViewById(R.id.view_clear_cache).performClick();
		assertEquals(0, ACache.getCacheSize(settings, "img"));
		assertEquals("0.0MB", size.getText().toString());
	}

	/** When this build is the newest, checking for a new version says so. */
	@Test
	public void checkNewVersionWhenUpToDate() {
		// Since the up-to-date toast is expected and no dialog, the reported version 309, "3.0.9",
		// must not be newer than the build under test.
		server.setNewestVersion(309, "3.0.9");
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		settings.findViewById(R.id.view_check_new_version).performClick();
		waitFor("the toast", () -> "您已经安装了最新版本。".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A newer version is offered; accepting downloads the APK from the server and opens the installer. */
	@Test
	public void checkNewVersionDownloadsAndInstalls() throws Exception {
		// Without setNewestVersion the server offers a newer version, which the message check
		// finds as "3.1.0".
		ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		settings.findViewById(R.id.view_check_new_version).performClick();
		waitFor("the install question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("3.1.0"));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued, so the getNextStartedActivity that follows returns that
		// same installer intent.
		waitFor("the installer", () -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file must match, byte for byte, the APK the stub server serves from this
		// path, read relative to the working directory.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/download/huapan-310.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
