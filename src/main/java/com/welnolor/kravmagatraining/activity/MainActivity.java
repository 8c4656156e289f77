/*
 * Serves as the home screen: it skins three gallery buttons, a favorites button and the background
 * from bundled assets, runs a banner ad, four interstitials and background music, and builds an
 * image slideshow. Each button first tries its own interstitial. The target screen opens either
 * directly or from that ad's close callback, and both routes use gallery ids 1 to 4. One second
 * after creation the slideshow is built, but only while storage permission is held; otherwise it
 * is rebuilt from the permission-result callback. Music and the banner follow the activity's
 * pause, resume and destroy callbacks.
 */
package com.welnolor.kravmagatraining.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.welnolor.kravmagatraining.R;
import com.welnolor.kravmagatraining.utils.AudioPlayer;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends
		AppCompatActivity {
	private static String LOG_TAG = "MainActivity";
	VideoController videoController;
	AdView adView;
	/**
	 * The first three tombol views open GalleryActivity with gallery_id "1" to "3", and
	 * tombolFavorit opens FavoriteActivity.
	 */
	ImageView tombol1, tombol2, tombol3, tombolFavorit;
	ConstraintLayout background;
	/**
	 * Titles are read from string resources in onCreate and sent as the "title" extra;
	 * showActivity relies on them already being set.
	 */
	String galeriSatu, galeriDua, galeriTiga;
	/**
	 * There is one interstitial per button, all on the same ad unit; the number in each name
	 * matches the galleryId given to getInterstitialAdListener and showActivity.
	 */
	InterstitialAd interstitialTombol1, interstitialTombol2,
		interstitialTombol3, interstitialTombol4;
	/**
	 * This stays true until some screen opens, so the very first tap on any button skips its ad
	 * even when one is loaded; every later tap shows a loaded ad first.
	 */
	boolean firstTime = true;
	AudioPlayer mp;
	/**
	 * These are reload counts for each interstitial. A reload is scheduled only while a count is
	 * at most 1, so each ad gets at most two retries, and nothing in this class resets the counts.
	 */
	int interstitialFailed1 = 0, interstitialFailed2 = 0, interstitialFailed3 = 0, interstitialFailed4 = 0;

	/**
	 * View.setBackground, used for the background below, needs API 16.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Ads SDK initialization is skipped when the app id resource is blank, but the banner and
		// interstitials are still requested further down.
		String appId = getResources().getString(R.string.app_id);
		if (!appId.isEmpty()) {
			MobileAds.initialize(this,
				getResources().getString(R.string.app_id));
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(
			R.string.app_name));
		toolbar.setSubtitle(getResources().getString(
			R.string.publisher_name));


		setSupportActionBar(toolbar);

		background = (ConstraintLayout) findViewById(R.id.background);
		tombol1 = (ImageView) findViewById(R.id.tombol_satu);
		tombol2 = (ImageView) findViewById(R.id.tombol_dua);
		tombol3 = (ImageView) findViewById(R.id.tombol_tiga);
		tombolFavorit = (ImageView) findViewById(R.id.tombol_favorit);

		galeriSatu = getResources().getString(R.string.tombol_satu);
		galeriDua = getResources().getString(R.string.tombol_dua);
		galeriTiga = getResources().getString(R.string.tombol_tiga);

		// Each asset is tried as .png and then, in finally, as .jpg. Because finally always runs,
		// the .jpg image replaces the .png one when both exist, and a missing file only prints a
		// stack trace.
		try {
			tombol1.setImageBitmap(getBitmapFromAsset("tombol_1.png"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				tombol1.setImageBitmap(getBitmapFromAsset("tombol_1.jpg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// BUTTON 2
		try {
			tombol2.setImageBitmap(getBitmapFromAsset("tombol_2.png"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				tombol2.setImageBitmap(getBitmapFromAsset("tombol_2.jpg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// BUTTON 3
		try {
			tombol3.setImageBitmap(getBitmapFromAsset("tombol_3.png"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				tombol3.setImageBitmap(getBitmapFromAsset("tombol_3.jpg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Favorite
		try {
			tombolFavorit.setImageBitmap(getBitmapFromAsset("tombol_favorit.png"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				tombolFavorit.setImageBitmap(getBitmapFromAsset("tombol_favorit.jpg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Background
		try {
			// The background uses the same png-then-jpg order, so background.jpg overrides
			// background.png when both are bundled.
			InputStream istr = getAssets().open("background.png");
			background.setBackground(Drawable.createFromStream(istr, null));
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				InputStream istr = getAssets().open("background.jpg");
				background.setBackground(Drawable.createFromStream(istr, null));
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		tombol1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Listeners only run after onCreate returns, when the interstitials exist. Any
					// exception here falls through to opening the gallery directly. When the ad is
					// shown instead, the gallery opens later from onAdClosed.
					if (interstitialTombol1.isLoaded() && !firstTime) {
						interstitialTombol1.show();
					} else {
						Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
						intent.putExtra("title", galeriSatu);
						intent.putExtra("gallery_id", "1");
						startActivity(intent);
						firstTime = false;
					}
				} catch (Exception e) {
					Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
					intent.putExtra("title", galeriSatu);
					intent.putExtra("gallery_id", "1");
					startActivity(intent);
					firstTime = false;
				}
			}
		});

		tombol2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (interstitialTombol2.isLoaded() && !firstTime) {
						interstitialTombol2.show();
					} else {
						Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
						intent.putExtra("title", galeriDua);
						intent.putExtra("gallery_id", "2");
						startActivity(intent);
						firstTime = false;
					}
				} catch (Exception e) {
					Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
					intent.putExtra("title", galeriDua);
					intent.putExtra("gallery_id", "2");
					startActivity(intent);
					firstTime = false;
				}
			}
		});

		tombol3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (interstitialTombol3.isLoaded() && !firstTime) {
						interstitialTombol3.show();
					} else {
						Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
						intent.putExtra("title", galeriTiga);
						intent.putExtra("gallery_id", "3");
						startActivity(intent);
						firstTime = false;
					}
				} catch (Exception e) {
					Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
					intent.putExtra("title", galeriTiga);
					intent.putExtra("gallery_id", "3");
					startActivity(intent);
					firstTime = false;
				}
			}
		});


		// This follows the same flow as the gallery buttons, with id 4, but opens FavoriteActivity
		// with no extras.
		tombolFavorit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (interstitialTombol4.isLoaded() && ! firstTime) {
						interstitialTombol4.show();
					} else {
						Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
						startActivity(intent);
						firstTime = false;
					}
				} catch (Exception e) {
					Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
					startActivity(intent);
					firstTime = false;
				}
			}
		});

		adView = (AdView) findViewById(R.id.ad_view);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);


		// One built request is shared by all four initial loads; each retry builds a fresh one.
		AdRequest interstitialAdRequest = new AdRequest.Builder().build();
		String adUnitIdInterstitial = getResources().getString(R.string.ads_unit_id_interstitial);

		interstitialTombol1 = new InterstitialAd(this);
		interstitialTombol1.setAdUnitId(adUnitIdInterstitial);
		interstitialTombol1.setAdListener(getInterstitialAdListener(1));
		interstitialTombol1.loadAd(interstitialAdRequest);


		interstitialTombol2 = new InterstitialAd(this);
		interstitialTombol2.setAdUnitId(adUnitIdInterstitial);
		interstitialTombol2.setAdListener(getInterstitialAdListener(2));
		interstitialTombol2.loadAd(interstitialAdRequest);

		interstitialTombol3 = new InterstitialAd(this);
		interstitialTombol3.setAdUnitId(adUnitIdInterstitial);
		interstitialTombol3.setAdListener(getInterstitialAdListener(3));
		interstitialTombol3.loadAd(interstitialAdRequest);

		interstitialTombol4 = new InterstitialAd(this);
		interstitialTombol4.setAdUnitId(adUnitIdInterstitial);
		interstitialTombol4.setAdListener(getInterstitialAdListener(4));
		interstitialTombol4.loadAd(interstitialAdRequest);

		// The slideshow is built one second after creation, on a Handler tied to the main thread.
		// If permission is missing, it is built later from onRequestPermissionsResult.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						initSlider();
					}
				}, 1000);

		// Music starts here and is then stopped, resumed and released by the lifecycle callbacks
		// at the end of the class, all of which need mp to be set.
		mp = new AudioPlayer(this);
		mp.startMusic();
	}

	/**
	 * Builds the listener for one interstitial. A failed load schedules a delayed reload, and
	 * closing a shown ad opens the matching screen through showActivity.
	 */
	private AdListener getInterstitialAdListener(final int galleryId) {
		return new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(LOG_TAG,"Ad failed to load, code : " + errorCode);
				try {
					// Each retry waits a random one of five delays between 2 and 6 seconds; for
					// example, rnd 2 gives a 4000 ms wait.
					int delayTimes[] = new int[]{2000, 3000, 4000, 5000, 6000};
					Random r = new Random();
					int rnd = r.nextInt(delayTimes.length);
					new Handler().postDelayed(
							new Runnable() {
								@Override
								public void run() {
									AdRequest interstitialAdRequest = new AdRequest.Builder().build();
									// Trace for one ad: count 0 reloads and becomes 1, count 1
									// reloads and becomes 2, and count 2 matches no branch, so a
									// third failure ends the retries.
									if (galleryId == 1 && interstitialFailed1 <= 1) {
										interstitialFailed1++;
										interstitialTombol1.loadAd(interstitialAdRequest);
									} else if (galleryId == 2 && interstitialFailed2 <= 1) {
										interstitialFailed2++;
										interstitialTombol2.loadAd(interstitialAdRequest);
									} else if (galleryId == 3 && interstitialFailed3 <= 1) {
										interstitialFailed3++;
										interstitialTombol3.loadAd(interstitialAdRequest);
									} else if (galleryId == 4 && interstitialFailed4 <= 1) {
										interstitialFailed4++;
										interstitialTombol4.loadAd(interstitialAdRequest);
									}
								}
							}, delayTimes[rnd]);
				} catch (Exception e) {
					Log.e("PuzzleActivity", e.getMessage());
				}
			}


			@Override
			public void onAdClosed() {
				showActivity(galleryId);
			}
		};
	}

	/**
	 * Ids 1 to 3 open GalleryActivity with the matching title and gallery_id, and 4 opens
	 * FavoriteActivity. Any positive id clears firstTime, even one above 4 that opens nothing.
	 */
	private void showActivity(int num) {
		if (num > 0) {
			if (num == 1) {
				Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
				intent.putExtra("title", galeriSatu);
				intent.putExtra("gallery_id", "1");
				startActivity(intent);
			} else if (num == 2) {
				Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
				intent.putExtra("title", galeriDua);
				intent.putExtra("gallery_id", "2");
				startActivity(intent);
			} else if (num == 3) {
				Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
				intent.putExtra("title", galeriTiga);
				intent.putExtra("gallery_id", "3");
				startActivity(intent);
			} else if (num == 4) {
				Intent intent = new Intent(MainActivity.this, FavoriteActivity.class);
				startActivity(intent);
			}
			firstTime = false;
		}
	}

	/**
	 * Searches the Play Store for the publisher name through the market: scheme, and falls back to
	 * the web search page when no app handles that URI.
	 */
	public void moreApps() {
		String publisherName = getResources().getString(R.string.publisher_name);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:" + publisherName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/search?q=pub:" + publisherName)));
		}
	}

	@Override
	public void onBackPressed() {
		// Back shows a confirmation dialog: Yes finishes the activity and then ends the whole
		// process, and No just dismisses the dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Closing Application")
				.setMessage("Are you sure you want to close this application?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						System.exit(0);
					}

				})
				.setNegativeButton("No", null)
				.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The about dialog shows the package versionName and keeps "1.0" if the lookup fails. Both
		// handled items return true; other items go to the superclass.
		if (item.getItemId() == R.id.action_about) {
			String version = "1.0";
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo
						(getPackageName(), 0);
				version = pInfo.versionName;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("About Application")
					.setMessage(getResources().getString(R.string.app_name) + " version : " + version)
					.setNegativeButton("Ok", null)
					.show();
		} else if (item.getItemId() == R.id.action_more_app) {
			moreApps();
		}
		else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}


	/**
	 * A missing asset throws from open, which is what the png/jpg fallbacks in onCreate rely on.
	 * decodeStream returns null for data it cannot decode.
	 */
	public Bitmap getBitmapFromAsset(String strName) throws Exception {
		AssetManager assetManager = getAssets();
		InputStream istr = assetManager.open(strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}



	/**
	 * Lists the "items" asset folder into ItemModels and copies at most the first ten to public
	 * storage as slides. The transformer, indicator and 4000 ms interval are set only when the
	 * folder listed at least one file.
	 */
	private void initSlider() {
		if (checkStorageGroupPermission()) {
			SliderLayout sliderLayout = (SliderLayout) findViewById(R.id.slider);
			ArrayList<ItemModel> itemList = new ArrayList<ItemModel>();
			AssetManager assetManager = getAssets();
			try {
				String files[] = assetManager.list("items");
				for (int i = 0; i < files.length; i++) {
					ItemModel itemModel = new ItemModel();
					itemModel.setImage(files[i]);
					itemList.add(itemModel);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (itemList.size() > 0) {
				// Slides are capped at ten. With fewer items the size check skips the remaining
				// indexes; for example, 4 items give slides for indexes 0 to 3.
				for (int i = 0; i < 10; i++) {
					if (itemList.size() > i) {
						String path = "items/" + itemList.get(i).getImage();

						try {
							// The slide shows the saved JPEG copy, while its bundle keeps the
							// asset URL and file name for the preview screen. A failure on one
							// item skips only that slide.
							File imageFile = saveBitmap(getBitmapFromAsset(path), itemList.get(i).getImage());
							DefaultSliderView defaultSliderView = new DefaultSliderView(this);
							defaultSliderView.image(imageFile);
							defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
							defaultSliderView.bundle(new Bundle());
							defaultSliderView.getBundle().putString("image_path", "file:///android_asset/items/" + itemList.get(i).getImage());
							defaultSliderView.getBundle().putString("file_name", itemList.get(i).getImage());
							defaultSliderView.setOnSliderClickListener(
									new BaseSliderView.OnSliderClickListener() {
										@Override
										public void onSliderClick(BaseSliderView slider) {
											// The preview needs both bundle values; any exception,
											// such as a missing key, is swallowed, so the tap then
											// does nothing.
											try {
												Intent intent = new Intent(MainActivity.this, ImagePreiviewActivity.class);
												intent.putExtra("image_path",
														slider.getBundle().get("image_path").toString());
												intent.putExtra("file_name",
														slider.getBundle().get("file_name").toString());
												startActivity(intent);
											} catch
													(Exception e) {
											}

										}
									});
							sliderLayout.addSlider(defaultSliderView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
				sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
				sliderLayout.setDuration(4000);
			}
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into a folder named after the app under the public
	 * Pictures directory, overwriting any file of that name, and returns the file.
	 */
	private File saveBitmap(Bitmap bitmap, String filename) throws IOException {
		File path = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), this.getResources().getString(R.string.app_name));
		// mkdirs also returns false when the folder already exists, so this log appears on later
		// calls without meaning a failure.
		if (!path.mkdirs()) {
			Log.e("ImageSaver", "Directory not created");
		}
		File cacheFile = new File(path, filename);
		FileOutputStream fos = new FileOutputStream(cacheFile);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} finally {
			fos.close();
		}
		return cacheFile;
	}

	/**
	 * Returns true below API 23 or when both storage permissions are held. Otherwise it requests
	 * the missing ones with code 73 and returns false, so initSlider waits for the result
	 * callback.
	 */
	private boolean checkStorageGroupPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int storagePermissionCheckWrite = ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int storagePermissionCheckRead = ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			int storageGroupPermissionRequest = 73;

			List<String> listPermissionNeeded = new ArrayList<>();

			if (storagePermissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
				listPermissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (storagePermissionCheckRead != PackageManager.PERMISSION_GRANTED) {
				listPermissionNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (!listPermissionNeeded.isEmpty()) {
				ActivityCompat.requestPermissions(this, listPermissionNeeded.toArray(
						new String[listPermissionNeeded.size()]), storageGroupPermissionRequest);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// This must match the request code in checkStorageGroupPermission. Only the first
			// result is checked, which is WRITE_EXTERNAL_STORAGE whenever that was missing, and a
			// grant rebuilds the slider.
			case 73:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initSlider();
				}
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// The banner pauses together with the music while the activity is in the background.
		if (adView != null) {
			adView.pause();
		}
		mp.stopMusic();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		mp.resumeMusic();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// The player is released here after already being stopped in onPause and onStop.
		mp.releaseMusic();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mp.stopMusic();
	}
}
