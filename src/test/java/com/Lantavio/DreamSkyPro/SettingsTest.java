/*
 * Checks the settings screen under Robolectric. The keys the wallpaper reads must exist with the
 * right types and stored defaults, values chosen in dialogs must reach the wallpaper engine, and
 * the first start must send a shortcut broadcast and open the wallpaper chooser only once. The
 * about row must show its dialog. Each test reads the same shared preferences the activity writes,
 * and Host drives the taps and captures the scene output.
 */
package com.Lantavio.DreamSkyPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import colorpicker.ColorPickerPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Read through the application, so the assertions see what the activity commits under
		// SHARED_PREFS_NAME.
		prefs = app.getSharedPreferences(DreamskyLWPSettings.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Depth-first walk that collects seek bars in layout order, which is the order in which choose
	 * assigns its values.
	 */
	private static List<SeekBar> seekBars(View view, List<SeekBar> found) {
		if (view instanceof SeekBar)
			found.add((SeekBar) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				seekBars(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	/** Opens a row's dialog, moves its seek bars to the values given and presses OK. */
	private static void choose(DreamskyLWPSettings settings, String key, int... values) {
		Host.click(settings, key);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The i-th value goes to the i-th bar found, and more values than bars throws
		// IndexOutOfBoundsException.
		List<SeekBar> bars = seekBars(dialog.getWindow().getDecorView(), new ArrayList<SeekBar>());
		for (int i = 0; i < values.length; i++)
			bars.get(i).setProgress(values[i]);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void screenHasEveryKeyTheWallpaperReads() throws Exception {
		DreamskyLWPSettings settings = Robolectric.buildActivity(DreamskyLWPSettings.class).setup().get();
		// On the first start the preview title is "-" and its summary is empty; once firstStart is
		// false, as below, the summary is "-" as well.
		assertEquals("-", settings.findPreference("locationPreview").getTitle());
		assertEquals("", settings.findPreference("locationPreview").getSummary());
		for (String key : new String[] { "temp_format", "clock_format", "theme", "season", "weather", "screenWindows" })
			assertTrue(key, settings.findPreference(key) instanceof ListPreference && prefs.getString(key, null) != null);
		for (String key : new String[] { "temperature", "show_weather_icon", "clock", "weatherOption", "cloudOption", "weatherdoubleTap" })
			assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
		for (String key : new String[] { "temp_size", "temp_pos1", "temp_pos2", "clock_size", "clock_pos1", "clock_pos2", "seagull_count", "cloudCount" })
			assertTrue(key, settings.findPreference(key) instanceof SeekBarDialogPreference && prefs.getAll().get(key) instanceof Integer);
		assertTrue(settings.findPreference("color1") instanceof ColorPickerPreference);
		assertTrue(prefs.getAll().get("color2") instanceof Integer);
		assertEquals("800", prefs.getString("weather", null));
		assertEquals(50, prefs.getInt("cloudCount", 0));

		// temp_size stores progress plus the preference's min, so progress 15 being read back as
		// 20 means its XML min is 5.
		choose(settings, "temp_size", 15);
		// The color dialog has four bars, set here to 255, 51, 102 and 153, which the engine sends
		// comma-joined as SendMColor.
		choose(settings, "color1", 255, 51, 102, 153);
		assertEquals(20, prefs.getInt("temp_size", 0));
		// listen runs before attach, so the engine's start-up messages are in the buffer that last
		// searches.
		Host.listen();
		Host.attach(Robolectric.buildService(DreamskyLWP.class).create().get(), false);
		assertEquals("20", Host.last("SendTempSize"));
		assertEquals("255,51,102,153", Host.last("SendMColor"));

		// Clearing firstStart and building a new activity checks the screen as it looks on a later
		// start.
		prefs.edit().putBoolean("firstStart", false).commit();
		settings = Robolectric.buildActivity(DreamskyLWPSettings.class).setup().get();
		assertEquals("-", settings.findPreference("locationPreview").getTitle());
		assertEquals("-", settings.findPreference("locationPreview").getSummary());
	}

	@Test
	public void buttonOpensChooserAndFirstStartAddsShortcutOnce() throws Exception {
		ActivityController<DreamskyLWPSettings> first = Robolectric.buildActivity(DreamskyLWPSettings.class).setup();
		assertEquals("1", prefs.getString("temp_format", ""));
		assertEquals("123", prefs.getString("clock_format", ""));
		first.pause().stop().destroy();
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(DreamskyLWPSettings.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(prefs.getBoolean("firstStart", true));

		// A second full lifecycle with firstStart false starts nothing and sends no broadcast, so
		// the broadcast count stays at 1.
		Robolectric.buildActivity(DreamskyLWPSettings.class).setup().pause().stop().destroy();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());

		// With firstStart set again, the button alone opens the chooser once, clears firstStart
		// and finishes the screen.
		prefs.edit().putBoolean("firstStart", true).commit();
		DreamskyLWPSettings settings = Robolectric.buildActivity(DreamskyLWPSettings.class).setup().get();
		Preference button = settings.findPreference("button");
		// Calls the listener directly instead of tapping the row.
		button.getOnPreferenceClickListener().onPreferenceClick(button);
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertFalse(prefs.getBoolean("firstStart", true));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutRowOpensItsDialog() {
		DreamskyLWPSettings settings = Robolectric.buildActivity(DreamskyLWPSettings.class).setup().get();
		Host.click(settings, "about");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Compares the message with the string resource, so the check follows any change to that
		// text.
		assertEquals(settings.getString(R.string.aboutDialogMessage),
				shadowOf((AlertDialog) dialog).getMessage().toString());
	}
}
