package net.telmeza.wallhaven;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test support: MediaStore's images table, as far as the app uses it: rows of id, file path and
 * date added, queried with the app's selection and order, deleted by item Uri, and changes
 * announced as MediaStore announces them. It keeps the rows in memory, where Robolectric's own
 * MediaStore needs native SQLite.
 */
public class MediaStoreStandIn extends ContentProvider {
    private final List<Object[]> rows = new ArrayList<>();
    /** Every cursor a query has returned, oldest first. */
    public final List<Cursor> cursors = new ArrayList<>();

    /** Serves MediaStore's authority for the running test, with no rows yet. */
    public static MediaStoreStandIn install() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** A saved image at the path under external storage, added at the given time (seconds). */
    public Uri add(String path, long dateAdded) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        rows.add(new Object[]{(long) rows.size() + 1, file.getAbsolutePath(), dateAdded});
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(rows.size()));
    }

    /** The file of a row. */
    public File file(Uri uri) {
        return new File((String) row(uri)[1]);
    }

    private Object[] row(Uri uri) {
        for (Object[] row : rows) {
            if (row[0].toString().equals(uri.getLastPathSegment())) {
                return row;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
        List<Object[]> found = new ArrayList<>();
        for (Object[] row : rows) {
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? selection == null
                    || selection.trim().equals(MediaStore.Images.Media.DATA + " like ?")
                    && ((String) row[1]).matches(args[0].replace("%", ".*")) : row == row(uri)) {
                found.add(row);
            }
        }
        if ((MediaStore.Images.Media.DATE_ADDED + " DESC").equals(sortOrder)) {
            found.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
        }
        found.forEach(cursor::addRow);
        cursor.setNotificationUri(getContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        boolean deleted = rows.remove(row(uri));
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted ? 1 : 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
