/*
 * Stand-in for the dictionary host that serves jp.db over HTTP. It builds jp.db from
 * jp.sql, which ships with the main code, serves it at /edict/jp.db on 127.0.0.1, and points the JVM's
 * HTTP proxy setting at itself, so that the URL in DataBaseHelper reaches it unchanged.
 * It builds the file with Android's SQLite, so it runs inside Robolectric.
 */
package dicthost;

import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DictionaryHost
{
	private static HttpServer server;

	/** The jp.db that the host serves; built once, at the first start. */
	public static File database;

	public static synchronized void start() throws IOException
	{
		if (server != null)
			return;
		database = buildDatabase();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/edict/jp.db", exchange -> {
			byte[] body = Files.readAllBytes(database.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody())
			{
				os.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	private static File buildDatabase() throws IOException
	{
		String sql;
		try (InputStream is = DictionaryHost.class.getResourceAsStream("/jp.sql"))
		{
			sql = new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
		File file = File.createTempFile("jp-", ".db");
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String statement : sql.split(";\\s*\n"))
			db.execSQL(statement);
		db.close();
		return file;
	}
}
