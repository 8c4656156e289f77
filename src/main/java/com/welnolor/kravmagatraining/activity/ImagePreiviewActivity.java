/*
 * Shows one asset image with its file name as the title. A menu item toggles whether the image's
 * path is a key in the private favorites preferences, which FavoriteActivity lists. Only the key's
 * presence is checked, here and in FavoriteActivity.
 */
package com.welnolor.kravmagatraining.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.welnolor.kravmagatraining.R;

public class ImagePreiviewActivity extends AppCompatActivity {
	/**
	 * Preferences file name shared with FavoriteActivity; renaming it would hide marks already
	 * saved under the old name.
	 */
	static final String FAVORITES = "favorites";
	String imagePath;
	SharedPreferences favorites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		imagePath = getIntent().getStringExtra("image_path");
		favorites = getSharedPreferences(FAVORITES, MODE_PRIVATE);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getIntent().getStringExtra("file_name"));
		setSupportActionBar(toolbar);

		ItemAdapter.showImage((ImageView) findViewById(R.id.image), imagePath);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_preview, menu);
		// The menu is built after onCreate, so imagePath and favorites are already set when the
		// label is chosen.
		showFavorite(menu.findItem(R.id.action_favorite));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_favorite) {
			if (favorites.contains(imagePath)) {
				// apply updates the in-memory preferences at once and writes to disk later, so
				// showFavorite just below already sees the new state.
				favorites.edit().remove(imagePath).apply();
			} else {
				favorites.edit().putBoolean(imagePath, true).apply();
			}
			// Relabels the item after each toggle so it always offers the opposite of the current
			// state.
			showFavorite(item);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showFavorite(MenuItem item) {
		item.setTitle(favorites.contains(imagePath) ? R.string.remove_favorite : R.string.add_favorite);
	}
}
