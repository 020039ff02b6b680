/*
 * Provides the app's SQLite database, which ships prebuilt as the asset "db" and is copied into
 * the app's database directory. createDataBase keeps the existing file only when checkDataBase
 * finds a version table whose value equals the app's versionCode; otherwise the asset is copied
 * over it. Other classes get handles through the inherited getWritableDatabase, and onUpgrade
 * repeats the copy.
 */
package vulcan.android.itact;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Static and set by every constructor call, so it holds the directory of the last context
	 * passed in, with a trailing slash.
	 */
	private static String DB_PATH;
	private static String DB_NAME = "db";
	private SQLiteDatabase myDataBase; 
	private final Context myContext;

	public DatabaseHelper(Context context) { 

		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	public void createDataBase() throws IOException, PackageManager.NameNotFoundException {


		Log.i(DB_NAME, "CREATE DB !!!");

		boolean dbExist = checkDataBase();
		if (dbExist) {
			Log.i(DB_NAME, "DB Exists!!!");
		} else {
			// Opening and closing once makes the helper create the database file and its
			// directory, so copyDataBase has a path to write to.
			this.getReadableDatabase().close();
			Log.i(DB_NAME, "DB NOT Exists!!!");
			try {

				copyDataBase();
			} catch (IOException e) {
				// The IOException is rethrown as an Error, so ordinary Exception handlers do not
				// catch a failed copy.
				throw new Error("Error copying database");
			}
		}
	}

	// true only if the database file exists and its stored version matches the app version
	private boolean checkDataBase() throws PackageManager.NameNotFoundException {

		boolean check_db = false;
		Log.i(DB_NAME, "Checking DB!!!");

		String myPath = DB_PATH + DB_NAME;
		try {
			check_db = (new File(myPath)).exists();
			Log.i(DB_NAME, "Checking DB !");
		} catch (SQLiteException e) {
			Log.i(DB_NAME, "Checking DB catch Block !");
		}
		
		if (check_db) {
			boolean flag = false;
			int db_version, app_version;
			SQLiteDatabase db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			if (doesTableExist(db)) {
				// Only the first row of version is compared; an empty table leaves flag false and
				// forces a fresh copy.
				Cursor cur = db.rawQuery("select version from version", null);
				if (cur.moveToFirst()) {
					db_version = cur.getInt(0); 
					Log.d("db version", ": " + db_version);
					app_version = this.myContext.getPackageManager()
							.getPackageInfo(this.myContext.getPackageName(), 0).versionCode;
					Log.d("app version", ": " + app_version);
					if (db_version == app_version) {
						flag = true;
					}
				}
				cur.close();
			}
			db.close();
			return flag;
		}

		return false;
	}

	private void copyDataBase() throws IOException {

		InputStream myInput = this.myContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public void openDataBase() throws SQLException {

		Log.i(DB_NAME, "Opening DB!!!");

		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	public boolean doesTableExist(SQLiteDatabase db) {
		Cursor cursor = db
				.rawQuery(
						"select DISTINCT tbl_name from sqlite_master where tbl_name = 'version'",
						null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	@Override
	public synchronized void close() {

		// Closes the read-only handle from openDataBase, if any, before the helper's own
		// connection.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
		String myPath = DB_PATH + DB_NAME;
		// The file is deleted first so the copy writes the asset in its place.
		this.myContext.deleteDatabase(myPath);
		try {

			copyDataBase();
		} catch (IOException e) {
			throw new Error("Error copying database");
		}
	}
}
