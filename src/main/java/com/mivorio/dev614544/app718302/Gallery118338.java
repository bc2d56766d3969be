/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. The nested adapter
 * turns a string array of asset names into asset paths and asks a cache for the drawables. The
 * wallpaper action first needs write-storage permission: the context menu stores the chosen
 * position, then calls setAsWallpaper either at once or from the permission callback.
 * setAsWallpaper copies the asset into the public Pictures folder, registers it in MediaStore and
 * opens an ACTION_ATTACH_DATA chooser, or on older platforms streams the asset into
 * WallpaperManager. The direct path raises wallpaperSetPending, and the receiver registered in
 * onCreate clears it when the wallpaper-changed broadcast arrives.
 */
package com.mivorio.dev614544.app718302;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so the adapter's view holders can report taps back to onPhotoClick
 * on this activity.
 */
public class Gallery118338 extends MivorioActivity implements PhotoClickListener {
	// region Variables
	int themeId = -1;
	private int selectedIndex = -1;
	/**
	 * Request code that the rationale dialog passes to requestPermissions; it is set to 2 so that
	 * case 2 of onRequestPermissionsResult handles the answer.
	 */
	int pendingRequestCode;
	/**
	 * Adapter position kept across the asynchronous permission request, so the grant callback
	 * knows which photo to apply.
	 */
	private int pendingItemPosition;

	/**
	 * Static so the static nested holder class can read it when deciding which context menu items
	 * to add.
	 */
	private static boolean canShare = true;
	/**
	 * Computed once when the class loads; it gates the wallpaper menu item as well as every
	 * wallpaper code path.
	 */
	private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	/**
	 * Set true just before WallpaperManager.setStream and set back to false on IOException; the
	 * receiver shows its toast only while this is true.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Kept in a final field because unregisterReceiver in onDestroy needs the same instance that
	 * onCreate registered.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	Gallery118338.PhotoAdapter adapter;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the column grid with spacing; any other value falls through to a single-column
	 * linear list.
	 */
	private int layoutType = 1;
	private static MivorioActivity.ActivityHelper navigationHelper = new ActivityHelper();
	// endregion

