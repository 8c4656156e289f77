/*
 * Shows the favorites store's keys, sorted by a TreeSet, in the gallery grid instead of an asset
 * folder.
 */
package com.welnolor.kravmagatraining.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FavoriteActivity extends GalleryActivity {
	@Override
	protected List<String> listImages() {
		return new ArrayList<String>(new TreeSet<String>(getSharedPreferences(
				ImagePreiviewActivity.FAVORITES, MODE_PRIVATE).getAll().keySet()));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return so marks made in the preview show up.
		showImages();
	}
}
