/*
 * Holds the shared setup and helpers for the Robolectric tests. Before each test it mounts the
 * card and starts the host. The helpers launch the activity, with or without jp.db copied onto the
 * card, press menu items, read the listed rows, and wait for background dialogs. All of them work
 * on the activity's real views and window rather than on its fields.
 */
package fr.jp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.Window;

import dicthost.DictionaryHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The host's part of a start: the SD card mounted and the stand-in dictionary host running. */
@RunWith(RobolectricTestRunner.class)
public abstract class EdictTestBase
{
	@Before
	public void mountSdCardAndStartHost() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DictionaryHost.start();
	}

	static File sdDatabase()
	{
		// This is the path where the tests expect the activity to look for its database.
		return new File(Environment.getExternalStorageDirectory(), "jp.db");
	}

	/** Launches with the host's jp.db already on the SD card. */
	static EdictActivity launchWithDictionary() throws Exception
	{
		// Files.copy throws if jp.db already exists, so call this at most once per test.
		Files.copy(DictionaryHost.database.toPath(), sdDatabase().toPath());
		return launch();
	}

	static EdictActivity launch()
	{
		// setup() takes the activity through create, start, resume and making it visible, as a
		// real launch does.
		return Robolectric.buildActivity(EdictActivity.class).setup().get();
	}

	/** Chooses an item of the options menu (or of one of its submenus) as a user does. */
	static boolean chooseMenuItem(EdictActivity activity, int id)
	{
		// Going through the options panel runs the activity's menu callback, as a tap does. The
		// result is whether the item was handled.
		return activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	/** The latin column of each row that the list shows. */
	static List<String> listed(EdictActivity activity)
	{
		List<String> latin = new ArrayList<String>();
		for (int i = 0; i < activity.getListView().getCount(); i++)
		{
			// The adapter is cursor-backed, so each item is the shared Cursor moved to that row.
			// Its value must be read before the next position moves it.
			Cursor row = (Cursor) activity.getListView().getItemAtPosition(i);
			latin.add(row.getString(row.getColumnIndexOrThrow("latin")));
		}
		return latin;
	}

	/** Lets the download thread end and the main looper close the latest dialog; returns that dialog. */
	static Dialog waitForDialogToClose() throws InterruptedException
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The loop polls at most 200 times at 50 ms, about ten seconds. Idling the main looper
		// runs the dismiss that the download thread posts. A dialog still showing is returned as
		// is, and a null dialog throws.
		for (int i = 0; i < 200 && dialog.isShowing(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dialog;
	}
}
