/*
 * Exercises static and singleton helpers on a Robolectric activity with native graphics: the
 * storage permission request, bitmap fitting by EXIF orientation to a fixed or screen width,
 * calendar period arithmetic, comma-formatted numbers and string list rebuilding. The bitmap tests
 * share imageView and assertFitted, which lay the view out and map the bitmap through its image
 * matrix.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.calvinex.android.drawindiettimer.classic.preference.MyRuntimePermissions;
import com.calvinex.android.drawindiettimer.classic.preference.MyScreenBitmapUtils;
import com.calvinex.android.drawindiettimer.classic.utils.BitmapUtils;
import com.calvinex.android.drawindiettimer.classic.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void permissionIsAskedUnlessGrantedOrDeniedBefore() {
        // The singleton acts on whichever activity was last passed to initialize, so each case
        // initializes its own.
        MyRuntimePermissions.getInstance().initialize(activity);
        // Nothing granted and no rationale wanted: the request goes out with code 7 for
        // READ_EXTERNAL_STORAGE.
        MyRuntimePermissions.getInstance().checkAndRequestPermittions(7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        Activity denied = Robolectric.buildActivity(Activity.class).setup().get();
        // Wanting a rationale stands for an earlier denial: no request is made and a toast is
        // shown instead.
        shadowOf(denied.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MyRuntimePermissions.getInstance().initialize(denied);
        MyRuntimePermissions.getInstance().checkAndRequestPermittions(7);
        assertNull(shadowOf(denied).getLastRequestedPermission());
        assertEquals("パーミッションがOFFになっています。", ShadowToast.getTextOfLatestToast());

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        // Already granted: nothing is requested.
        shadowOf(granted.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyRuntimePermissions.getInstance().initialize(granted);
        MyRuntimePermissions.getInstance().checkAndRequestPermittions(7);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    /** An ImageView in a CoordinatorLayout, as the photo page holds it. */
    private ImageView imageView() {
        CoordinatorLayout layout = new CoordinatorLayout(activity);
        ImageView image = new ImageView(activity);
        // MATCH_PARENT in both directions, so a setMatrix that does not size the view leaves -1
        // behind, as the undefined orientation case checks.
        layout.addView(image, new CoordinatorLayout.LayoutParams(-1, -1));
        return image;
    }

    /** Where EXIF orientations 1 to 8 put the picture's top-left corner, as parts of the view. */
    private static final int[][] CORNERS = {{0, 0}, {1, 0}, {1, 1}, {0, 1}, {0, 0}, {1, 0}, {1, 1}, {0, 1}};

    /**
     * The view is sized to the turned bitmap and the matrix puts the whole bitmap into it, its
     * top-left corner where the orientation says.
     */
    private static void assertFitted(ImageView image, Bitmap bitmap, int orientation, int width, int height) {
        assertEquals(width, image.getLayoutParams().width);
        assertEquals(height, image.getLayoutParams().height);
        View parent = (View) image.getParent();
        // Measuring and laying out the parent at an exact 4000x4000 gives the ImageView its frame
        // before its image matrix is read.
        parent.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 4000, 4000);
        RectF box = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix(image.getImageMatrix());
        matrix.mapRect(box);
        // The whole bitmap must map onto exactly the view's box, with no margin and no cropping.
        assertEquals(new RectF(0, 0, width, height).toShortString(), box.toShortString());
        float[] corner = {0, 0};
        matrix.mapPoints(corner);
        int[] expected = CORNERS[orientation - 1];
        // The orientation is put in both strings so a failure names the orientation that went
        // wrong.
        assertEquals(orientation + ": " + expected[0] * width + "," + expected[1] * height,
                orientation + ": " + Math.round(corner[0]) + "," + Math.round(corner[1]));
    }

    @Test
    public void bitmapUtilsTurnsEachExifOrientationToTheFixedWidth() {
        Bitmap bitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        for (int orientation = 1; orientation <= 8; orientation++) {
            ImageView image = imageView();
            BitmapUtils.setMatrix(image, bitmap, orientation, 400);
            // An 800x400 bitmap fitted to width 400: orientations 1 to 4 keep it landscape, 400 *
            // 400 / 800 = 200 high; 5 to 8 turn it a quarter, so it is 400 wide and 800 high.
            boolean turned = orientation >= 5;
            assertFitted(image, bitmap, orientation, 400, turned ? 800 : 200);
        }
        ImageView undefined = imageView();
        // Orientation 0 is outside 1 to 8 and the layout params keep the -1 set by imageView.
        BitmapUtils.setMatrix(undefined, bitmap, 0, 400);
        assertEquals(-1, undefined.getLayoutParams().width);
    }

    @Test
    public void screenBitmapUtilsTurnsEachExifOrientationToTheScreenWidth() {
        // getRealSize gives the full display width in pixels, the width setMatrix is expected to
        // fit to.
        Point screen = new Point();
        ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screen);
        MyScreenBitmapUtils.getInstance().initialize(activity);
        // Twice as wide as high, so the height is half the screen width unturned and twice it
        // turned.
        Bitmap bitmap = Bitmap.createBitmap(screen.x * 2, screen.x, Bitmap.Config.ARGB_8888);
        for (int orientation = 1; orientation <= 8; orientation++) {
            ImageView image = imageView();
            MyScreenBitmapUtils.getInstance().setMatrix(image, bitmap, orientation);
            boolean turned = orientation >= 5;
            assertFitted(image, bitmap, orientation, screen.x, turned ? screen.x * 2 : screen.x / 2);
        }
    }

    private static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").parse(text);
    }

    private static String text(Date date) {
        return CommonUtils.obtainDateTimeString(date);
    }

    @Test
    public void weekStartsAreNormalisedIntoSundayToSaturday() throws Exception {
        Date wednesday = date("2026/12/16 15:30:00.000");
        // The start day wraps modulo 7 onto Calendar's 1 (Sunday) to 7 (Saturday): for Wednesday
        // the 16th, 8 gives Sunday the 13th, 0 Saturday the 12th and -8 Friday the 11th, each at
        // midnight.
        assertEquals("2026/12/13 00:00:00.000", text(CommonUtils.obtainFirstDateOfWeek(wednesday, 8)));
        assertEquals("2026/12/12 00:00:00.000", text(CommonUtils.obtainFirstDateOfWeek(wednesday, 0)));
        assertEquals("2026/12/11 00:00:00.000", text(CommonUtils.obtainFirstDateOfWeek(wednesday, -8)));
        // A week starting Sunday ends on Saturday the 19th at its last millisecond.
        assertEquals("2026/12/19 23:59:59.999", text(CommonUtils.obtainLastDateOfWeek(wednesday, 1)));
        // The month view starts on the Sunday on or before 1 December, which is 29 November.
        assertEquals("2026/11/29 00:00:00.000", text(CommonUtils.obtainFirstDateOfCalendar(wednesday, 1)));
        assertNull(CommonUtils.obtainFirstDateOfCalendar(null, 1));
    }

    @Test
    public void periodsFollowMonthEndsAndTheYearStart() throws Exception {
        // 31 January plus a month clamps to 28 February, and a month end stays a month end: 28
        // February goes to 31 March.
        assertEquals("2026/02/28 10:00:00.000", text(CommonUtils.shiftMonths(date("2026/01/31 10:00:00.000"), 1)));
        assertEquals("2026/03/31 10:00:00.000", text(CommonUtils.shiftMonths(date("2026/02/28 10:00:00.000"), 1)));
        assertEquals("2026/02/15 10:00:00.000", text(CommonUtils.shiftMonths(date("2026/03/15 10:00:00.000"), -1)));
        assertEquals("2027/02/28 10:00:00.000", text(CommonUtils.shiftYears(date("2028/02/29 10:00:00.000"), -1)));
        // The year start is a Calendar month, 3 being April: 10 February 2026 falls in the year
        // from 1 April 2025 to 31 March 2026.
        assertEquals("2025/04/01 00:00:00.000", text(CommonUtils.obtainFirstDateOfYear(date("2026/02/10 10:00:00.000"), 3)));
        assertEquals("2026/03/31 23:59:59.999", text(CommonUtils.obtainLastDateOfYear(date("2026/02/10 10:00:00.000"), 3)));
        assertEquals("2024/02/29 23:59:59.999", text(CommonUtils.obtainLastDateOfMonth(date("2024/02/10 10:00:00.000"))));
        assertEquals(date("2026/12/16 15:30:00.123"),
                CommonUtils.obtainDateFromDateTimeString("2026/12/16 15:30:00.123"));
        // Text in any other pattern gives null rather than an exception.
        assertNull(CommonUtils.obtainDateFromDateTimeString("16.12.2026"));
    }

    @Test
    public void numbersAreWrittenWithCommasAndReadBack() {
        // Grouping by thousands keeps the sign and adds no comma below 1000.
        assertEquals("-123,456", CommonUtils.convBigDecimalToStringWithComma(new BigDecimal("-123456")));
        assertEquals("-1,234,567.89", CommonUtils.convBigDecimalToStringWithComma(new BigDecimal("-1234567.89")));
        assertEquals("999", CommonUtils.convBigDecimalToStringWithComma(new BigDecimal("999")));
        // Commas and spaces are stripped before parsing, while a letter gives null.
        assertEquals(new BigDecimal("-1234567.89"), CommonUtils.convStringToBigDecimalWithoutComma("-1,234, 567.89"));
        assertNull(CommonUtils.convStringToBigDecimalWithoutComma("12a"));
        // Small values come out in plain notation, not as 1E-8.
        assertEquals("0.00000001", CommonUtils.obtainBigDecimalString(new BigDecimal("1E-8")));
        assertNull(CommonUtils.obtainBigDecimalFromString("  "));
    }

    @Test
    public void stringListsAreRebuiltWithoutBlanksOrRepeats() {
        // Items are trimmed, blanks and null dropped and repeats removed in first-seen order, then
        // the trimmed extra value is appended if new.
        assertArrayEquals(new String[] {"a", "b", "c"},
                CommonUtils.rebuildArray(new String[] {" a", "", null, "b", "a"}, " c "));
        assertArrayEquals(new String[] {"a", "b"}, CommonUtils.rebuildArray(new String[] {"a", "b"}, "a"));
        assertArrayEquals(new String[] {"x"}, CommonUtils.rebuildArray(null, "x"));
        // Nothing left gives null rather than an empty array.
        assertNull(CommonUtils.rebuildArray(new String[] {" "}, null));
        assertEquals(Arrays.asList("a", "b"), CommonUtils.toStringList(" a, b,,a "));
        assertNull(CommonUtils.toStringArray(" , "));
        // Appending keeps repeats already in the first list but adds only non-null items it does
        // not yet hold.
        assertEquals(Arrays.asList("a", "a", "b"),
                CommonUtils.appendStringList(Arrays.asList("a", "a"), Arrays.asList("b", null, "a")));
    }
}
