/*
 * Shows a grid of images that fills ten at a time. showImages clears the shared itemList and
 * reloads imagePaths from listImages. loadMore runs once at the start, then again each time the
 * adapter's scroll callback sees the last item, and each call appends the next page from
 * imagePaths. Subclasses change only where the paths come from, by overriding listImages.
 */
package com.welnolor.kravmagatraining.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.welnolor.kravmagatraining.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
	private static final int PAGE_SIZE = 10;
	List<String> imagePaths = new ArrayList<String>();
	List<ItemModel> itemList = new ArrayList<ItemModel>();
	ItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		// without a title extra the toolbar shows the activity's label
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getIntent().getStringExtra("title"));
		setSupportActionBar(toolbar);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		adapter = new ItemAdapter(itemList, recyclerView);
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		recyclerView.setAdapter(adapter);
		showImages();
	}

	/**
	 * Lists the asset folder named "gallery_" plus the gallery_id extra and prefixes each file
	 * with ASSET_PATH, which ItemAdapter.showImage strips off again.
	 */
	protected List<String> listImages() throws IOException {
		String folder = "gallery_" + getIntent().getStringExtra("gallery_id");
		List<String> images = new ArrayList<String>();
		for (String file : getAssets().list(folder)) {
			images.add(ItemAdapter.ASSET_PATH + folder + "/" + file);
		}
		return images;
	}

	void showImages() {
		// On failure imagePaths keeps its earlier list, so the grid shows the previous images, or
		// none on first load.
		try {
			imagePaths = listImages();
		} catch (IOException e) {
			e.printStackTrace();
		}
		itemList.clear();
		// The clear is reported before loadMore inserts the new range, so the adapter never sees
		// stale positions.
		adapter.notifyDataSetChanged();
		loadMore();
	}

	void loadMore() {
		int start = itemList.size();
		// Example: with 12 paths the first call adds items 0 to 9 and the next adds 10 and 11.
		// Later calls insert a range of zero items.
		for (int i = start; i < imagePaths.size() && i < start + PAGE_SIZE; i++) {
			ItemModel itemModel = new ItemModel();
			itemModel.setImage(imagePaths.get(i));
			itemList.add(itemModel);
		}
		adapter.notifyItemRangeInserted(start, itemList.size() - start);
	}
}
