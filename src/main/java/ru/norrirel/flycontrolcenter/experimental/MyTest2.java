/*
 * Sets the device wallpaper from a bundled resource when created, logging the manager and then
 * either the resulting WallpaperInfo or the IOException. A result returned under request code 1
 * has its URI logged. A result under code 2 has its URI logged and then queried for display name
 * and size through logImageMetaData. The class also defines a map area by two corner points and
 * their midpoint.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.yandex.mapkit.geometry.Point;

import java.io.IOException;

import connect.ConnectUtil;

public class MyTest2 extends AppCompatActivity {
	private ConnectUtil connectUtil = null;
	int[] exitCodes = new int[] {0x89};
	int[] resultCodes = new int[] {0xa};

	int requestCode=12121;

	private final Point topLeftPoint = new Point(55.93333, 37.887649);
	private final Point bottomRightPoint = new Point(55.73333, 37.587649);
	/**
	 * The midpoint averages each coordinate: latitude (55.93333 + 55.73333) / 2 = 55.83333 and
	 * longitude (37.887649 + 37.587649) / 2 = 37.737649.
	 */
	private final Point centerPoint = new Point((topLeftPoint.getLatitude() + bottomRightPoint.getLatitude()) / 2.0,
			(topLeftPoint.getLongitude() + bottomRightPoint.getLongitude()) / 2.0);

	@SuppressLint("Recycle")
	public void logImageMetaData(Uri uri) {
		Log.d("MyTest2", "dumpImageMetaData = " + uri);
		Cursor cursor = this.getContentResolver()
				.query(uri, null, null, null, null, null);

		try {
			// Only the first row is read. A null cursor or an empty result logs nothing, and the
			// finally block closes the cursor on every path.
			if (cursor != null && cursor.moveToFirst()) {
				String displayName = cursor.getString(
						cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				Log.i("MyTest2", "Display Name: " + displayName);

				int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
				String size = null;
				// A provider may leave SIZE null, so that case is logged as Unknown instead of
				// being read.
				if (!cursor.isNull(sizeIndex)) {
					size = cursor.getString(sizeIndex);
				} else {
					size = "Unknown";
				}
				Log.i("MyTest2", "Size: " + size);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			if (resultData != null) {
				@SuppressLint("WrongConstant") Uri uri = resultData.getData();
				Log.d("MyTest2", "CREATE_FILE uri = " + uri);
			}
		} else if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			@SuppressLint("WrongConstant") Uri uri = null;
			if (resultData != null) {
				uri = resultData.getData();
				Log.d("MyTest2", "OPEN_DIRECTORY uri = " + uri);
				logImageMetaData(uri);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());
			try {
				Log.d("MyTest2", "myWallpaperManager = " + myWallpaperManager);
				myWallpaperManager.setResource(2131231524);
				// getWallpaperInfo returns null for a static image wallpaper, which is what
				// setResource installs, so this normally logs null.
				WallpaperInfo myWallPaperInfo = myWallpaperManager.getWallpaperInfo();
				Log.d("MyTest2", "myWallpaperManager done = " + myWallPaperInfo);
			}
			catch ( IOException e ) {
				Log.d("MyTest2", "myWallpaperManager error = " + e);
				e.printStackTrace();
			}
	}

}