	@SuppressWarnings("SameParameterValue")
	private Uri copyAssetToStorage(int index, boolean forWallpaper) {
		String photoFilePath = getPhotoPath(index);

		if (photoFilePath != "") {
			Uri assetUri = Uri.parse(photoFilePath);
			if (assetUri != null) {
				String filename = assetUri.getLastPathSegment();
				// Takes everything from the last dot onward, so "photo.jpg" yields ".jpg".
				String ext = filename.substring(filename.lastIndexOf("."));

				String baseFilename = forWallpaper ? "wallpaper" : "image";
				if (forWallpaper) {
					if ((filename == null) || ("".equals(filename))) {
						baseFilename = "wallpaper";
						ext = ".jpg";
					} else {
						baseFilename = filename;
						ext = filename.substring(filename.lastIndexOf("."));
						baseFilename = "wallpaper";
					}
				} else {
					if ((filename == null) || ("".equals(filename))) {
						baseFilename = "image";
						ext = ".jpg";
					} else {
						baseFilename = filename;
						ext = filename.substring(filename.lastIndexOf("."));
					}
				}

				// Create the parent directory if necessary
				File saveDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
				saveDir = new File(saveDir, File.separator + "Devil & Demon Wallpaper");
				if (!saveDir.exists()) {
					// mkdirs also creates any missing parent folders.
					saveDir.mkdirs();
				}

				String savePath = saveDir.getAbsolutePath();
				if (savePath != null) {
					savePath = uniqueFileUri(savePath, baseFilename, ext);
				}

				Uri saveUri = null;
				if (savePath != null) {
					saveUri = Uri.parse(savePath);
				}

				File newAsset = null;
				if (saveUri != null) {
					newAsset = new File(saveUri.getPath());
				}

				// Now copy the file across
				if (newAsset != null) {
					try {
						// openFd only works for assets stored uncompressed in the APK; a
						// compressed asset throws here and ends in the catch below.
						AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoFilePath);
						copyStream(assetFileDescriptor, newAsset);
						// Asks the media scanner to index the new file, so it shows up in
						// galleries and in the MediaStore query that setAsWallpaper runs.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy is removed and not offered; the caller tells the user.
						newAsset.delete();
						saveUri = null;
					}
				}
				return saveUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(String path, String filename, String extension) {
		int offset = 0;
		String newFileName = filename + extension;
		File proposal = new File(path, newFileName);

		while (proposal.exists()) {
			offset++;
			newFileName = filename + offset + extension;
			proposal = new File(path, newFileName);
		}

		return "file://" + path + File.separator + newFileName;
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Errors are logged and rethrown so the
	 * caller can delete the partial file and report failure.
	 */
	private static void copyStream(AssetFileDescriptor asset, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			final byte[] buffer = new byte[8192];
			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed in the finally block whether the copy succeeded or not; the
			// input is closed first.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Looks up the entry at index in the photo_files array and prefixes the gallery's asset
	 * folder; an empty entry yields "", which callers treat as no photo. The index comes from
	 * adapter positions over the photo_index_files array, so the two arrays are read at the same
	 * positions.
	 */
	private String getPhotoPath(int index) {
		String[] files = getResources().getStringArray(R.array.Gallery118338_photo_files);
		if (files[index] != "")
			return "Gallery118338/gallery_718302_614544_118338/" + files[index];
		else
			return "";
	}

	private void setAsWallpaper(int pos) {
		if (canSetWallpaper) {
			String smallPhotoPath;
			// The chooser route runs on GINGERBREAD and later, or whenever ShareSupport forces it;
			// older platforms take the direct WallpaperManager branch below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareSupport.isChooserForced()) {
				// Copy the photo to external storage and offer it through the "set as" chooser
				if (canSetWallpaper) {
					smallPhotoPath = getPhotoPath(pos);
					if (smallPhotoPath != "") {
						// The copy must succeed first because the chooser is handed a media-store
						// entry for the copied file, not for the asset itself.
						Uri wallpaperUri = copyAssetToStorage(pos, true);
						if (wallpaperUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						Uri contentUri = null;
						Intent wallpaperIntent;
						File imageFile = new File(wallpaperUri.getPath());
						String abspath = imageFile.getAbsolutePath();
						// Looks for an existing MediaStore row whose DATA column equals the copy's
						// absolute path and builds a content Uri from its _ID. If there is no row
						// but the file exists, a new row is inserted instead.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{abspath}, null);
						if (c != null && c.moveToFirst()) {
							int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
							Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
							contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA, abspath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						// The cursor is closed on both the found and the not-found paths.
						if (c != null) {
							c.close();
						}

						if (contentUri != null) {
							wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(contentUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							// The grant flags let whichever app the user picks open the content
							// Uri.
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();

							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// With no activity able to handle the chooser, ShareSupport gets
								// the first chance to respond; otherwise the asset is written
								// directly as the wallpaper.
								if (ShareSupport.canHandleMissingActivity()) {
									ShareSupport.handleMissingActivity(this);
								} else {
									try {
										if (smallPhotoPath != "") {
											try {
												// Record this photo as the pending wallpaper. We wait for notification that the wallpaper has updated
												// before we confirm to the user that it has been set.
												wallpaperSetPending = true;

												// Streams the original bundled asset rather than the
												// copy made above; the stream is closed in the
												// finally block even if setStream throws.
												InputStream is = getResources().getAssets().open(smallPhotoPath);
												try {
													WallpaperManager.getInstance(this).setStream(is);
												} finally {
													is.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e2) {
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e3) {
									}
								}
							}
						}
					}
				}
			} else {
				// Pre-GINGERBREAD route: no copy and no chooser, just the asset stream handed
				// straight to WallpaperManager.
				if (canSetWallpaper) {
					smallPhotoPath = getPhotoPath(pos);
					if (smallPhotoPath != "") {
						try {
							// Record this photo as the pending wallpaper. We wait for notification that the wallpaper has updated
							// before we confirm to the user that it has been set.
							wallpaperSetPending = true;

							// If the asset cannot be opened or set, the catch clears the pending
							// flag so a later, unrelated wallpaper change does not trigger a false
							// success toast.
							InputStream is = getResources().getAssets().open(smallPhotoPath);
							try {
								WallpaperManager.getInstance(this).setStream(is);
							} finally {
								is.close();
							}
							getActivityTitleForAnalytics();
						} catch (IOException e) {
							wallpaperSetPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPhotoClick(int index) {
		// Open the content activity for the selected photo.
		try {
			// The detail activity is looked up by name at runtime; if the class is absent, the tap
			// is silently ignored.
			Class<?> componentClass = Class.forName("com.mivorio.dev614544.app718302.Gallery118338_Content");
			Intent contentIntent = new Intent(this, componentClass);
			// CLEAR_TOP reuses a detail screen already in the back stack instead of stacking
			// another, and the tapped position travels in the index_position extra.
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("index_position", index);
			Navigator.startActivity(this, contentIntent);
		} catch (ClassNotFoundException e) {
		}
	}

	// Override methods.
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery118338_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static helper, passing this activity and the "material" key.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads an ad into the same container that onCreate fills.
		LinearLayout container = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, container);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position set by menu.add in the holder, and the group id
		// picks the action: 1 is wallpaper, 3 is share, and 2 is consumed without doing anything.
		int itemPosition = item.getItemId();
		if (itemPosition != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1:
					if (canSetWallpaper) {
						// For wallpaper, write access to External Storage is needed to write the file
						pendingRequestCode = 2;
						pendingItemPosition = itemPosition;
						// Three outcomes follow: permission already granted sets the wallpaper
						// now; a rationale dialog asks first; otherwise the system prompt is shown
						// directly.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								// OK requests the permission with pendingRequestCode; Cancel does
								// nothing, so no callback follows and the wallpaper is not set.
								DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case AlertDialog.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery118338.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
												break;
											case AlertDialog.BUTTON_NEGATIVE:
												break;
										}
									}
								};

								AlertDialog.Builder builder = new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, clickListener)
										.setNegativeButton(android.R.string.cancel, clickListener);
								builder.create().show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
							// Reports the item as handled even though the wallpaper is only set
							// later, from onRequestPermissionsResult.
							return true;
						} else {
							setAsWallpaper(pendingItemPosition);
						}
					}
					return true;
				case 2:
					return true;
				case 3:
					if (canShare) {
						Intent i = null;
						if (canShare) {
							i = new Intent(Intent.ACTION_SEND);
							i.setType("image/jpeg");
							String path = getPhotoPath(itemPosition);
							if (path != "") {
								// Shares by appending the asset path to a content URI under the
								// app's provider authority, so no file is copied for sharing.
								i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev614544.app718302.provider.FileAssetProvider/" + path));
								i = Intent.createChooser(i, getString(R.string.share_using));
							} else {
								i = null;
							}
						}
						if (i != null) {
							startActivity(i);
						}
					}
					return true;
			}
		}
		// Reached for NO_POSITION and for any group id not handled above.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 2 matches both places that request storage permission; any other code goes to the
		// superclass.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the position stored before the request, because the callback itself
					// carries no item information.
					setAsWallpaper(pendingItemPosition);
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the activity registers the receiver there and
		// releases it here.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, filter);

		// -1 marks the theme as not yet resolved, so the resolver runs at most once per instance.
		if (themeId == -1) {
			themeId = ThemeResolver.resolveTheme(this);
		}

		setToolbarTitle(R.string.Gallery118338_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Size the thumbnails so that whole columns fill the display width
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Starts from a third of the shorter screen side. For example, a 1920x1080 display
			// gives min(640, 360) = 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// Integer division truncates, so the comparison with the real quotient adds a column
			// when there is a remainder. For example, 1920/360 = 5 but 5.33 > 5, so the count
			// becomes 6.
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
				columnCount += 1;
			}

			// Recomputes the size so the columns span the width, which makes the 1920-wide example
			// 320 pixels per thumbnail.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 1:
					layoutManager = new ColumnGridLayoutManager(this, columnCount);
					break;
				case 0:
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);
			adapter = new Gallery118338.PhotoAdapter(this, thumbnailSize, this);
			if (layoutType == 1) {
				// Spacing is added only in grid mode; the linear list gets no decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		LinearLayout container = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, container);
	}

	/**
	 * Serves one square thumbnail per entry of photo_index_files, sized by the activity's computed
	 * thumbnailSize and wired to the activity's click listener.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private CaptionManager imageCache = null;
		int photoFilesArrayId = R.array.Gallery118338_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private PhotoClickListener clickListener;
		private int thumbnailSize;

		public PhotoAdapter(final Context context, int thumbnailSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageCache = CaptionManager.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		// *************************Internal OnClickListener implementation
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public ThumbnailHolder(View itemView, int imageSize, PhotoClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// Registers the long-press menu only when at least one action is enabled, so long
				// presses do nothing otherwise.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				// Make the thumbnail appear consistently with the rest.
				if (thumbnail != null) {
					// Forces a square imageSize-by-imageSize box on every thumbnail, whatever the
					// layout file declares.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition can be NO_POSITION while the holder is being removed; the
					// value is passed on unchanged.
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, and group ids 1 and 3 match the cases in
				// onContextItemSelected.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
		// end inner class ThumbnailHolder
		// *********************************************************************

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
				// Builds the path from the same asset folder prefix that getPhotoPath uses.
				String smallPhotoPath = "Gallery118338/gallery_718302_614544_118338/" + photoFiles[position];
				ThumbnailRequest request = new ThumbnailRequest(thumbnailHolder.thumbnail, smallPhotoPath);
				// The tag marks which path this recycled view is waiting for, before the cache is
				// asked.
				thumbnailHolder.thumbnail.setTag(smallPhotoPath);

				// A non-null result is shown immediately; on null, the view keeps its previous
				// image and the request is left with the cache.
				BitmapDrawable existingDrawable = imageCache.loadDrawable(smallPhotoPath, request);
				if (existingDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(existingDrawable);
					// The image is already available, so no pending load is tagged on the view
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because RecyclerView adds the view to the parent itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}
	}

	// Tells the user when a wallpaper set from this gallery has been applied.
	final private class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			// Only the direct WallpaperManager route raises the flag, so changes made through the
			// chooser or by other apps show no toast.
			if (Gallery118338.this.wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery118338.this.wallpaperSetPending = false;
			}
		}
	}
}
