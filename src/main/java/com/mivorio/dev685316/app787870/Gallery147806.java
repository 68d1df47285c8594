/*
 * Shows a grid of image thumbnails stored in the app's assets, and lets the user open a detail
 * screen, share an image or set it as wallpaper. onCreate sizes square thumbnails from the display
 * and builds a RecyclerView whose PhotoAdapter loads each thumbnail through ThumbnailCache. Taps
 * reach the activity through PhotoIndexListener.openDetail. Long presses build a context menu
 * whose group id picks the action and whose item id carries the adapter position. Setting a
 * wallpaper first asks for storage permission, then either streams the asset into WallpaperManager
 * or copies it to the public Pictures folder and offers it to other apps. A receiver registered in
 * onCreate reports success while a direct set is pending.
 */
package com.mivorio.dev685316.app787870;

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

import com.mivorio.dev685316.app787870.ads.AdPosition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery147806 extends MivorioActivity implements PhotoIndexListener {
    
    
    /**
     * Static so the static nested ThumbnailHolder can read them; together they decide whether a
     * context menu is attached and which items it holds.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static NavigationHelper navHelper = new NavigationHelper();
    /**
     * Set to 2 before a wallpaper permission request so the rationale dialog's request lands in
     * case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Remembers the long-pressed position while the permission result is pending, because
     * onRequestPermissionsResult receives no position.
     */
    private int selectedPosition;
    private int lastPosition = -1;
    /**
     * True only between a direct WallpaperManager set and the next wallpaper-changed broadcast or
     * a failure; WallpaperReceiver reads and clears it.
     */
    private boolean awaitingWallpaperResult = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are computed in onCreate from the display size; thumbWidth ends up as the exact column
     * width.
     */
    private int thumbWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid layout with spacing, 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * Binds one square thumbnail per entry of the index file array and passes clicks back to the
     * activity through PhotoIndexListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds one thumbnail view, forwards taps to openDetail and fills the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private PhotoIndexListener listener;

            //constructor
            public ThumbnailHolder(View itemView, int thumbSize, PhotoIndexListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press listener is attached only if at least one action is enabled, so
                // no menu appears when both flags are false.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square whose side is the column width from onCreate.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            //implement click listener interface
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The current adapter position is passed on as-is, so the detail screen opens
                    // at the same index in the image arrays.
                    int position = getAdapterPosition();
                    listener.openDetail(position);
                }
            }

            //implement onCreateContext listener
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; group ids 1 and 3 must match the cases
                // handled in onContextItemSelected.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }




        //ivars
        private final LayoutInflater inflater;

        /**
         * Shared instance returned by ThumbnailCache.getInstance, so all adapters use one cache.
         */
        private ThumbnailCache thumbCache = null;

        /**
         * Thumbnail names come from this index array, while assetPath reads full-size names from a
         * second array; both are read with the same position.
         */
        int photoIndexRes = R.array.Gallery147806_photo_index_files;

        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private PhotoIndexListener listener;

        public PhotoAdapter(Context context, int itemWidth, PhotoIndexListener listener) {
            inflater = LayoutInflater.from(context);
            thumbCache = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            // Read once here, so the item count is fixed for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoIndexRes);

            thumbSize = itemWidth;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ThumbnailHolder thumbholder = (ThumbnailHolder) holder;

            if (thumbholder != null) {
                if (thumbholder.thumbnail != null) {
                    // Builds a path relative to the assets root, for example entry "a.jpg" gives
                    // "Gallery147806/gallery_787870_685316_147806/a.jpg".
                    String imagePath = "Gallery147806/gallery_787870_685316_147806/" + photoFiles[position];

                    ThumbnailLoadTask task = new ThumbnailLoadTask(thumbholder.thumbnail, imagePath);
                    // The tag records which path this view is waiting for while no image is set;
                    // it is cleared below when the cache returns a drawable at once.
                    thumbholder.thumbnail.setTag(imagePath);
                    // A non-null result is shown right away; a null result leaves the view as it
                    // is for now.
                    BitmapDrawable bitmapDrawable = thumbCache.load(imagePath, task);
                    if (bitmapDrawable != null) {
                        thumbholder.thumbnail.setImageDrawable(bitmapDrawable);
                        thumbholder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbSize, this.listener);
        }




    }



    private Uri exportToPictures(int position, boolean forWallpaper) {
        String assetPath = assetPath(position);
        if (assetPath != "") {
            Uri fileUri = Uri.parse(assetPath);
            String sourceFileName = null;

            if (fileUri != null) {
                sourceFileName = fileUri.getLastPathSegment();
                String baseName;
                String extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (sourceFileName == null || "".equals(sourceFileName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else {
                    if (sourceFileName == null || "".equals(sourceFileName)) {
                        baseName = "image";
                        extension = ".jpg";
                    } else {
                        baseName = sourceFileName;
                    }
                }
                File directory;
                // getExternalStoragePublicDirectory exists from API 8 on; older builds assemble
                // the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Batman VS Superman Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Batman VS Superman Wallpaper");
                }
                if (!directory.exists()) {
                    // Creates the folder and any missing parents before a unique name is looked up
                    // in it.
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null)
                    absolutePath = uniqueFilePath(absolutePath, baseName, extension);
                Uri newUri;
                File destination;
                if (absolutePath != null) {
                    newUri = Uri.parse(absolutePath);
                    if (newUri != null) {
                        destination = new File(newUri.getPath());
                    } else {
                        destination = null;
                    }
                } else {
                    newUri = null;
                    destination = null;
                }
                if (destination != null) {
                    AssetFileDescriptor fd = null;
                    try {
                        fd = getResources().getAssets().openFd(assetPath);
                        copyStream(fd, destination);
                        // setWallpaper does not wait for this scan; it inserts a MediaStore row
                        // itself when its query finds none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                        return newUri;

                    } catch (IOException e) {
                        e.printStackTrace();
                        destination.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return newUri;
                    }
                } else {
                    return newUri;
                }
            }
        }
        return null;
    }
    private static String uniqueFilePath(String destinationFolder, String baseName, String extension) {
        String filePath = baseName + extension;
        if (new File(destinationFolder, filePath).exists()) {
            int counter = 0;
            do {
                counter++;
                filePath = baseName + counter + extension;
            }
            while (new File(destinationFolder, filePath).exists());
        }

        return "file://" + destinationFolder + File.separator + filePath;
    }

    /**
     * Copies the asset into dst in 8 KB chunks, closes both streams in finally and rethrows any
     * IOException so exportToPictures can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor afdInput, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afdInput.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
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
     * Looks up the full-size file name for position and prefixes the asset folder; an empty array
     * entry yields an empty string, which callers treat as no image.
     */
    private String assetPath(int position) {
        String imagePath = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery147806_photo_files);
        if (photoFiles[position] != "") {
            imagePath = "Gallery147806/gallery_787870_685316_147806/" + photoFiles[position];
        }
        return imagePath;
    }

    /**
     * ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the success toast appears only
     * while a direct set from this screen is pending; clearing the flag limits it to one toast per
     * set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }

    /**
     * -1 means not yet loaded; onCreate fills it from SettingsIdProvider once.
     */
    int themeId = -1;


    @Override
    protected void onPause() {
        super.onPause();

    }



    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setContentView() {
        // The layout must contain the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content banner into the same container that onCreate also fills.
        AdHelper.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPosition.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared NavigationHelper with the key "material".
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that is not registered throws.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = SettingsIdProvider.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery147806_activity_title);

        this.recyclerView = findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails target a third of the shorter side. On 1080x1920 this gives min(360, 640)
            // = 360, 1080/360 = 3 columns and width 360; on 1920x1080 it gives 360, then 5
            // columns.
            thumbWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbWidth;
            // Rounds the column count up when the division leaves a remainder: 5 < 5.33, so 1920
            // wide gets 6 columns.
            if (columnCount < display.getWidth() / (double) thumbWidth) {
                ++columnCount;
            }
            // Recomputes the width so the columns fill the screen exactly, for example 1920/6 =
            // 320.
            thumbWidth = display.getWidth() / columnCount;


            this.recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager= new LinearLayoutManager(this);
                    break;
            }


            this.recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbWidth, this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode, with 4.0F passed to GridSpacingDecoration.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);

        }

        // Loads the content banner into the container from the layout.
        AdHelper.loadBannerAd(this, findViewById(R.id.contentAdLayout), AdPosition.CONTENT);


    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery147806_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Opens the detail activity by class name with the tapped position as "index_position".
     * CLEAR_TOP reuses an existing instance in the task. If the class cannot be found, the tap
     * does nothing.
     */
    @Override
    public final void openDetail(int position) {
        try {
            Class<?> detailClass = Class.forName("com.mivorio.dev685316.app787870.Gallery147806_Content");
            Intent intent = new Intent(this, detailClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e) {
            //do nothing
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered.
        super.onDestroy(); unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position given in onCreateContextMenu, and the group id
        // picks the action: 1 is wallpaper, 3 is share. A position of RecyclerView.NO_POSITION
        // falls through to super.
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            //activity right click
            Intent shareIntent = null;
            String path;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The request code and position are stored because the permission result
                        // arrives later, in onRequestPermissionsResult.
                        this.permissionRequestCode = 2;
                        selectedPosition = position;
                        // Write access is needed because the chooser path copies the image into
                        // the public Pictures folder.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // A rationale is shown when the user has declined before; only OK goes
                            // on to request the permission, and Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery147806.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;


                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogOnClickListener).setNegativeButton(android.R.string.cancel, dialogOnClickListener).create().show();
                            } else {
                                // Uses the same code 2 as permissionRequestCode, so the result is
                                // handled by case 2.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }

                        } else {
                            // With permission already held, the wallpaper is set at once.
                            setWallpaper(selectedPosition);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        if (shareEnabled) {
                            // Shares the asset through ACTION_SEND; the stream Uri is the provider
                            // authority followed by the asset path, wrapped in a chooser titled
                            // share_using.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            path = assetPath(position);
                            if (path != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev685316.app787870.provider.FileAssetProvider/" + path));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty asset path leaves no intent, so nothing is started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array, as on a cancelled request, is treated like a
                // denial.
                if (grantResults.length > 0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Sets the image at position as wallpaper. On Gingerbread and later, or when DeviceCompat
     * prefers a chooser, it exports the image and hands a MediaStore Uri to an attach-data
     * chooser. Otherwise it streams the asset straight into WallpaperManager, and
     * WallpaperReceiver reports the change.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            boolean useChooser;
            useChooser = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||DeviceCompat.isChooserPreferred();
            if (!useChooser) {
                String path = assetPath(position);
                if (path != "") {
                    try {
                        // Set before setStream so WallpaperReceiver shows the success toast, and
                        // reset on failure so a later unrelated change shows nothing.
                        awaitingWallpaperResult = true;
                        InputStream fileStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(fileStream);
                        } finally {
                            fileStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (wallpaperEnabled) {
                String assetPath = assetPath(position);
                if (assetPath != "") {

                    // Copies the asset into Pictures to get a real file that MediaStore can
                    // describe.
                    Uri exportedUri = exportToPictures(position, wallpaperEnabled);
                    Uri wallpaperIntentUri;
                    File exportedFile = new File(exportedUri.getPath());
                    String filePath = exportedFile.getAbsolutePath();

                    // Looks for a MediaStore row whose DATA column equals the exported path.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null );


                    if (c != null && c.moveToFirst()) {
                        // An existing row id, for example 42, gives EXTERNAL_CONTENT_URI/42.
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperIntentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        // With no row yet, for example before the media scan has run, a new row is
                        // inserted for the file.
                        wallpaperIntentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // Without a row or a file no Uri is built, and nothing is started.
                        wallpaperIntentUri = null;
                    }
                    if (c != null) {
                        c.close();
                    }

                    if (wallpaperIntentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                        intent.setDataAndType(wallpaperIntentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grants let the app picked in the chooser read the content Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            getActivityTitleForAnalytics();
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException ignored) {
                            // No app can take the image; fall back to setting the wallpaper directly
                            if (DeviceCompat.canOpenWallpaperSettings()) {
                                // DeviceCompat decides whether the system wallpaper settings
                                // screen can be opened instead.
                                DeviceCompat.openWallpaperSettings(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Same direct path as above: the flag set for the
                                            // receiver, the asset streamed into WallpaperManager,
                                            // and the flag reset with a toast on failure.
                                            awaitingWallpaperResult = true;
                                            InputStream fallbackFileStream = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(fallbackFileStream);
                                            } finally {
                                                fallbackFileStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            awaitingWallpaperResult = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    }
                                } catch (NullPointerException ignored2) { }
                            }
                        }
                    }
                }
            }
        }
    }

}
