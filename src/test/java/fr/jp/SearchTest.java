/*
 * Exercises search-as-you-type, the search button's history kept in the activity's preferences,
 * the per-kanji suggestions from a tapped row, the history menu, and hiding the keyboard. Every
 * test starts from an activity launched with jp.db on the card, so the list first holds the three
 * "inu" rows.
 */
package fr.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search, history and suggestions, with jp.db on the SD card. */
public class SearchTest extends EdictTestBase
{
	private EdictActivity activity;

	@Before
	public void launchOnTheDictionary() throws Exception
	{
		activity = launchWithDictionary();
	}

	private SharedPreferences prefs()
	{
		// These are the activity's own preferences; the history sits under "sHistory" as
		// comma-joined queries.
		return activity.getPreferences(Context.MODE_PRIVATE);
	}

	@Test
	public void typingMoreThanTwoCharactersSearchesAndIsBackAtTheNextStart()
	{
		// "ne" is only two characters, so no search runs and the list keeps the three "inu" rows
		// from the start.
		activity.te.setText("ne");
		assertEquals(3, listed(activity).size());

		activity.te.setText("neko");
		assertEquals(Arrays.asList("neko (n) chat"), listed(activity));
		// A second launch in the same test shows "neko" again, read back from what typing saved.
		assertEquals("neko", launch().te.getText().toString());
	}

	@Test
	public void searchButtonPutsTheQueryFirstInTheHistoryAndRefreshesTheList()
	{
		List<String> old = new ArrayList<String>();
		// There are 81 entries with "ne" at index 40. After the search, "ne" moves to the front
		// and the list is cut to 80. The expected value is ne, q0 to q39, then q41 to q79, which
		// drops q80.
		for (int i = 0; i < 81; i++)
			old.add(i == 40 ? "ne" : "q" + i);
		prefs().edit().putString("sHistory", String.join(",", old)).commit();

		activity.te.setText("ne");
		activity.findViewById(R.id.search_button).performClick();

		old.remove("ne");
		old.add(0, "ne");
		assertEquals(String.join(",", old.subList(0, 80)), prefs().getString("sHistory", null));
		assertEquals(Arrays.asList("neko (n) chat"), listed(activity));
	}

	@Test
	public void clearButtonEmptiesTheField()
	{
		activity.findViewById(R.id.input_delete_button).performClick();
		assertEquals("", activity.te.getText().toString());
	}

	@Test
	public void tappingARowSuggestsItsKanjiAndSearchesTheChosenOne()
	{
		// Row 2 is "inugoya". Its kanji field gives one suggestion per character: 犬, 小, 屋.
		shadowOf(activity.getListView()).performItemClick(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Suggestions", shadowOf(dialog).getTitle().toString());
		assertEquals(Arrays.asList("犬", "小", "屋"), Arrays.asList(shadowOf(dialog).getItems()));

		shadowOf(dialog).clickOnItem(1);
		assertEquals("小", ShadowToast.getTextOfLatestToast());
		assertEquals("小", activity.te.getText().toString());
		// Choosing a suggestion records the previous query "inu" with a trailing comma, and the
		// list then shows only the rows matching 小.
		assertEquals("inu,", prefs().getString("sHistory", null));
		assertEquals(Arrays.asList("inugoya (n) niche"), listed(activity));
	}

	@Test
	public void tappingARowWithoutKanjiGivesNoSuggestion()
	{
		activity.te.setText("pan");
		// The main looper is idled so that anything the text change posted has run before the row
		// is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity.getListView()).performItemClick(0);
		assertEquals("No suggestion", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyMenuListsPastQueriesAndSearchesTheChosenOne()
	{
		assertTrue(chooseMenuItem(activity, R.id.hist));
		// With no history yet, the menu gives a toast instead of a dialog.
		assertEquals("No suggestion", ShadowToast.getTextOfLatestToast());

		prefs().edit().putString("sHistory", "koinu,neko").commit();
		assertTrue(chooseMenuItem(activity, R.id.hist));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("koinu", "neko"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(1);
		assertEquals(Arrays.asList("neko (n) chat"), listed(activity));
	}

	@Test
	public void touchingTheListHidesTheKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.te, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		long now = SystemClock.uptimeMillis();
		// A plain ACTION_DOWN on the list is enough to hide the soft keyboard.
		activity.getListView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
