package com.CymeFen.NineCut;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The device's media store as the tests see it (Robolectric has none): keeps every inserted row
 * and the bytes written into it; a deleted row becomes null.
 */
public class GalleryProvider extends ContentProvider {

    public final List<ContentValues> rows = new ArrayList<>();
    private final List<ByteArrayOutputStream> images = new ArrayList<>();

    /** Registers a fresh provider under the media store's authority. */
    public static GalleryProvider install() {
        return Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
    }

    /** The number of rows still standing. */
    public long saved() {
        return rows.stream().filter(Objects::nonNull).count();
    }

    /** The picture written into the given row. */
    public Bitmap image(int row) {
        byte[] bytes = images.get(row).toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Each new row gets a stream, which Robolectric's resolver opens before asking for a file. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        images.add(new ByteArrayOutputStream());
        Uri row = ContentUris.withAppendedId(uri, rows.size() - 1);
        shadowOf(getContext().getContentResolver()).registerOutputStream(row, images.get(rows.size() - 1));
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        rows.get((int) ContentUris.parseId(uri)).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        rows.set((int) ContentUris.parseId(uri), null);
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
