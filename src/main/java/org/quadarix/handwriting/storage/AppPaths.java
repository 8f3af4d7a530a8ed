/*
 * Fixed locations under the external storage root, resolved once when the class loads; the leading
 * slash in each child still resolves beneath that root. Every path except pdfDir sits under
 * .Handwriting, and tmpPhotoFile lies inside photoDir.
 */
package org.quadarix.handwriting.storage;

import android.os.Environment;

import java.io.File;

public final class AppPaths {

  public static File rootDir =
      new File(Environment.getExternalStorageDirectory(),
          "/.Handwriting/");

  public static File paintDir =
      new File(Environment.getExternalStorageDirectory(),
          "/.Handwriting/Paint");

  public static File photoDir =
      new File(Environment.getExternalStorageDirectory(),
          "/.Handwriting/photo/");

  public static File pdfDir =
      new File(Environment.getExternalStorageDirectory(),
          "/Handwriting/PDF");

  public static File tmpPhotoFile =
      new File(Environment.getExternalStorageDirectory(),
          "/.Handwriting/photo/tmp.jpg");

}
