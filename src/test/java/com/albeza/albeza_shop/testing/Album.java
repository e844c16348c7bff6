package com.albeza.albeza_shop.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;

/**
 * The album (MediaStore) as a device has it: Robolectric's FakeMediaProvider refuses the MIME type
 * "image/*" that utilcode's save2Album inserts with, which a device's media provider takes.
 */
public class Album extends ContentProvider {
    private final FakeMediaProvider media = Robolectric.buildContentProvider(FakeMediaProvider.class).create("media").get();

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return media.query(u, p, s, a, o); }
    @Override public String getType(Uri u) { return media.getType(u); }
    @Override public int delete(Uri u, String s, String[] a) { return media.delete(u, s, a); }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return media.update(u, v, s, a); }
    @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException { return media.openFile(u, mode); }

    @Override
    public Uri insert(Uri u, ContentValues v) {
        if ("image/*".equals(v.getAsString(MediaStore.MediaColumns.MIME_TYPE))) {
            v.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        }
        return media.insert(u, v);
    }

    /** The album in place of Robolectric's, under the media authority. */
    public static void install() {
        Robolectric.buildContentProvider(Album.class).create("media");
    }
}
