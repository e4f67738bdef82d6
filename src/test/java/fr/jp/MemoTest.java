/*
 * Opens the Kana memo and Annotations dialogs from the options menu on a freshly launched activity
 * and checks their titles and text.
 */
package fr.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The Kana memo and Annotations dialogs of the options menu. */
public class MemoTest extends EdictTestBase
{
	/**
	 * Each call launches its own activity with jp.db copied in, then checks that the latest dialog
	 * carries the expected title.
	 */
	private static Dialog dialogOfMenuItem(int id, String title) throws Exception
	{
		assertTrue(chooseMenuItem(launchWithDictionary(), id));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static String text(Dialog dialog, int id)
	{
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void memoMenuShowsTheKanaTables() throws Exception
	{
		Dialog dialog = dialogOfMenuItem(R.id.memo, "Kana memo");
		assertTrue(text(dialog, R.id.hiragana_memo_txt).startsWith("あ い う え お"));
		assertTrue(text(dialog, R.id.katagana_memo_txt).startsWith("ア イ ウ エ オ"));
	}

	@Test
	public void lexMenuShowsTheWholeAnnotationText() throws Exception
	{
		Dialog dialog = dialogOfMenuItem(R.id.lex, "Annotations");
		// The expected text is the raw resource read from the source tree, relative to the working
		// directory, which is the module root under Maven.
		assertEquals(Files.readString(Paths.get("src/main/res/raw/lex")), text(dialog, R.id.lex_memo_txt));
	}
}
