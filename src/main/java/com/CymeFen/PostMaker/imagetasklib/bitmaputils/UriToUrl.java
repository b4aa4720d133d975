package com.CymeFen.PostMaker.imagetasklib.bitmaputils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UriToUrl {

    /**
     * Removes what the Uri points at: the row of a content: Uri or the file of a file: Uri. A null
     * Uri or any other scheme is left alone.
     */
    public static void deleteUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            context.getContentResolver().delete(uri, null, null);
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
        }
    }
}
