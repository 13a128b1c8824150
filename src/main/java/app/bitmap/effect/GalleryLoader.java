package app.bitmap.effect;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.item.GalleryAlbum;
import app.storage.StoragePaths;

import com.soltara.photocollagemaker.bean.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device's photos, newest first, grouped into albums by folder. The MediaStore is asked
 * first; when it gives nothing (no permission, no media provider) the shared DCIM/ and Pictures/
 * folders are walked instead. Call it off the main thread.
 */
public class GalleryLoader {
    private static final String TAG = "GalleryLoader";
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".heic"};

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
        load(context, all, buckets, byBucket);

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
        load(context, all, buckets, byBucket);

        List<GalleryAlbum> albums = new ArrayList<>();
        albums.add(new GalleryAlbum(StoragePaths.ALL_PHOTO_KEY, all));
        for (String bucket : buckets) {
            albums.add(new GalleryAlbum(bucket, byBucket.get(bucket)));
        }
        return albums;
    }

    /** Fills all photos and the albums (in order of their newest photo) from MediaStore or the file walk. */
    private static void load(Context context, List<GalleryItem> all, List<String> buckets,
                             HashMap<String, List<GalleryItem>> byBucket) {
        queryMediaStore(context, all, buckets, byBucket);
        if (all.isEmpty()) {
            walkSharedFolders(all, buckets, byBucket);
        }
    }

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
            // No permission or no provider: the caller falls back to the file walk.
            Log.w(TAG, "MediaStore query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void walkSharedFolders(List<GalleryItem> all, List<String> buckets,
                                          HashMap<String, List<GalleryItem>> byBucket) {
        List<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        // Newest first, like the MediaStore query.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            add(new GalleryItem(file.getAbsolutePath(), Uri.fromFile(file)), parentName(file), all, buckets, byBucket);
        }
    }

    private static void collectImages(File dir, List<File> out) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collectImages(child, out);
            } else if (isImage(child.getName()) && child.length() > 0) {
                out.add(child);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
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
