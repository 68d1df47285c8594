/*
 * Shows one gallery's bundled asset photos in a swipeable pager and lets the user share the
 * current photo, set it as wallpaper or toggle captions. onCreate builds a PhotoPagerAdapter over
 * the photo file array, jumps to the index passed in the launch intent, and registers a receiver
 * that shows a toast after a wallpaper change started here. Wallpaper requests go through
 * checkStoragePermission and then applyWallpaper. applyWallpaper either streams the asset to
 * WallpaperManager or copies it into the public pictures folder and offers it to a set-as chooser.
 * captionsShown is shared by the menu, the page listener and the adapter, and survives recreation
 * in the saved-state bundle under "CaptionState".
 */
package com.mivorio.dev685316.app787870;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.mivorio.dev685316.app787870.ads.AdPosition;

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

public class Gallery147806_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Both are assigned in onCreate, and afterwards every menu, permission and page callback reads
	 * them.
	 */
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int selectedIndex = -1;
	/**
	 * When true, onCreate reads the "index_position" extra; a missing extra or -1 leaves the pager
	 * on its first page.
	 */
	private boolean useIntentIndex = true;

	private static NavigationHelper navigationHelper = new NavigationHelper();
	/**
	 * Fixed once per instance from the feature flag; when false the wallpaper menu entries are
	 * removed and applyWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Only the starting value; onCreate overwrites it from saved state on recreation.
	 */
	private boolean captionsShown = captionsEnabled;
	/**
	 * Set to 2 in checkStoragePermission before use, matching the case handled in
	 * onRequestPermissionsResult.
	 */
	private int storagePermissionRequest;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before this screen changes the wallpaper and cleared by the receiver or on
	 * IOException, so the success toast is shown only for changes started here.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Obtained in onCreate and handed to every fragment the adapter creates; it is null before
	 * then.
	 */
	private ThumbnailCache thumbnailCache = null;

	// Generate unique (unused) image file path
	private static String uniqueFileUrl(String dir, String name, String ext)
	{
		String m_name = name + ext;
		File file = new File(dir, m_name);
		int i = 0;
		while (file.exists()) {
			i++;
			m_name = name + i + ext;
			file = new File(dir, m_name);
		}
		return "file://" + dir + File.separator + m_name;
	}

	// Copy local image to pictures folder
	private Uri copyImageToPictures(int sourceIndex, boolean forWallpaper) {
		File dstFile = null;
		Uri dstUri = null;
		String sourcePath = getPhotoPath(sourceIndex);
		String fileName = "image";
		String fileExt = ".jpg";
		if(sourcePath != "")
		{
			Uri uri = Uri.parse(sourcePath);
			if(uri != null)
			{
				String file = uri.getLastPathSegment();
				fileExt = file.substring(file.lastIndexOf("."));

				if (forWallpaper) {
					if (file == null || "".equals(file)) {
						fileExt = ".jpg";
					} else {
						fileExt = file.substring(file.lastIndexOf("."));
					}
					fileName = "wallpaper";
				} else {
					if (file == null || "".equals(file)) {
						fileExt = ".jpg";
					} else {
						fileName = file;
					}
				}

				// According to API level or SDK level, change the save directory.
				File savePath;
				// From API 8 the platform's public pictures directory is used; older releases
				// build the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Batman VS Superman Wallpaper");
				} else {
					savePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Batman VS Superman Wallpaper");
				}

				// Auto create folder if not exist
				if (!savePath.exists()) {
					savePath.mkdirs();
				}
				// If the folder could not be created, opening the destination file throws
				// IOException, which the catch below handles.
				String saveDir = savePath.getAbsolutePath();
				String dstUrl = null;
				if (saveDir != null) {
					dstUrl = uniqueFileUrl(saveDir, fileName, fileExt);
				}
				if (dstUrl != null){
					dstUri = Uri.parse(dstUrl);
					if (dstUri != null)
					{
						dstFile = new File(dstUri.getPath());
					}
				}
				// Copy
				if (dstFile != null)
				{
					try{
						// Copy sourcePath to dstFile
						AssetFileDescriptor fd = getResources().getAssets().openFd(sourcePath);
						// openFd works only for assets stored uncompressed in the APK; a
						// compressed asset makes it throw, which lands in the same catch.
						copyAsset(fd, dstFile);

						// The scan broadcast lets the media store and gallery apps see the new
						// file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
						return dstUri;
					} catch (IOException ex) {
						ex.printStackTrace();
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
					// After an IOException the partial file is deleted and the URI is still
					// returned, so a non-null result does not prove the file exists.
					return dstUri;
				}
			}
		}
		return null;
	}

	/**
	 * Streams the descriptor's content into destination in 8 KB chunks, replacing any existing
	 * file. Both streams are closed in finally, and any IOException is rethrown so the caller can
	 * delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File destination) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			byte[] buffer = new byte[8192];
			int read;

			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destination));

			while ((read = is.read(buffer)) != -1)
				os.write(buffer, 0, read);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Registered in onCreate for ACTION_WALLPAPER_CHANGED; it shows the success toast only while
	 * wallpaperPending is set and then clears it, so later changes made elsewhere stay silent.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Entry point for set-as-wallpaper from both menus. With write access already granted it
	 * applies the wallpaper at once. Otherwise it requests access, after a rationale dialog when
	 * the system says one is due, and onRequestPermissionsResult finishes the job.
	 */
	private void checkStoragePermission()
	{
		storagePermissionRequest = 2;
		// Prompt for storage permission if it has not been granted yet
		if(android.support.v4.content.ContextCompat.checkSelfPermission(Gallery147806_Content.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				android.content.pm.PackageManager.PERMISSION_GRANTED)
		{
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);
				android.content.DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// The request code here, the literal 2 in the else branch and the
								// case in onRequestPermissionsResult must stay equal.
								ActivityCompat.requestPermissions(Gallery147806_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										storagePermissionRequest);
								break;

							// Declining leaves the wallpaper unchanged and asks no further.
							case DialogInterface.BUTTON_NEGATIVE:
								// Do nothing
								break;
						}
					}
				};

				android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				android.support.v7.app.AlertDialog prompt = builder.setMessage(message)
						.setPositiveButton(android.R.string.ok, dialogClick)
						.setNegativeButton(android.R.string.cancel, dialogClick)
						.create();
				prompt.show();
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else
		{
			applyWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * Builds an image/jpeg send intent whose stream is a content URI made of the app's asset
	 * provider authority followed by the asset path, wrapped in a chooser. Returns null when
	 * sharing is off or the index has no photo.
	 */
	private Intent createShareIntent(int currentItem)
	{
		Intent share = null;
		if(shareEnabled)
		{
			share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");

			String sourcePath = getPhotoPath(currentItem);
			if (sourcePath != "") {
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev685316.app787870.provider.FileAssetProvider/" + sourcePath));
			}
			else
			{
				share = null;
			}
		}
		if(share != null)
		{
			share = Intent.createChooser(share, getString(R.string.share_using));
		}
		return share;
	}

	/**
	 * Maps a pager index to an asset path by prefixing the gallery folder to that entry of the
	 * photo file array. Out-of-range indexes, including -1, return the empty string, which every
	 * caller treats as no photo.
	 */
	private String getPhotoPath(int currentItem)
	{
		Resources res = getResources();
		String path = "Gallery147806/gallery_787870_685316_147806/";
		String photo = "";
		String[] photos = res.getStringArray(R.array.Gallery147806_photo_files);
		if (currentItem >= 0 && currentItem < photos.length)
		{
			photo = photos[currentItem];
			if (photo != "")
			{
				path = path + photo;
				return path;
			}
		}
		return "";
	}

	/**
	 * Sets the wallpaper for a pager index by one of two routes: a direct stream to
	 * WallpaperManager, or a copy in shared storage offered through a set-as chooser. Callers
	 * reach it only after storage permission is confirmed.
	 */
	private void applyWallpaper(int currentItem)
	{
		if (wallpaperEnabled)
		{
			// Direct route: below API 9, unless DeviceCompat prefers a chooser, the asset stream
			// goes straight to WallpaperManager and the receiver reports success.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCompat.isChooserPreferred())
			{
				String sourcePath = getPhotoPath(currentItem);
				if (sourcePath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast finds it true.
						this.wallpaperPending = true;

						InputStream is = getResources().getAssets().open(sourcePath);

						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}

			if (wallpaperEnabled)
			{
				String wallpaperPath = getPhotoPath(currentItem);
				if (wallpaperPath != "")
				{
					File file = null;
					// Chooser route: the asset is first copied to shared storage, because other
					// apps cannot read this APK's assets.
					Uri uri = copyImageToPictures(currentItem, wallpaperEnabled);
					if (uri != null) {
						file = new File(uri.getPath());
					}

					String absPath = file.getAbsolutePath();

					// Look up the copied image in the media store, or add it there
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{absPath},
							null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absPath);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					} else {
						uri = null;
					}
					if (cursor != null) {
						cursor.close();
					}
					if (uri != null) {
						// show default wallpaper apply intent (crop wallpaper)
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException ex) {
							// When no activity handles the chooser, it opens the system wallpaper
							// settings if DeviceCompat says that is possible, and otherwise falls
							// back to the direct stream route.
							if (DeviceCompat.canOpenWallpaperSettings()) {
								DeviceCompat.openWallpaperSettings(this);
							} else {
								try {
									if (wallpaperPath != "") {
										this.wallpaperPending = true;
										InputStream is = getResources().getAssets().open(wallpaperPath);

										try {
											WallpaperManager.getInstance(this).setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									}
								} catch (IOException e) {
									this.wallpaperPending = false;
									Toast.makeText(this,
											R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								} catch (NullPointerException n) {
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override protected void onStop() {
		super.onStop();
	}

	/**
	 * Supplies one PhotoViewerFragment per photo and keeps a weak reference per position. The
	 * captions toggle can then reach fragments still alive off screen without keeping them from
	 * being collected.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Keyed by pager position; instantiateItem replaces an entry and destroyItem clears its
		 * referent.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		@Override
		public final Fragment getItem(int i)
		{
			Resources res = getResources();
			if(res != null)
			{
				String[] photos = res.getStringArray(R.array.Gallery147806_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery147806_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery147806_photo_captions);

				if(photos != null && titles != null && captions != null)
				{
					return PhotoViewerFragment.newInstance("Gallery147806/gallery_787870_685316_147806/" + photos[i], titles[i], captions[i], captionsShown, thumbnailCache);
				}
			}
			return null;
		}

		@Override
		public final int getCount() {
			// Read from resources on each call; the page count always equals the photo array
			// length.
			return getResources().getStringArray(R.array.Gallery147806_photo_files).length;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> weakRef = fragmentRefs.get(position);
			if(weakRef != null) {
				weakRef.clear();
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if(obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> weakRef = fragmentRefs.get(position);
				if(weakRef != null) {
					weakRef.clear();
				}
				weakRef = new WeakReference<Fragment>(fragment);
				fragmentRefs.put(position, weakRef);
			}
			return obj;
		}
	}

	@Override protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery147806_activity_title);
	}

	/**
	 * Swaps either unpinned detail style for its pinned counterpart and passes any other style
	 * through unchanged.
	 */
	@Override protected int getDetailOverridesResId()
	{
		int resId = super.getDetailOverridesResId();
		if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if(resId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override protected boolean isDetailActivity()
	{
		return true;
	}

	@Override protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override protected boolean isParentReachable()
	{
		// navigationHelper is static, so every instance of this screen shares it.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * The group id carries the action, 1 for wallpaper and 3 for share, because
	 * onContextItemSelected switches on the group and not the item id.
	 */
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override public boolean onContextItemSelected(MenuItem item)
	{
		int currentItem = this.pager.getCurrentItem();
		if (currentItem != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
					{
						checkStoragePermission();
					}
					return true;

				// No item is added with group 2 here, but one would be consumed without any
				// action.
				case 2:
					return true;

				case 3:
					if (shareEnabled) {
						Intent sendIntent = createShareIntent(currentItem);
						if (sendIntent != null) {
							startActivity(sendIntent);
						}
					}
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Indices outside [0, count) are ignored, so onPageScrolled can pass i + 1 on the last page.
	 * animate is passed through unchanged.
	 */
	private void updateFragment(int i, boolean state, boolean animate)
	{
		if(i >= 0 && i < pagerAdapter.getCount())
		{
			// Returns the fragment held for i, creating it through getItem if none exists yet.
			PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, i);
			if(frag != null)
			{
				frag.setCaptionsShown(state, animate);
			}
		}
	}

	@Override protected void onPause()
	{
		super.onPause();
	}

	@Override protected void onResume()
	{
		super.onResume();
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			// Falls back to true when the key is missing; this runs after onCreate and sets the
			// same saved value again.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		if(savedInstanceState != null)
		{
			// Written after the base class saves; the "CaptionState" key must match the reads in
			// onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery147806_activity_title);
		// A recreated activity keeps the user's last caption choice; a fresh start uses
		// captionsEnabled.
		captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		// Must be set before setAdapter so that the first fragments created receive the cache.
		thumbnailCache = ThumbnailCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		this.registerReceiver(this.wallpaperReceiver, filter);
		this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		this.pager = findViewById(R.id.pager);
		// The margin is 16dp: 42 px at a density of 2.625.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
		// The adapter is attached before the listener and before the jump below, so setCurrentItem
		// has pages to move to.
		this.pager.setAdapter(this.pagerAdapter);
		this.pager.setOnPageChangeListener(this);
		if(this.useIntentIndex)
		{
			Bundle extras = getIntent().getExtras();
			int index = -1;
			if(extras != null)
			{
				index = extras.getInt("index_position", -1);
			}
			if(index != -1)
			{
				// Passing false jumps straight to the page without a scroll animation.
				this.pager.setCurrentItem(index, false);
			}
		}

		// The banner is loaded here and again in onDelayedAdLoad.
		AdHelper.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPosition.CONTENT);
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperReceiver);
	}

	/**
	 * Removes the captions and wallpaper entries when those features are off. When sharing is on,
	 * it adds a share action with an icon, always shown in the toolbar and matched by R.id.share
	 * in onOptionsItemSelected.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			if (this.captionsEnabled == false)
			{
				menu.removeItem(R.id.captions);
			}

			if (this.wallpaperEnabled == false)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if(shareEnabled)
		{
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if(shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(shareItem != null)
				{
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.set_as_wallpaper: {
				checkStoragePermission();
				return true;
			}
			case R.id.share: {
				Intent intent = createShareIntent(pager.getCurrentItem());
				startActivity(intent);
				return true;
			}
			case R.id.captions: {
				// Flips the shared flag and animates the change on the current page. Every other
				// position whose fragment is still referenced gets the flag without animation, and
				// collected fragments pick it up from getItem when they are recreated.
				captionsShown = !captionsShown;
				int currentItem = pager.getCurrentItem();
				updateFragment(currentItem, captionsShown, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment fragment = null;
					WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
					if (weakRef != null) {
						fragment = weakRef.get();
					}
					PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
					if (i != currentItem && frag != null) {
						frag.setCaptionsShown(captionsShown, false);
					}
				}
				return true;
			}
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override public void onPageSelected(int i)
	{
		// Resets the pager's pendingSelection field, then applies the caption state to the newly
		// selected page without animation.
		pager.pendingSelection = null;
		updateFragment(i, captionsShown, false);
	}

	@Override public void onPageScrolled(int i, float v, int px)
	{
		// During a drag pages i and i + 1 can both be visible, so both receive the current caption
		// state.
		updateFragment(i, captionsShown, false);
		updateFragment(i + 1, captionsShown, false);
	}

	@Override public void onPageScrollStateChanged(int i) {}

	@Override public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		// Reloads the banner into the same layout and position used in onCreate.
		AdHelper.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPosition.CONTENT);
	}
}
