/*
 * Shows a swipeable gallery of bundled asset photos, with one PhotoViewerFragment per entry of the
 * photo file array and titles and captions taken from parallel arrays. onCreate builds the adapter
 * and pager, registers a receiver for wallpaper changes and jumps to the page passed as
 * "index_position". Menu and context-menu actions lead either to sharing or to setting the
 * wallpaper. Sharing builds a content URI for the asset. Setting the wallpaper first checks
 * storage permission, then copies the asset to the public Pictures folder, registers it with
 * MediaStore and offers an attach-data chooser. It falls back to WallpaperManager when no activity
 * can take the chooser. The captionsShown flag is shared state: it is saved across recreation and
 * pushed into fragments as pages scroll or the toggle is chosen.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118338_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Static helper shared by every instance of this activity; here it is used only by
	 * isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

	/**
	 * Listens for the system wallpaper-changed broadcast, but shows the success toast only when
	 * this activity set wallpaperPending, so wallpaper changes made elsewhere stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent i )
		{
			if( wallpaperPending )
			{
				Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
				// Cleared so that a later, unrelated wallpaper change does not repeat the toast.
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Page count and page contents come from the photo string arrays. The adapter also keeps weak
	 * references to live fragments by position, so the caption toggle can reach pages it did not
	 * just create.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Weak so that pages dropped by the state adapter can be collected. Entries are replaced
		 * on instantiate and cleared on destroy but never removed, so a lookup may give a
		 * reference whose fragment is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter( FragmentManager fragmentManager )
		{
			super( fragmentManager );
		}

		@Override
		public void destroyItem( ViewGroup container, int position, Object object )
		{
			super.destroyItem(container, position, object);

			WeakReference<Fragment> weakFragRef = fragmentRefs.get(position);
			if( weakFragRef != null )
				weakFragRef.clear();
		}

		@Override
		public int getCount()
		{
			// Re-reads the array on every call, so the count always matches the files array that
			// getItem and getImagePath index.
			Resources resources = getResources();
			String[] files = resources.getStringArray( R.array.Gallery118338_photo_files );
			return files.length;
		}

		@Override
		public Fragment getItem( int position )
		{
			// Returns null if resources are unavailable. The titles and captions arrays must be at
			// least as long as the files array, or indexing them throws.
			PhotoViewerFragment result = null;

			Resources resources = getResources();
			if( resources != null )
			{
				String[] files = resources.getStringArray(R.array.Gallery118338_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery118338_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery118338_photo_captions);

				if( files != null && titles != null && captions != null )
				{
					// Paths are relative to the assets folder; getImagePath builds the same
					// prefix, so both must change together.
					String path = "Gallery118338/gallery_718302_614544_118338/" + files[position];
					// Passes the current captionsShown, so a newly created page starts in the
					// present caption state.
					result = PhotoViewerFragment.newInstance( path, titles[position], captions[position], captionsShown, captionManager );
				}
			}

			return result;
		}

		@Override
		public Object instantiateItem( ViewGroup container, int position )
		{
			// The superclass returns the fragment the FragmentManager still holds for this
			// position, so updateFragment can call this repeatedly without creating duplicates.
			Object object = super.instantiateItem( container, position );
			if( object != null )
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)object;

				WeakReference<Fragment> weakFragRef = fragmentRefs.get(position);
				if( weakFragRef != null )
					weakFragRef.clear();
				// Replaces any older reference, so the map points at the most recent fragment for
				// this position.
				fragmentRefs.put(position, new WeakReference<>(fragment));
			}
			return object;
		}
	}

	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int initialPosition = -1;

	/**
	 * When true, onCreate jumps to the page given by the index_position extra.
	 */
	private boolean restorePosition = true;
	/**
	 * Set to 2 before each request, and onRequestPermissionsResult matches the literal 2.
	 */
	private int permissionRequestCode;
	/**
	 * Read once at construction from the feature flag; it gates the wallpaper menu entries and
	 * applyWallpaper.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * When false, the captions toggle is removed from the options menu; it is also the starting
	 * value of captionsShown.
	 */
	private boolean captionsDefault = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set just before WallpaperManager.setStream so WallpaperReceiver can tell this activity's
	 * change from others; cleared on failure or after the toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption visibility for all pages, restored under the CaptionState key and defaulting to true
	 * when the bundle lacks that key.
	 */
	private boolean captionsShown = captionsDefault;
	/**
	 * Obtained in onCreate and handed to every fragment that getItem creates.
	 */
	private CaptionManager captionManager = null;

	/**
	 * Entry point for both wallpaper actions. It applies the wallpaper at once if write-storage
	 * permission is held. Otherwise it requests the permission, first showing an explanatory
	 * dialog when the platform says a rationale is due. A grant continues in
	 * onRequestPermissionsResult.
	 */
	private void requestStoragePermission()
	{
		permissionRequestCode = 2;

		// Request filesystem access permission if necessary
		if( android.support.v4.content.ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String text = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						switch(which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								// Only the OK button requests the permission; Cancel just
								// dismisses the dialog, and the wallpaper is left unchanged.
								ActivityCompat.requestPermissions( Gallery118338_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode );
								break;
						}
					}
				};
				android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Gallery118338_Content.this)
						.setMessage(text)
						.setPositiveButton(android.R.string.ok, onClickListener)
						.setNegativeButton(android.R.string.cancel, onClickListener);
				dialogBuilder.create().show();
			}
			else
			{
				ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2 );
			}
		}
		else
		{
			// Uses the page visible now, not the page that was showing when the menu opened.
			applyWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		// Resumes the wallpaper flow only on a grant; a denial, or a cancelled request with empty
		// arrays, ends silently.
		switch(requestCode)
		{
			case 2:
				// If request is cancelled, the result arrays are empty.
				if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
				{
					applyWallpaper(viewPager.getCurrentItem());
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		int position = viewPager.getCurrentItem();

		if (position == -1)
			return super.onContextItemSelected( item );

		// Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share;
		// unknown groups go to the superclass.
		switch( item.getGroupId() )
		{
			case 1:
			{
				if (wallpaperEnabled)
				{
					requestStoragePermission();
				}
				break;
			}

			case 2:
			{
				break;
			}

			case 3:
			{
				if (shareEnabled)
				{
					// createShareIntent returns null when sharing is off or the page has no asset
					// path, and then nothing is started.
					Intent intent = createShareIntent( position );
					if( intent != null )
					{
						startActivity(intent);
					}
				}
				break;
			}

			default:
				return super.onContextItemSelected( item );
		}

		return true;
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		super.onCreateContextMenu( menu, v, menuInfo );

		menu.setHeaderTitle( R.string.photo_context_menu_title );

		if (wallpaperEnabled)
		{
			// Group id 1 here must match case 1 in onContextItemSelected, as group 3 below matches
			// case 3.
			menu.add( 1, 0, 0, R.string.photo_context_menu_wallpaper );
		}
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Inflates the shared menu and prunes it: the captions toggle is removed unless
	 * captionsDefault is true, and the wallpaper item is removed when wallpaper is disabled. Share
	 * is added in code with a fixed icon and shown as a toolbar action.
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			if (captionsDefault == false)
			{
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled)
		{
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if( shareItem != null )
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch( item.getItemId() )
		{
			case R.id.captions:
			{
				// Flips the flag first, then applies it immediately to the visible page and
				// without immediacy to the other pages.
				captionsShown = !captionsShown;
				int currentPosition = viewPager.getCurrentItem();
				updateFragment(currentPosition, captionsShown, true);

				// Walks every position but touches only fragments still reachable through the weak
				// map. Pages that are not alive pick up the flag when getItem creates them or when
				// they scroll into view.
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					Fragment fragment = null;
					WeakReference<Fragment> weakFragRef = pagerAdapter.fragmentRefs.get(i);
					if( weakFragRef != null )
						fragment = weakFragRef.get();
					PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
					if( i != currentPosition && frag != null )
						frag.setCaptionsShown(captionsShown, false);
				}

				return true;
			}

			case R.id.set_as_wallpaper:
			{
				requestStoragePermission();
				return true;
			}

			case R.id.share:
			{
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				return true;
			}

			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle bundle )
	{
		// Uses the same key and default as onCreate, so both read the value that
		// onSaveInstanceState stored.
		if( bundle != null )
			captionsShown = bundle.getBoolean("CaptionState", true);

		super.onRestoreInstanceState( bundle );
	}

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );

		if (outState != null)
		{
			// Stores the caption flag under CaptionState for onCreate and onRestoreInstanceState
			// to read back.
			outState.putBoolean( "CaptionState", captionsShown);
		}
	}

	@Override
	public void onPageScrollStateChanged( int state )
	{

	}

	// Keeps the caption state of the current and the next page in sync while scrolling
	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
	{
		// During a swipe, position is the left page and position+1 the page coming in;
		// updateFragment ignores position+1 past the last page.
		updateFragment(position, captionsShown, false);
		updateFragment(position+1, captionsShown, false);
	}

	@Override
	public void onPageSelected( int position )
	{
		updateFragment(position, captionsShown, false);
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString( R.string.Gallery118338_activity_title );
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId()
	{
		int resId = super.getDetailOverridesResId();

		// Maps each unpinned detail style from the superclass to its pinned counterpart, for
		// example UnpinnedNoImage to PinnedNoImage; any other style passes through unchanged.
		if( resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage )
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if( resId == R.style.DetailOverrides_UnpinnedNoImage )
			resId = R.style.DetailOverrides_PinnedNoImage;

		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray( R.array.activity_000_classes );
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isParentReachable( this, "material" );
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	/**
	 * Returns the asset path for a page, or an empty string when position lies outside the files
	 * array; callers test for the empty string to skip sharing, export or wallpaper.
	 */
	private String getImagePath(int position)
	{
		String result = "";
		Resources resources = getResources();
		String[] files = resources.getStringArray( R.array.Gallery118338_photo_files );
		if( position >= 0 && position < files.length && files[position] != "" )
			result = "Gallery118338/gallery_718302_614544_118338/" + files[position];
		return result;
	}

	private static String buildUniqueFilePath(String basePath, String filename, String fileExt)
	{
		String targetFileName = filename + fileExt;

		File targetFile = new File(basePath, targetFileName);
		int index = 0;
		while( targetFile.exists() )
		{
			targetFileName = filename + Integer.toString(++index) + fileExt;
			targetFile = new File(basePath, targetFileName);
		}

		return "file://" + basePath + File.separator + targetFileName;
	}

	/**
	 * Streams the asset into the destination in 8 KB chunks; a read, write or close failure is
	 * printed and rethrown, so exportImage can delete the partial file.
	 */
	private static void copyAsset( AssetFileDescriptor source, File destination ) throws IOException
	{
		byte[] buffer = new byte[8192];
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			inputStream = new BufferedInputStream(source.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destination));

			int len;
			while( (len = inputStream.read(buffer)) != -1 )
			{
				outputStream.write(buffer, 0, len);
			}
		}
		catch( IOException e )
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if( inputStream != null )
					inputStream.close();
				if( outputStream != null )
					outputStream.close();
			}
			catch( IOException e )
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Copies the page's asset into the public Pictures folder under a unique name, then asks the
	 * media scanner to index it. Returns null when the position has no asset path or the copy fails.
	 */
	private Uri exportImage( int position, boolean isWallpaper )
	{
		Uri resultingFileUri = null;
		File resultingFile = null;

		String assetPath = getImagePath( position );

		if( assetPath != "" )
		{
			Uri assetUri = Uri.parse( assetPath );
			if( assetUri != null )
			{
				String filename = assetUri.getLastPathSegment();

				// The extension keeps its dot, so photo.jpg gives .jpg.
				String fileExtension = filename.substring( filename.lastIndexOf( "." ) );

				// Wallpaper exports keep the source extension but always use the base name
				// wallpaper, so repeated exports become wallpaper.jpg, wallpaper1.jpg and so on.
				if( isWallpaper )
				{
					if( filename != null && "".equals(filename) == false )
					{
						fileExtension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
					else
					{
						filename = "wallpaper";
						fileExtension = ".jpg";
					}
				}
				else if (filename == null || "".equals(filename))
				{
					filename = "image";
					fileExtension = ".jpg";
				}

				File externalPath;
				// Uses the public Pictures directory API where the platform has it, otherwise
				// builds the same location under the external storage root; either way a fixed
				// subfolder is used.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					externalPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Devil & Demon Wallpaper" );
				}
				else
				{
					externalPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Devil & Demon Wallpaper" );
				}

				// The result of mkdirs is not checked; if creating the folder fails, the failure
				// appears later as an IOException from the copy, which removes the file and
				// returns null.
				if( externalPath.exists() == false )
				{
					externalPath.mkdirs();
				}

				String exportFile = externalPath.getAbsolutePath();
				if( exportFile != null )
				{
					exportFile = buildUniqueFilePath(exportFile, filename, fileExtension);
				}

				if( exportFile != null )
				{
					resultingFileUri = Uri.parse( exportFile );
					if( resultingFileUri != null )
					{
						resultingFile = new File( resultingFileUri.getPath() );
					}
				}

				if( resultingFile != null )
				{
					try
					{
						Resources resources = getResources();
						AssetFileDescriptor assetFileDescriptor = resources.getAssets().openFd( assetPath );
						copyAsset( assetFileDescriptor, resultingFile );
						// Asks the media scanner to index the new file; applyWallpaper still
						// inserts a MediaStore row itself if its lookup finds none.
						sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultingFileUri ) );
					}
					catch( IOException e )
					{
						e.printStackTrace();
						// A failed copy is removed and not offered; the caller tells the user.
						resultingFile.delete();
						resultingFileUri = null;
					}
				}
			}
		}

		return resultingFileUri;
	}

	/**
	 * Builds an ACTION_SEND chooser whose stream is a content URI naming the app's asset provider
	 * authority followed by the asset path. Returns null when sharing is off or the page has no
	 * asset path.
	 */
	private Intent createShareIntent( int position )
	{
		Intent shareIntent = null;

		if (shareEnabled)
		{
			shareIntent = new Intent(Intent.ACTION_SEND);
			// The MIME type is fixed to JPEG whatever the asset's extension.
			shareIntent.setType("image/jpeg");

			if (shareEnabled)
			{
				String assetPath = getImagePath(position);

				if (assetPath != "")
				{
					Uri uri = Uri.parse("content://com.mivorio.dev614544.app718302.provider.FileAssetProvider/" + assetPath);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}
				else
				{
					shareIntent = null;
				}
			}
			else
			{
				shareIntent = null;
			}

			if (shareIntent != null)
			{
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return shareIntent;
	}

	/**
	 * Applies the caption flag to the fragment at a position and ignores positions out of range.
	 * instantiateItem returns the existing fragment or creates one, which also refreshes its entry
	 * in fragmentRefs.
	 */
	private void updateFragment(int position, boolean captionsShown, boolean showImmediate)
	{
		if( position >= 0 && position < pagerAdapter.getCount() )
		{
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem( viewPager, position );
			if (fragment != null)
			{
				fragment.setCaptionsShown( captionsShown, showImmediate);
			}
		}
	}

	/**
	 * Takes one of two paths. On Gingerbread or later, or when the chooser is forced, it exports
	 * the asset, resolves it to a MediaStore URI and hands it to an ACTION_ATTACH_DATA chooser so
	 * another app sets it. On older platforms, or when no activity can take the chooser, the asset
	 * stream goes straight to WallpaperManager and WallpaperReceiver reports success.
	 */
	private void applyWallpaper(int position)
	{
		if( wallpaperEnabled )
		{
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareSupport.isChooserForced() )
			{
				if( wallpaperEnabled )
				{
					String assetPath = getImagePath(position);
					if (assetPath != "")
					{
						Uri exportFileUri = exportImage(position, wallpaperEnabled);
						if (exportFileUri == null)
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File exportFile = new File(exportFileUri.getPath());

						String absolutePath = exportFile.getAbsolutePath();

						String[] projection = {MediaStore.Images.ImageColumns._ID};
						// Looks up the exported file by absolute path to get its content URI,
						// because the scanner broadcast sent by exportImage may not have been
						// handled yet.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{absolutePath}, null);
						Uri cursorUri = null;

						if (c != null && c.moveToFirst())
						{
							int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
							cursorUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
						}
						else
						{
							if (exportFile.exists())
							{
								ContentValues values = new ContentValues();

								values.put(MediaStore.Images.Media.DATA, absolutePath);

								// When the lookup found nothing, inserts a row holding only the
								// path, which yields a content URI that other apps can open.
								cursorUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
							else
							{
								cursorUri = null;
							}
						}
						if (c != null)
						{
							c.close();
						}

						if (cursorUri != null)
						{
							Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(cursorUri, "image/*");
							setAsIntent.putExtra("mimeType", "image/*");
							// Grants the receiving app access to the content URI; NEW_TASK on the
							// chooser starts it in its own task.
							setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try
							{
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e)
							{
								// When no app accepts the attach-data intent, ShareSupport either
								// handles the case itself or the wallpaper is set directly from
								// the asset.
								if (ShareSupport.canHandleMissingActivity())
								{
									ShareSupport.handleMissingActivity(this);
								}
								else
								{
									try
									{
										if (assetPath != "")
										{
											try
											{
												// Set before setStream because the wallpaper-changed
												// broadcast may arrive once the call succeeds.
												wallpaperPending = true;
												Resources resources = getResources();

												InputStream imageStream = resources.getAssets().open(assetPath);

												WallpaperManager manager = WallpaperManager.getInstance(this);
												try
												{
													manager.setStream(imageStream);
												}
												finally
												{
													imageStream.close();
												}
												getActivityTitleForAnalytics();
											}
											catch (IOException e2)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException npe)
									{

									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Older platforms set the wallpaper straight from the asset stream, with no
				// exported copy and no MediaStore entry.
				String assetPath = getImagePath(position);
				if( assetPath != "" )
				{
					try
					{
						wallpaperPending = true;

						Resources resources = getResources();
						InputStream imageStream = resources.getAssets().open(assetPath);

						WallpaperManager manager = WallpaperManager.getInstance(this);
						try
						{
							manager.setStream(imageStream);
						}
						finally
						{
							imageStream.close();
						}

						getActivityTitleForAnalytics();
					}
					catch( IOException e )
					{
						wallpaperPending = false;
						Toast.makeText( this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setToolbarTitle( R.string.Gallery118338_activity_title );

		if (savedInstanceState != null)
		{
			// Restores the caption flag before the adapter is built, so pages created by getItem
			// start in the saved state.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}

		captionManager = CaptionManager.getInstance( this );

		IntentFilter wallpaperChangedFilter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver( wallpaperReceiver, wallpaperChangedFilter );

		pagerAdapter = new PhotoPagerAdapter( getSupportFragmentManager() );
		viewPager = findViewById( R.id.pager );
		// Puts a 16 dp gap between pages, converted to pixels for this screen; at a density of 2
		// that is 32 px.
		viewPager.setPageMargin((int)TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics() ));
		viewPager.setAdapter( pagerAdapter );
		// This activity is the page listener, driving the caption sync in onPageScrolled and
		// onPageSelected.
		viewPager.setOnPageChangeListener( this );

		if( restorePosition )
		{
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			// The index_position extra from the launching intent picks the start page without
			// animation; -1 or a missing extra leaves page 0.
			int position = extras != null ? extras.getInt( "index_position", -1 ) : -1;
			if( position != -1 )
				viewPager.setCurrentItem( position, false );
		}

        // Loads the content ad into its slot; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd( this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT );
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.loadAd( this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT );
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver( wallpaperReceiver );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		// The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate looks up.
		setContentView( R.layout.photo_main );
	}
}
