package com.soltara.photocollagemaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import app.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's MediaStore ("media" authority), which SDK 35 under Robolectric lacks: image rows in
 * memory, their bytes in real files at RELATIVE_PATH/DISPLAY_NAME on the storage volume the app's
 * paths were computed on (StoragePaths.PHOTO_DIR is fixed once per sandbox), or a photo the test
 * puts in. Each row's streams read and write its file. A collection query lists the rows newest
 * (last added) first with their id, path and folder name; a row query gives its _data path.
 */
public class TestMediaStore extends ContentProvider {
    /** Rows by id; each holds the inserted values plus _data. */
    public final Map<Long, ContentValues> rows = new HashMap<>();
    /** When set, update() touches no row, as a media store that refuses to publish the item. */
    public boolean refuseUpdates;
    private long nextId = 1;

    /** Registers a fresh store for this test. */
    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The store registered for this test; a fresh one when there is none. */
    public static TestMediaStore get() {
        ContentProvider provider = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return provider instanceof TestMediaStore ? (TestMediaStore) provider : install();
    }

    /** Puts the photo file in as the newest row and returns its Uri. */
    public synchronized Uri add(File file) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return addRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row, file);
    }

    /** The file that holds the row uri, or null. */
    public File fileOf(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        return row == null ? null : new File(row.getAsString(MediaStore.MediaColumns.DATA));
    }

    private static File volume() {
        return new File(StoragePaths.PHOTO_DIR).getParentFile().getParentFile();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File file = new File(new File(volume(), relative == null ? "Pictures" : relative),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        return addRow(uri, row, file);
    }

    private Uri addRow(Uri uri, ContentValues row, File file) {
        long id = nextId++;
        rows.put(id, row);
        Uri item = ContentUris.withAppendedId(uri, id);
        // Streams come straight from the file (Robolectric's ParcelFileDescriptor needs java.io opened).
        ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(item, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        resolver.registerInputStreamSupplier(item, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return item;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null || refuseUpdates) return 0;
        row.putAll(values);
        return 1;
    }

    /** Deletes one row by its Uri, or the rows whose _data equals the one selection argument. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Long id : rows.keySet().toArray(new Long[0])) {
            String data = rows.get(id).getAsString(MediaStore.MediaColumns.DATA);
            boolean hit = selection == null ? id == ContentUris.parseId(uri) : args[0].equals(data);
            if (hit) {
                rows.remove(id);
                new File(data).delete();
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            MatrixCursor all = new MatrixCursor(projection);
            for (long id = nextId - 1; id > 0; id--) {
                if (!rows.containsKey(id)) continue;
                File file = new File(rows.get(id).getAsString(MediaStore.MediaColumns.DATA));
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(MediaStore.MediaColumns._ID) ? (Object) id
                            : projection[i].equals(MediaStore.MediaColumns.DATA) ? file.getAbsolutePath()
                            : projection[i].equals(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME) ? file.getParentFile().getName() : null;
                }
                all.addRow(values);
            }
            return all;
        }
        if (fileOf(uri) == null) return null;
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[]{fileOf(uri).getAbsolutePath()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }
}
