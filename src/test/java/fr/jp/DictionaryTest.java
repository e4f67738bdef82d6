/*
 * Tests opening, downloading and updating jp.db on the SD card. Each test launches EdictActivity
 * through the EdictTestBase helpers, which mount the card and start the local host before every
 * test. Each then checks the window title, the latest toast or dialog, and the latin column of the
 * listed rows. Download tests must wait on the progress dialog, because the download runs off the
 * main thread.
 */
package fr.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The dictionary on the SD card. */
public class DictionaryTest extends EdictTestBase
{
	/**
	 * The latin column for the "inu" query, in the order the list shows it; assertEquals compares
	 * the lists in order, so a change in sort order fails every test that uses it.
	 */
	private static final java.util.List<String> INU_ROWS = Arrays.asList("inu (n) chien", "koinu (n) chiot",
			"inugoya (n) niche");

	@Test
	public void startOpensTheDictionaryAndListsTheLastQuery() throws Exception
	{
		EdictActivity activity = launchWithDictionary();

		assertEquals("Dict " + activity.getString(R.string.jp) + " " + activity.getString(R.string.fr),
				shadowOf(activity.getWindow()).getTitle().toString());
		// At start the field holds the R.string.inu text, and the list below already holds that
		// query's rows.
		assertEquals(activity.getString(R.string.inu), activity.te.getText().toString());
		assertEquals(INU_ROWS, listed(activity));
	}

	@Test
	public void firstStartDownloadsTheDictionaryFromTheHost() throws Exception
	{
		EdictActivity activity = launch();
		// With no jp.db on the card, opening fails and this toast shows before the download's
		// ProgressDialog appears.
		assertEquals("Database open failed, update db.", ShadowToast.getTextOfLatestToast());

		Dialog progress = waitForDialogToClose();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertTrue(sdDatabase().length() > 0);

		// The search click queries the downloaded database with the field's current text.
		activity.findViewById(R.id.search_button).performClick();
		assertEquals(INU_ROWS, listed(activity));
	}

	@Test
	public void failedFirstDownloadClosesTheDialogAndSaysSo() throws Exception
	{
		// DictionaryHost.start returns early once its server runs, so it never resets the proxy
		// port. Pointing the port at 1 makes the download fail, and the old value that setProperty
		// returns is put back in finally so later tests in the same JVM reach the host again.
		String port = System.setProperty("http.proxyPort", "1");
		try
		{
			EdictActivity activity = launch();
			assertFalse(waitForDialogToClose().isShowing());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Database update failed.."));
			activity.te.setText("chien");
			// With neither an old nor a downloaded database, typing lists no rows.
			assertEquals(0, activity.getListView().getCount());
		}
		finally
		{
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void withoutSdCardTheAlertsExitButtonFinishes() throws Exception
	{
		// This overrides the MEDIA_MOUNTED state set in @Before, for this test only.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		EdictActivity activity = launch();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No external storage / SD card.", shadowOf(alert).getMessage().toString());
		activity.te.setText("chien");
		// The update menu is chosen while the alert is open; the alert's positive button must
		// still end the activity after that.
		chooseMenuItem(activity, R.id.update_db);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialogToClose();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateMenuDownloadsAndReopensTheDictionary() throws Exception
	{
		// This is a jf table with the kana, kanji and latin columns but no rows, so the open
		// succeeds and the list is empty. Only the menu's download then fills it.
		SQLiteDatabase empty = SQLiteDatabase.openOrCreateDatabase(sdDatabase(), null);
		empty.execSQL("create table jf (_id integer primary key, kana text, kanji text, latin text)");
		empty.close();
		EdictActivity activity = launch();
		assertEquals(0, activity.getListView().getCount());

		assertTrue(chooseMenuItem(activity, R.id.update_db));
		assertFalse(waitForDialogToClose().isShowing());

		activity.findViewById(R.id.search_button).performClick();
		assertEquals(INU_ROWS, listed(activity));
	}
}
