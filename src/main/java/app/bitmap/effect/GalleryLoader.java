package app.bitmap.effect;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.item.GalleryAlbum;
import app.storage.StoragePaths;

import com.soltara.photocollagemaker.bean.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the device's photos from the MediaStore, newest first, grouped into albums by folder. Call
 * it off the main thread.
 */
public class GalleryLoader {
    private static final String TAG = "GalleryLoader";

    private GalleryLoader() {
    }

    /**
     * Fills the album map and name list and returns all photos.
     *
     * @param albumMap     receives one entry per album name, including the "all photos" key
     * @param albumNames   receives the album names; index 0 is {@link StoragePaths#ALL_PHOTO_KEY}
     * @param selectedOut  receives one item per initial Uri, in the same order
     * @param initialUris  Uris already picked, or null
     * @return every photo found, newest first
     */
    public static List<GalleryItem> queryImageGallery(Context context, HashMap<String, List<GalleryItem>> albumMap,
                                                      List<String> albumNames, List<GalleryItem> selectedOut,
                                                      List<Uri> initialUris) {
        List<GalleryItem> all = new ArrayList<>();
        List<String> buckets = new ArrayList<>();
        HashMap<String, List<GalleryItem>> byBucket = new HashMap<>();
        queryMediaStore(context, all, buckets, byBucket);

        albumNames.add(StoragePaths.ALL_PHOTO_KEY);
        albumMap.put(StoragePaths.ALL_PHOTO_KEY, all);
        for (String bucket : buckets) {
            albumNames.add(bucket);
            albumMap.put(bucket, byBucket.get(bucket));
        }

        if (initialUris != null && selectedOut != null) {
            for (Uri uri : initialUris) {
                selectedOut.add(findOrCreate(context, all, uri));
            }
        }
        return all;
    }

    /**
     * Returns the albums; index 0 holds all photos (it may be empty), so the list is never empty.
     */
    public static List<GalleryAlbum> loadGalleryAlbums(Context context) {
        List<GalleryItem> all = new ArrayList<>();
        List<String> buckets = new ArrayList<>();
        HashMap<String, List<GalleryItem>> byBucket = new HashMap<>();
        queryMediaStore(context, all, buckets, byBucket);

        List<GalleryAlbum> albums = new ArrayList<>();
        albums.add(new GalleryAlbum(StoragePaths.ALL_PHOTO_KEY, all));
        for (String bucket : buckets) {
            albums.add(new GalleryAlbum(bucket, byBucket.get(bucket)));
        }
        return albums;
    }

    /** Fills all photos and the albums (in order of their newest photo) from MediaStore. */
    private static void queryMediaStore(Context context, List<GalleryItem> all, List<String> buckets,
                                        HashMap<String, List<GalleryItem>> byBucket) {
        if (context == null) {
            return;
        }
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, null, null, sortOrder);
            if (cursor == null) {
                return;
            }
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                Uri uri = ContentUris.withAppendedId(contentUri, cursor.getLong(idColumn));
                String bucket = cursor.getString(bucketColumn);
                add(new GalleryItem(path, uri), bucket != null ? bucket : parentName(file), all, buckets, byBucket);
            }
        } catch (RuntimeException e) {
            // No permission or no provider: no photos.
            Log.w(TAG, "MediaStore query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String parentName(File file) {
        File parent = file.getParentFile();
        return parent != null ? parent.getName() : "";
    }

    private static void add(GalleryItem item, String bucket, List<GalleryItem> all, List<String> buckets,
                            HashMap<String, List<GalleryItem>> byBucket) {
        all.add(item);
        List<GalleryItem> list = byBucket.get(bucket);
        if (list == null) {
            list = new ArrayList<>();
            byBucket.put(bucket, list);
            buckets.add(bucket);
        }
        list.add(item);
    }

    /** Returns the loaded item for the Uri (matched by Uri, then by path), or a new item for it. */
    private static GalleryItem findOrCreate(Context context, List<GalleryItem> all, Uri uri) {
        for (GalleryItem item : all) {
            if (uri.equals(item.getUri())) {
                return item;
            }
        }
        String path = pathOf(context, uri);
        if (path != null) {
            for (GalleryItem item : all) {
                if (path.equals(item.getPath())) {
                    return item;
                }
            }
        }
        return new GalleryItem(path != null ? path : uri.toString(), uri);
    }

    private static String pathOf(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "No path for " + uri, e);
        }
        return null;
    }
}
