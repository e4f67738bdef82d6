/*
 * Search screen for the dictionary. Typed text, the search button and picked suggestions all lead
 * to update_listview, which queries DataBaseHelper and swaps the list's cursor adapter. The last
 * query and a comma-joined search history are kept in the activity's private preferences. onCreate
 * opens the database from external storage or starts its download, and onDestroy closes it.
 */
package fr.jp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EdictActivity extends ListActivity
{
	DataBaseHelper myDbHelper;

	final Context context = this;

	EditText te = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		te = (EditText) findViewById(R.id.dict_search);
		// Runs before the text watcher is added, so restoring the saved query does not trigger a
		// search by itself.
		te.setText(prefs.getString("sQuery",getString(R.string.inu)));
		te.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				String txt = s.toString();
				// Only texts of three or more characters search as you type. For example, "in"
				// does nothing and "inu" queries.
				if (txt.length() > 2)
				{
					update_listview(txt);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
		});

		final ListView lv = getListView();

		lv.setFocusable(true);
		lv.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				lv.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(te.getWindowToken(), 0);
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work after the keyboard is hidden.
				return false;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				TextView tmp_tv = (TextView) v.findViewById(R.id.result_kanji_entry);
				String kanjis = (String) tmp_tv.getText();
				// Each character of the entry's kanji becomes one choice. A two-character entry
				// gives two one-character suggestions.
				String[] sv = new String[kanjis.length()];
				for (int i = 0; i < kanjis.length(); i++)
					sv[i] = "" + kanjis.charAt(i);

				select_next_search(sv);
			}
		});

		Button search_button = (Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				update_history();
				// Null makes update_listview read the edit box.
				update_listview(null);
			}
		});
		
		Button input_delete_button = (Button) findViewById(R.id.input_delete_button);
		input_delete_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				te.setText("");
			}
		});
		
		
		String state = Environment.getExternalStorageState();
		// Without mounted storage, myDbHelper stays null; update_listview and the update menu
		// check for that.
		if (!state.equals(Environment.MEDIA_MOUNTED))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No external storage / SD card.");
			final EdictActivity activity = this;
			builder.setPositiveButton("Exit", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					activity.finish();
				}
			});
			builder.create().show();
		}
		else
		{
			// DB
			myDbHelper = new DataBaseHelper(context);

			try
			{
				myDbHelper.openDatabase();
			}
			catch (Exception sqle)
			{
				Toast.makeText(context, "Database open failed, update db.", Toast.LENGTH_SHORT)
						.show();
			}
			// If the open failed, the download starts. The list stays empty until a search runs
			// after the download has finished.
			if (!myDbHelper.opened())
			{
				try
				{
					myDbHelper.updateDatabase();
				}
				catch (IOException e)
				{
					Toast.makeText(this, "Database update failed.. \n" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				update_listview(null);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		if (myDbHelper != null)
			myDbHelper.close();
		super.onDestroy();
	}

	private void update_listview(String txt)
	{
		setTitle("Dict " + getString(R.string.jp) + " " + getString(R.string.fr));

		if (txt == null)
		{
			txt = te.getText().toString();
		}

		// When the database is not open, nothing is queried and the query is not saved.
		if (myDbHelper == null || !myDbHelper.opened())
			return;
		Cursor c = myDbHelper.getCursor(txt);
		String[] columns = { "kana", "kanji", "latin" };
		SimpleCursorAdapter ca = new SimpleCursorAdapter(this, R.layout.result_list_entry, c,
				columns, new int[] { R.id.result_kana_entry, R.id.result_kanji_entry,
						R.id.result_latin_entry });
		// The old adapter's cursor is closed only after the new cursor exists, and before the new
		// adapter replaces it.
		if (getListAdapter() != null)
			((SimpleCursorAdapter) getListAdapter()).getCursor().close();
		setListAdapter(ca);
		
		getPreferences(MODE_PRIVATE).edit().putString("sQuery", txt).commit();
	}

	/**
	 * Keeps the first occurrence of each string in its original order. For example, [b, a, b]
	 * gives [b, a].
	 */
	private static ArrayList<String> removeDuplicateWithOrder(List<String> l)
	{
		Set<String> set = new HashSet<String>();
		ArrayList<String> res = new ArrayList<String>();
		Iterator<String> iter = l.iterator();
		while (iter.hasNext())
		{
			String s = iter.next();
			if (set.add(s))
				res.add(s);
		}
		return res;
	}

	private void update_history()
	{
		List<String> res = new ArrayList<String>();
		String txt = te.getText().toString();

		// An empty box leaves the history unchanged.
		if (txt.length() != 0)
		{
			res.add(txt);
			List<String> hist = Arrays.asList(getPreferences(MODE_PRIVATE)
					.getString("sHistory", "").split(","));
			// The current text goes first, then the stored entries. For example, text "neko" with
			// history "inu,neko" is stored as "neko,inu". The list is capped at 80 entries.
			res.addAll(hist);
			res = removeDuplicateWithOrder(res);
			res = res.subList(0, Math.min(res.size(), 80));
			String[] sv = res.toArray(new String[0]);
			txt = TextUtils.join(",", sv);
			getPreferences(MODE_PRIVATE).edit().putString("sHistory", txt).commit();
		}
	}

	private void select_next_search(final String[] choices)
	{
		// With no stored history, splitting "" yields one empty string, which counts as no
		// suggestions here.
		if (choices.length == 0 || (choices.length == 1 && choices[0].length() == 0))
		{
			Toast.makeText(getApplicationContext(), "No suggestion", Toast.LENGTH_SHORT).show();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Suggestions");
			builder.setItems(choices, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					// Records the text still in the box before it is replaced by the chosen
					// suggestion.
					update_history();
					Toast.makeText(getApplicationContext(), choices[item], Toast.LENGTH_SHORT)
							.show();
					// setText also fires the text watcher, which searches again when the choice
					// has three or more characters.
					te.setText(choices[item]);
					update_listview(choices[item]);
				}
			});
			builder.create().show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.root_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.memo:
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.kana_memo_dlg);

			dialog.setTitle("Kana memo");
			TextView hiragana_memo_txt = (TextView) dialog.findViewById(R.id.hiragana_memo_txt);
			hiragana_memo_txt.setText(R.string.hiragana);

			TextView katagana_memo_txt = (TextView) dialog.findViewById(R.id.katagana_memo_txt);
			katagana_memo_txt.setText(R.string.katagana);

			dialog.show();
			return true;

		case R.id.lex:
			String txt = "";
			try
			{
				InputStream ifs = getResources().openRawResource(R.raw.lex);
				// The buffer is sized from available(). On any exception txt stays empty and the
				// dialog opens blank.
				byte[] buffer = new byte[ifs.available()];
				while (ifs.read(buffer) != -1)
				{
				}
				ifs.close();
				txt = new String(buffer);
			}
			catch (Exception e)
			{
			}

			final Dialog dlg = new Dialog(this);
			dlg.setContentView(R.layout.lex_memo_dlg);
			dlg.setTitle("Annotations");

			TextView tv = (TextView) dlg.findViewById(R.id.lex_memo_txt);
			tv.setText(txt);

			dlg.show();
			return true;

		case R.id.hist:
			String[] hist = getPreferences(MODE_PRIVATE).getString("sHistory", "").split(",");
			select_next_search(hist);
			return true;

		case R.id.update_db:
			if (myDbHelper == null)
				return true;
			try
			{
				myDbHelper.updateDatabase();
			}
			catch (IOException e)
			{
				Toast.makeText(this, "Database update failed.. \n" + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
			return true;

		default:
			break;
		}
		// False lets the framework handle unknown menu items.
		return false;
	}
}
