/*
 * A content provider registered under MediaStore.AUTHORITY that handles only a scan_file call and
 * file opening. call records each scanned path and answers with a content URI whose id is that
 * path's index in the list. openFile maps the id back to the file and opens it in the requested
 * mode. Every other operation returns null or 0.
 */
package org.quadarix.handwriting;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for a phone's media provider, which Robolectric lacks. For an app that targets less
 * than API 30, Android hands the camera a file named in EXTRA_OUTPUT as the content URI that a scan
 * of the file gives; the camera then writes the picture through that URI into the file.
 */
public final class MediaStoreStandIn extends ContentProvider {

  /**
   * Base of the URIs handed out; the appended id is an index into scanned.
   */
  private static final Uri FILES = Uri.parse("content://media/external/file");

  /**
   * The id in each URI is an index here; entries are never removed, so ids stay valid, and
   * scanning one path twice gives it two ids.
   */
  private final List<File> scanned = new ArrayList<File>();

  /** Registers a new stand-in as the provider of MediaStore.AUTHORITY. */
  public static void register() {
    // Robolectric creates a new instance on each call, so an earlier list of scanned files is not
    // carried over.
    Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
  }

  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    Bundle out = new Bundle();
    if ("scan_file".equals(method)) {
      scanned.add(new File(arg));
      out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(FILES, scanned.size() - 1));
    }
    return out;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    // parseId gives -1 for a URI with no path segment, which the range check rejects.
    int id = (int) ContentUris.parseId(uri);
    if (id < 0 || id >= scanned.size()) {
      throw new FileNotFoundException(uri.toString());
    }
    // parseMode turns a mode string such as "r", "w" or "rw" into open flags, so a writer through
    // this URI writes the scanned file itself.
    return ParcelFileDescriptor.open(scanned.get(id), ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    return null;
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
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
