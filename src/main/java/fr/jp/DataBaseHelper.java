/*
 * Keeps the dictionary as a read-only SQLite file on external storage and searches it. The
 * activity calls openDatabase() first; if opened() stays false it calls updateDatabase(), which
 * copies the file from the network on a worker thread and then opens it. The worker thread sets
 * myDataBase, and the UI thread reads it through opened() and getCursor(). close() releases that
 * file as well as the helper's own database.
 */
package fr.jp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DataBaseHelper extends SQLiteOpenHelper
{
	private static String DB_NAME = "jp.db";

	/**
	 * Written by the download thread and read on the UI thread, so it is volatile so that opened()
	 * sees the new value. It stays null until openDatabase() succeeds.
	 */
	private volatile SQLiteDatabase myDataBase;
	private Context mContext;

	/**
	 * Keeps a reference of the passed context, used to show the download
	 * progress dialog.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context)
	{
		super(context, DB_NAME, null, 1);
		this.mContext = context;
		trackUsage(context);
	}

	private void trackUsage(Context context)
	{
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.start("UA-XXXXXXXX-X", context);
		tracker.trackEvent("EDict","DB Jp-Fr", "Version", 0);
		tracker.trackPageView("/Edict");
		tracker.dispatch();
		tracker.stop();
	}

	/**
	 * Opens, and creates if absent, the helper's own database through the empty onCreate before
	 * starting the asynchronous download. It returns before the download ends.
	 */
	public void updateDatabase() throws IOException
	{
		this.getReadableDatabase();
		downloadDatabase();
	}

	/**
	 * Downloads the dictionary database to the external storage in a
	 * background thread, then opens it. A progress dialog is shown until the
	 * database has been opened, or the download or the opening has failed.
	 * */
	private void downloadDatabase() throws IOException
	{
		final ProgressDialog progress_dlg = ProgressDialog.show(mContext, "",
				"Dowloading dictionary on SD card.\nhttp://dict-host.example/edict/jp.db", true);
		Thread th = new Thread()
		{
			private Handler handler;
			{
				// The handler is built in the instance initializer, which runs on the thread
				// calling downloadDatabase(). Its handleMessage therefore runs on that thread's
				// looper, where the dialog can be dismissed. A message with a null obj means
				// success; otherwise obj carries the exception shown in the toast.
				this.handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						progress_dlg.dismiss();
						if (msg.obj != null)
							Toast.makeText(mContext, "Database update failed.. \n"
									+ ((Exception) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
					}
				};
			}

			public void run()
			{
				try
				{
					InputStream is = new URL("http://dict-host.example/edict/jp.db").openStream();
					DataBaseHelper.this.writeDatabaseFromStream(is);
					DataBaseHelper.this.openDatabase();
					// Sent only after both the write and the open have succeeded.
					this.handler.sendEmptyMessage(0);
				}
				catch (IOException | SQLException e)
				{
					this.handler.sendMessage(this.handler.obtainMessage(0, e));
				}
			}
		};
		th.start();
	}

	private void writeDatabaseFromStream(InputStream is) throws IOException
	{
		// Open the db file on external storage as the output stream
		File dbFile = new File(Environment.getExternalStorageDirectory(), DB_NAME);
		// Replaces any existing file with the same name.
		OutputStream os = new FileOutputStream(dbFile);
		try
		{
			// Transfer bytes from the input stream to the output file
			byte[] buffer = new byte[1024];
			int length;
			// read() returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0)
				os.write(buffer, 0, length);
			os.flush();
		}
		finally
		{
			// Close the streams
			os.close();
			is.close();
		}
	}

	/**
	 * Throws SQLException when the file is missing or unreadable; myDataBase then keeps its
	 * previous value.
	 */
	public void openDatabase() throws SQLException
	{
		File dbFile = new File(Environment.getExternalStorageDirectory(), DB_NAME);
		myDataBase = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public boolean opened()
	{
		return myDataBase != null;
	}

	@Override
	public synchronized void close()
	{
		if (myDataBase != null)
			myDataBase.close();

		super.close();
	}

	/**
	 * Precondition: opened() must be true, otherwise myDataBase is null. The term is matched as a
	 * substring of any of the three columns. For example, "inu" is bound as "%inu%" three times.
	 */
	public Cursor getCursor(String t)
	{
		return myDataBase.rawQuery(
				"select * from jf where latin like ? or kana like ? or kanji like ? ",
				new String[] { "%" + t + "%", "%" + t + "%", "%" + t + "%" });
	}

}
