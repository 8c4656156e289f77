/*
 * Robolectric tests that drive the gallery and favorites screens from a live MainActivity. Each
 * flow taps a main-screen control, builds the next screen from the intent it started, then checks
 * the toolbar title, grid paging and the preview launch. The second test also follows a favorite
 * through two toggles, checking that FavoriteActivity's restart refresh shows it and then drops
 * it.
 */
package com.welnolor.kravmagatraining.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.welnolor.kravmagatraining.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	/**
	 * JUnit creates a new test instance per method, so each test starts from a freshly set-up main
	 * screen.
	 */
	MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Builds the activity from the last intent that from started and runs it through resume, so
	 * extras such as title and gallery_id reach it.
	 */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
	}

	static RecyclerView grid(Activity activity) {
		// Runs pending main-thread work first, so layout, scroll callbacks and any loadMore they
		// trigger finish before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (RecyclerView) activity.findViewById(R.id.recycler_view);
	}

	@Test
	public void galleryPagesItsPicturesAndOpensThePreview() {
		main.tombol1.performClick();
		GalleryActivity gallery = open(main, GalleryActivity.class).get();
		assertEquals("Basic Techniques", ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
		RecyclerView grid = grid(gallery);
		// The first page is ten items. Scrolling to item 9, the last loaded, triggers loadMore,
		// and the total of 12 shows this gallery holds twelve images.
		assertEquals(10, grid.getAdapter().getItemCount());
		grid.scrollToPosition(9);
		assertEquals(12, grid(gallery).getAdapter().getItemCount());

		grid.getChildAt(0).performClick();
		MainActivityTest.assertOpensPreview(gallery, "gallery_1");
	}

	@Test
	public void previewMarksFavoritesThatTheFavoritesScreenLists() {
		main.tombolFavorit.performClick();
		ActivityController<FavoriteActivity> favorites = open(main, FavoriteActivity.class);
		assertEquals("Favorites", ((Toolbar) favorites.get().findViewById(R.id.toolbar)).getTitle());
		// Expects the favorites preferences to start empty in each test.
		assertEquals(0, grid(favorites.get()).getAdapter().getItemCount());

		// Opens a preview through the main screen's slider, not through the favorites grid.
		MainActivityTest.showSlider(main).getCurrentSlider().getView().performClick();
		ImagePreiviewActivity preview = open(main, ImagePreiviewActivity.class).get();
		Toolbar toolbar = (Toolbar) preview.findViewById(R.id.toolbar);
		assertEquals(preview.getIntent().getStringExtra("file_name"), toolbar.getTitle());
		assertNotNull(((ImageView) preview.findViewById(R.id.image)).getDrawable());
		assertEquals("Add to favorites", toolbar.getMenu().findItem(R.id.action_favorite).getTitle());

		toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
		assertEquals("Remove from favorites", toolbar.getMenu().findItem(R.id.action_favorite).getTitle());
		// Drives the open favorites screen through a restart, whose onRestart rebuilds the grid
		// from preferences.
		favorites.pause().stop().restart().start().resume();
		RecyclerView grid = grid(favorites.get());
		assertEquals(1, grid.getAdapter().getItemCount());
		grid.getChildAt(0).performClick();
		// Tapping the single favorite must open a preview of the same path that was marked.
		assertEquals(preview.getIntent().getStringExtra("image_path"),
				shadowOf(favorites.get()).getNextStartedActivity().getStringExtra("image_path"));

		// The second toggle removes the key, so after the next restart the grid is empty again.
		toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
		favorites.pause().stop().restart().start().resume();
		assertEquals(0, grid(favorites.get()).getAdapter().getItemCount());
	}
}
