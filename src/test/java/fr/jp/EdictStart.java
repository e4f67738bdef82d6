/*
 * Runs as a manual check rather than an assertion test. It launches the activity, waits out a
 * first download if one starts, and prints the title, the field, each row's three columns and any
 * dialog still showing. It then draws the decor view into target/edict.png. NATIVE graphics mode
 * makes Robolectric draw real pixels into the bitmap.
 */
package fr.jp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start (not part of the test run): launches EdictActivity as Android does, with the SD card
 * mounted and the stand-in host running, then prints what the screen holds and saves it to
 * target/edict.png. Run: mvn -q test -Dtest=EdictStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdictStart extends EdictTestBase
{
	@Test
	public void start() throws Exception
	{
		EdictActivity activity = launch();
		// A ProgressDialog appears only when a download starts. Without one, waitForDialogToClose
		// could find no dialog and fail on null.
		if (ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
		{
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			waitForDialogToClose();
		}
		System.out.println("Title: " + shadowOf(activity.getWindow()).getTitle());
		System.out.println("Field: " + activity.te.getText());
		ListView list = activity.getListView();
		for (int i = 0; i < list.getCount(); i++)
		{
			// Passing a null convertView makes the adapter build a fresh row for each position, so
			// its TextViews can be read without laying out the list.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("Row: " + text(row, R.id.result_kana_entry) + " | "
					+ text(row, R.id.result_kanji_entry) + " | " + text(row, R.id.result_latin_entry));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup; createBitmap throws if either side
		// is zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream os = new FileOutputStream("target/edict.png"))
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("Screen: target/edict.png");
	}

	/**
	 * This fails with a cast or null error if the row has no TextView with that id.
	 */
	private static CharSequence text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText();
	}
}
