/*
 * Landing screen that decides at launch whether the dictionary database must be unpacked from the
 * APK, then opens it into the shared Oxapp state and starts EngAmharic. onCreate reads the stored
 * database version and the package version, and checkStartup compares them. A mismatch or a
 * missing database file runs UnpackTask in the background; otherwise a one-second timer thread
 * runs. Both paths end in finishSetup, which opens the database, records the current version code
 * and launches the main screen.
 */
package com.raltetra.engamharicdictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetra.frag.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import qamus.somali.hindiso.R;

public class MainActivity extends Activity {
	int	savedVersion;

	SharedPreferences prefs;
	PackageInfo packageInfo;
	TextView statusView;
	
	/**
	 * Called when the activity is first created.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);

		statusView = (TextView) findViewById(R.id.textView2);

		prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		// The default -1 means a first launch never matches the package version code, so the
		// database is unpacked.
		savedVersion = prefs.getInt(AppConstants.DB_VERSION_KEY, -1);
		try {
			// On failure packageInfo stays null, which checkStartup treats as a reason to unpack.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	
		checkStartup();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only request code 1 is handled here, and a granted result must hold exactly one entry.
		switch (requestCode) {
		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(
						MainActivity.this,
						"Read Contacts permission granted",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MainActivity.this,
						"Read Contacts permission denied",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	public void finishSetup() {
		// The database is opened only when none is stored or the stored handle is closed;
		// otherwise the existing one is reused.
		if (Oxapp.getInstance().getMainDb() == null
				|| !Oxapp.getInstance().getDatabase().isOpen()) {

			WordDatabase db = new WordDatabase(getApplicationContext());
			db.open();
			Oxapp.getInstance().setDatabase(db.getDatabase());
			Oxapp.getInstance().setMainDb(db);

		}

		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(AppConstants.DB_VERSION_KEY, packageInfo.versionCode);
		// commit writes synchronously, so the version is stored before the next screen starts.
		edit.commit();
	
		launchMain();
	}

	private void launchMain() {
		
			Intent me = new Intent(this, EngAmharic.class);
			startActivity(me);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The activity finishes whenever it is paused, so it leaves the back stack once the main
		// screen covers it.
		finish();

	}

	// Extracts the bundled archive from the APK, then the database file from that archive.
	public void unpackAssets(String datapath) throws PackageManager.NameNotFoundException,
			IOException {
		PackageManager pm = getPackageManager(); // manage the package
		String apkFile = pm.getApplicationInfo(getPackageName(), 0).sourceDir;

		// The APK is itself a zip archive, so the bundled archive is read as an entry under
		// assets/.
		ZipFile zipFile = new ZipFile(apkFile);
		ZipEntry entry = zipFile.getEntry("assets/" + AppConstants.SETTINGS_PREFS);
		ZipExtractor zip = new ZipExtractor();
		File tempzip = new File(datapath);
		try {
			zip.extract(zipFile, entry, tempzip);
		} finally {
			zipFile.close();
		}

		// Paths are joined by plain concatenation, so datapath must end with a separator. This
		// reopen expects the first extraction to have written the entry at its in-APK path below
		// datapath.
		ZipFile zz = new ZipFile(datapath + "assets/" + AppConstants.SETTINGS_PREFS);
		ZipEntry ze = zz.getEntry(AppConstants.SETTINGS_FILE_NAME);
		File finalDB = new File(datapath);

		try {
			zip.extract(zz, ze, finalDB);
		} finally {
			zz.close();
		}

		File af = new File(datapath + "assets/settings");
		File as = new File(datapath + "assets/");

		// The intermediate file is deleted before its directory, since File.delete fails on a
		// directory that is not empty.
		if (af.exists())
			af.delete();
		if (as.exists())
			as.delete();

	}

	private void checkStartup() { 
		
		File finalDB = new File(Oxapp.getInstance().getDataPath()
				+ AppConstants.SETTINGS_FILE_NAME);
		
		// Unpacks when the database file is missing, the package info is unknown, or the stored
		// version differs. For example, a saved 4 against version code 5 after an update unpacks
		// again.
		if (!finalDB.exists() || packageInfo == null || savedVersion != packageInfo.versionCode) {
			Drawable drawable = getResources().getDrawable(R.drawable.ic_action_db_unpack);
			statusView.setCompoundDrawablesWithIntrinsicBounds(null, null,null, drawable);

			 new UnpackTask().execute("");
		} else {
			Thread timer = new Thread() {
				public void run() {
					try {	
						sleep(1000);

					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						// This sits in finally, so setup goes on even if the sleep is interrupted;
						// it runs on this timer thread, not the UI thread.
						finishSetup();
					}
				}

			};
			timer.start();

		}

	}

	/**
	 * Unpacks off the UI thread. The result is 1 on success and 0 on an error, which is printed
	 * and shown; only success continues to finishSetup, so no version is stored and the next
	 * launch unpacks again.
	 */
	protected class UnpackTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... arg0) {

			try {
				unpackAssets(Oxapp.getInstance().getDataPath());
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return 0;
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}

			return 1;

		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == 1) {
				finishSetup();
			} else {
				Toast.makeText(MainActivity.this, "Unpacking the dictionary failed",
						Toast.LENGTH_LONG).show();
			}
		}

	}

}
