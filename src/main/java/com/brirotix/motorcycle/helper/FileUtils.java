package com.brirotix.motorcycle.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked document: a file: URI is its own path; other content is copied into
 * the app's files folder under its display name, and that copy's path is returned (null on failure).
 */
public class FileUtils {
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String name = "picked";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                name = new File(cursor.getString(0)).getName();
        }
        if (name.isEmpty() || ".".equals(name) || "..".equals(name))
            name = "picked";
        File copy = new File(context.getFilesDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0)
                out.write(buffer, 0, read);
        } catch (IOException | NullPointerException e) {
            return null;
        }
        return copy.getPath();
    }
}
