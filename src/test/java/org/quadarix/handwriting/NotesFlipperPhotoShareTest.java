/*
 * Exercises the notes screen under Robolectric, always opened at page 1 through
 * NotesFlipperActivityTest.open. takePhoto plays the camera by writing a JPEG through the output
 * URI in the capture intent and then returning a result. drag feeds one gesture to a view and
 * drains the main looper, so the new layout is in place before the asserts. The tests follow the
 * photo frame from capture to placing or discarding, read the share chooser, and feed
 * accelerometer readings to turn the icons.
 */
package org.quadarix.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.handwriting.storage.AppPaths;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The notes screen: insert a photo, share the page, icon orientation. */
@RunWith(RobolectricTestRunner.class)
public class NotesFlipperPhotoShareTest {

  /**
   * Presses the photo button and answers as the camera, writing through the URI it is given: a
   * red 200 x 100 JPEG, or a cancel.
   */
  private static void takePhoto(NotesFlipperActivity activity, int result) throws Exception {
    MediaStoreStandIn.register();
    // Deleted first so the length check below proves this call wrote the file through the camera
    // URI, not an earlier test.
    File photo = new File(AppPaths.photoDir, "tmp.jpg");
    photo.delete();
    activity.findViewById(R.id.photo).performClick();
    // Takes the capture request off the shadow's queue; the same intent must be handed back to
    // receiveResult.
    Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    BufferedImage red = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    red.getGraphics().setColor(java.awt.Color.RED);
    red.getGraphics().fillRect(0, 0, 200, 100);
    // Writing through the content resolver checks that the URI leads to tmp.jpg; closing comes
    // before the length check so the bytes have reached the file.
    OutputStream stream = activity.getContentResolver().openOutputStream(out);
    ImageIO.write(red, "jpg", stream);
    stream.close();
    assertTrue(photo.length() > 0);
    // The result code goes through as given, so RESULT_CANCELED tests the cancel path even though
    // a photo was written.
    shadowOf(activity).receiveResult(camera, result, null);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Coordinates are the view's own, since the events go straight to its dispatchTouchEvent: down
   * at the centre, one move by (dx, dy), up at the moved point, all with one timestamp.
   */
  private static void drag(View view, float dx, float dy) {
    long t = SystemClock.uptimeMillis();
    float x = view.getWidth() / 2F;
    float y = view.getHeight() / 2F;
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void photoIsShownDraggedResizedAndPlacedIntoThePage() throws Exception {
    NotesFlipperActivity activity = NotesFlipperActivityTest.open(1).get();
    takePhoto(activity, Activity.RESULT_OK);
    View frame = activity.dragLayout;
    assertEquals(View.VISIBLE, frame.getVisibility());
    // LEGACY graphics decode any file to a fixed size, not to 200 x 100
    int width = activity.pickedBitmap.getWidth();
    assertEquals((float) activity.pickedBitmap.getHeight() / width, activity.pickedRatio, 0F);
    assertEquals(width, frame.getWidth());
    // While the frame is up, a stroke at (50, 300) is expected to leave the page unmarked; the
    // same stroke succeeds after placing.
    assertFalse(NotesFlipperActivityTest.stroke(activity.currentPage, 50, 300));

    drag(frame, 100, 50);
    // The asserts imply the frame starts at left 0 and top 48, so a (100, 50) drag puts it at
    // (100, 98).
    assertEquals(100, frame.getLeft());
    assertEquals(48 + 50, frame.getTop());
    drag(activity.findViewById(R.id.photo_resize), 50, 0);
    // Dragging the resize handle 50 px right widens the frame by 50, gives it the new width times
    // the ratio truncated to int, and keeps the left edge.
    assertEquals(width + 50, frame.getWidth());
    assertEquals((int) ((width + 50) * activity.pickedRatio), frame.getHeight());
    assertEquals(100, frame.getLeft());
    drag(frame, 500, 500);
    // A 500 px drag overshoots, so the frame is expected to stop flush with the right and bottom
    // edges of rootFrame.
    assertEquals(activity.rootFrame.getWidth(), frame.getRight());
    assertEquals(activity.rootFrame.getHeight(), frame.getBottom());

    // Read before placing, since placing nulls pickedBitmap; Robolectric's legacy bitmaps describe
    // in text what was drawn on them, so the page's description containing it shows the photo was
    // drawn there.
    String photo = shadowOf(activity.pickedBitmap).getDescription();
    activity.findViewById(R.id.photo_place).performClick();
    assertEquals(View.GONE, frame.getVisibility());
    assertNull(activity.pickedBitmap);
    assertTrue(NotesFlipperActivityTest.pageDescription(activity).contains(photo));
    assertTrue(activity.isPainted(null));
    assertTrue(NotesFlipperActivityTest.stroke(activity.currentPage, 50, 300));
  }

  @Test
  public void discardedOrCancelledPhotoLeavesThePage() throws Exception {
    NotesFlipperActivity activity = NotesFlipperActivityTest.open(1).get();
    String page = NotesFlipperActivityTest.pageDescription(activity);
    takePhoto(activity, Activity.RESULT_OK);
    activity.findViewById(R.id.photo_discard).performClick();
    assertEquals(View.GONE, activity.dragLayout.getVisibility());
    assertNull(activity.pickedBitmap);
    assertEquals(page, NotesFlipperActivityTest.pageDescription(activity));
    assertTrue(NotesFlipperActivityTest.stroke(activity.currentPage, 50, 300));

    takePhoto(activity, Activity.RESULT_CANCELED);
    assertEquals(View.GONE, activity.dragLayout.getVisibility());
    assertNull(activity.pickedBitmap);
  }

  @Test
  public void shareSendsThePageAsAPng() throws Exception {
    NotesFlipperActivity activity = NotesFlipperActivityTest.open(1).get();
    NotesFlipperActivityTest.stroke(activity.currentPage, 50, 100);
    activity.findViewById(R.id.share).performClick();

    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/*", send.getType());
    File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    byte[] head = new byte[4];
    FileInputStream in = new FileInputStream(png);
    in.read(head);
    in.close();
    // A PNG file starts with byte 0x89 and then the ASCII letters PNG, so bytes 1 to 3 of the head
    // are compared.
    assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
  }

  @Test
  public void photoAndShareHandFilesOverUnderThePhonesRuleForTheAppsTarget() throws Exception {
    // a phone turns the file-URI rule on for targets of 24 and up
    if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 24) {
      StrictMode.enableDeathOnFileUriExposure();
    }
    try {
      NotesFlipperActivity activity = NotesFlipperActivityTest.open(1).get();
      takePhoto(activity, Activity.RESULT_OK);
      assertEquals(View.VISIBLE, activity.dragLayout.getVisibility());
      activity.findViewById(R.id.share).performClick();
      assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    } finally {
      // Turned off in finally so the setting does not carry over into later tests in the same
      // process.
      StrictMode.disableDeathOnFileUriExposure();
    }
  }

  @Test
  public void deviceTurnsTurnTheIconsWhileTheScreenIsResumed() {
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE);
    ShadowSensorManager shadow = shadowOf(sensors);
    // Added before the screen opens, so the accelerometer is there when the screen starts
    // listening.
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadow.addSensor(accelerometer);
    ActivityController<NotesFlipperActivity> controller = NotesFlipperActivityTest.open(1);
    View pen = controller.get().findViewById(R.id.pen);

    // the device's angle counts clockwise, as does setRotation: the icons turn back by it
    tilt(shadow, accelerometer, 85);
    // 85 is expected to snap to the nearest quarter turn, 90, and the icons turn by 360 - 90 =
    // 270; likewise 175 gives 180, 265 gives 270 and so 90, and 355 gives 360, shown as 0.
    assertEquals(90, controller.get().orientation);
    assertEquals(270F, pen.getRotation(), 0F);
    tilt(shadow, accelerometer, 175);
    assertEquals(180F, pen.getRotation(), 0F);
    tilt(shadow, accelerometer, 265);
    assertEquals(90F, pen.getRotation(), 0F);
    tilt(shadow, accelerometer, 355);
    assertEquals(0F, pen.getRotation(), 0F);

    controller.pause();
    assertTrue(shadow.getListeners().isEmpty());
  }

  /** An accelerometer reading of the device turned by degrees, as OrientationEventListener reads. */
  private static void tilt(ShadowSensorManager shadow, Sensor sensor, int degrees) {
    // Gravity of 9.8 is split between x and y by the angle: at 0 degrees the reading is (0, 9.8);
    // at 85, a is 5 degrees, giving about (-9.76, 0.85).
    double a = Math.toRadians(90 - degrees);
    float[] values = {(float) (-9.8 * Math.cos(a)), (float) (9.8 * Math.sin(a)), 0F};
    shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
  }
}
