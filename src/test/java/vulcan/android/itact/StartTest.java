/*
 * Checks that starting the app fills the chapter table from the bundled database, lists its
 * chapters and posts a registration to the app server, and that a restart re-copies the database
 * only when the stored version differs. The first test routes the app's HTTP traffic through a
 * loopback socket set as the default proxy, then reads and answers the one POST itself. The second
 * test adds a row, restarts, and then changes the stored version and restarts again.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startCopiesTheDatabaseRegistersForUpdatesAndOpensTheChapters() throws Exception {
		// The app server is reached through a proxy that points at this machine.
		ProxySelector proxies = ProxySelector.getDefault();
		// Port 0 takes any free port, and the backlog of 1 is enough for the single registration
		// request.
		try (ServerSocket appServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ProxySelector.setDefault(ProxySelector.of((InetSocketAddress) appServer.getLocalSocketAddress()));
			// If no request comes within 20 seconds, accept() throws SocketTimeoutException and
			// the test fails instead of hanging.
			appServer.setSoTimeout(20000);

			Chapters chapters = Screens.start();

			assertEquals(4, Screens.count("select count(*) from it_chapter"));
			assertEquals(4, ((ListView) chapters.findViewById(android.R.id.list)).getCount());

			try (Socket request = appServer.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), "UTF-8"));
				// Through a proxy, the request line carries the absolute URL, so it can be
				// compared with the configured server URL directly.
				assertEquals("POST " + Config.APP_SERVER_URL + " HTTP/1.1", in.readLine());
				int length = 0;
				for (String header = in.readLine(); !header.isEmpty(); header = in.readLine()) {
					if (header.toLowerCase().startsWith("content-length:")) {
						// The prefix "content-length:" is 15 characters long, so "Content-Length:
						// 42" gives 42.
						length = Integer.parseInt(header.substring(15).trim());
					}
				}
				char[] body = new char[length];
				// A single read may return fewer characters than asked for, so the loop repeats
				// until the whole body is in.
				for (int read = 0; read < length; ) {
					read += in.read(body, read, length - read);
				}
				String form = new String(body);
				assertTrue(form, form.startsWith("regId="));
				// The six characters skipped are "regId=".
				assertTrue(form, URLDecoder.decode(form.substring(6), "UTF-8").contains(Config.GOOGLE_PROJECT_ID));
				OutputStream out = request.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
				out.flush();
			}
		} finally {
			// The default proxy is restored even when an assertion fails, so later tests reach the
			// network as before.
			ProxySelector.setDefault(proxies);
		}
	}

	@Test
	public void theDatabaseIsCopiedAgainOnlyWhenItsVersionDiffersFromTheApp() {
		Screens.start();
		SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
		db.execSQL("insert into notification (meta_title, title, description, link, time, read) values ('M', 'T', 'D', 'NA', 'now', 1)");
		db.close();

		Screens.start();
		assertEquals("same version: the rows added since stay", 1, Screens.count("select count(*) from notification"));

		db = new DatabaseHelper(app).getWritableDatabase();
		// The assertion below treats 23 as older than the app's version, so the next start
		// replaces the database with the asset.
		db.execSQL("update version set version = 23");
		db.close();

		Screens.start();
		assertEquals("older version: the asset replaces the database", 0, Screens.count("select count(*) from notification"));
	}
}
