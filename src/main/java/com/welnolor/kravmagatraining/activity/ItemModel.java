/*
 * Holds one grid cell's image path, filled in by GalleryActivity.loadMore.
 */
package com.welnolor.kravmagatraining.activity;

public class ItemModel {
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
