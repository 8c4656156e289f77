/*
 * Binds ItemModel paths to image cells in a grid and opens ImagePreiviewActivity when a cell is
 * tapped. It also signals the listener to load more once scrolling shows the last item. The list
 * is the caller's own, held by reference, so the caller must notify the adapter after each change
 * to it.
 */
package com.welnolor.kravmagatraining.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnolor.kravmagatraining.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
	/**
	 * Prefix of every image path this adapter handles; showImage removes it to get a path that
	 * AssetManager can open.
	 */
	static final String ASSET_PATH = "file:///android_asset/";
	private List<ItemModel> itemList;
	private OnLoadMoreListener onLoadMoreListener;

	public ItemAdapter(List<ItemModel> itemList, RecyclerView recyclerView) {
		this.itemList = itemList;
		// The RecyclerView must already use a GridLayoutManager, or this cast throws.
		final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Runs on each scroll event while the last item is visible, so the listener can be
				// called many times for one page. GalleryActivity.loadMore then adds nothing once
				// every path is shown.
				if (onLoadMoreListener != null
						&& layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
					onLoadMoreListener.onLoadMore();
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	static void showImage(ImageView imageView, String imagePath) {
		// Decodes the full file on the calling thread at each bind, and try-with-resources closes
		// the stream. If the open fails, the error is printed and a recycled view keeps its
		// earlier picture.
		try (InputStream istr = imageView.getContext().getAssets().open(imagePath.substring(ASSET_PATH.length()))) {
			imageView.setImageBitmap(BitmapFactory.decodeStream(istr));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The item_image layout's root view must be an ImageView for this cast.
		return new ViewHolder((ImageView) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_image, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Final so the click listener can capture this cell's own path.
		final String imagePath = itemList.get(position).getImage();
		showImage(holder.image, imagePath);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ImagePreiviewActivity.class);
				intent.putExtra("image_path", imagePath);
				// The file name is the text after the last slash, so a path ending
				// "gallery_1/a.png" gives "a.png".
				intent.putExtra("file_name", imagePath.substring(imagePath.lastIndexOf('/') + 1));
				v.getContext().startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return itemList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView image;

		ViewHolder(ImageView image) {
			super(image);
			this.image = image;
		}
	}
}
