/*
 * Tests how the main screen's two photo pages load, fit and release their images, and how a long
 * press renames a page and picks a new photo. Photos come from one JPEG that the content resolver
 * serves under PHOTO; MediaStoreProvider, registered only in some tests, also maps PHOTO to the
 * JPEG's file path so its EXIF orientation can be read, and only once storage may be read. Pages 0
 * and 2 hold the photos, page 1 the timer.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.calvinex.android.drawindiettimer.classic.preference.MyLocalConfig;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPagesTest {

    /**
     * Its document id ends in 42, the only id MediaStoreProvider answers with a path.
     */
    private static final Uri PHOTO = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** MediaStore as the device serves it: the file path of image 42, once storage may be read. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so each test can set the file path before the provider is built; it is shared
         * across tests.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Without storage permission the query throws, so the path stays unknown until
            // permission is granted.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no READ_EXTERNAL_STORAGE");
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            // Any id but 42 gives an empty cursor, meaning no path.
            if ("42".equals(args[0])) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A 40x30 JPEG served under PHOTO, its bytes also in a file. */
    private File photo() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // 40 wide and 30 high, so the fitted height is width * 30 / 40 upright and width * 40 / 30
        // turned a quarter.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File file = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.toByteArray());
        }
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(PHOTO, () -> new ByteArrayInputStream(bytes.toByteArray()));
        return file;
    }

    private static ImageView page(MainActivity main, int position) {
        // The pager adapter's fragment at position; its view must already exist.
        return TestApp.adapter(main).getItem(position).getView().findViewById(R.id.imageView);
    }

    private static void assertNoImage(ImageView image) {
        Bitmap noImage = BitmapFactory.decodeResource(image.getResources(), R.drawable.no_image);
        // Compared by pixels with a freshly decoded placeholder, since the drawable holds its own
        // bitmap.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(noImage));
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());
    }

    private static void savePhoto1(Uri uri) {
        TestApp.startExplane(new Intent(Intent.ACTION_MAIN));
        MyLocalConfig.getInstance().setPhoto1Uri(uri.toString());
    }

    @Test
    public void photoWithoutAFilePathIsCentred() throws Exception {
        photo();
        savePhoto1(PHOTO);
        // No provider is registered, so there is no file path: the decoded photo is shown at its
        // own 40-pixel width, centred.
        ImageView image = page(TestApp.startMain(), 0);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void photosAreTurnedByTheirExifTagToTheScreenWidthOnceStorageIsGranted() throws Exception {
        File file = photo();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        MediaStoreProvider.path = file.getPath();
        // Serves the path of the rotated file for image 42.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        savePhoto1(PHOTO);
        // Both photo pages use the same rotated picture.
        MyLocalConfig.getInstance().setPhoto2Uri(PHOTO.toString());

        // until storage may be read the path is unknown and the photo is shown as it is stored
        MainActivity main = TestApp.startMain();
        // The permission is not granted yet, so the provider throws and the page falls back to
        // centring.
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, page(main, 0).getScaleType());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission the activity asked for at start, answered as granted, makes it redraw
        // both photo pages.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The fitted width is the display width in pixels.
        int screen = main.getResources().getDisplayMetrics().widthPixels;
        for (int position : new int[] {0, 2}) {
            ImageView image = page(main, position);
            assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
            assertEquals(screen, image.getLayoutParams().width);
            // Turned a quarter, the 40x30 photo stands 30 wide and 40 high; on a 320-pixel screen
            // the height is 320 * 40 / 30 = 426.
            assertEquals(screen * 40 / 30, image.getLayoutParams().height);
        }
    }

    @Test
    public void photoWithoutAnOrientationTagIsShownUpright() throws Exception {
        MediaStoreProvider.path = photo().getPath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // Granted before the screen starts, so the path is read at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        savePhoto1(PHOTO);
        ImageView image = page(TestApp.startMain(), 0);
        int screen = image.getResources().getDisplayMetrics().widthPixels;
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        // No tag means upright: 320 * 30 / 40 = 240 on a 320-pixel screen.
        assertEquals(screen * 30 / 40, image.getLayoutParams().height);
    }

    @Test
    public void unreadablePhotoShowsThePlaceholder() {
        // Nothing saved for either photo page.
        MainActivity main = TestApp.startMain();
        assertNoImage(page(main, 0));
        assertNoImage(page(main, 2));
    }

    @Test
    public void leavingTheMainScreenReleasesThePagesImages() throws Exception {
        photo();
        savePhoto1(PHOTO);
        ActivityController<MainActivity> controller = TestApp.launchMain();
        MainActivity main = controller.get();
        ImageView photo = page(main, 0);
        ImageView timer = page(main, 1);
        // Destroying the activity clears the photo page's drawable and the timer page's
        // background.
        controller.pause().stop().destroy();
        assertNull(photo.getDrawable());
        assertNull(timer.getBackground());
    }

    private static TextInputDialog longPress(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        // The long press must be consumed.
        assertTrue(page(main, position).performLongClick());
        // The dialog fragment is added asynchronously; executing pending transactions makes it
        // findable by tag at once.
        main.getFragmentManager().executePendingTransactions();
        return (TextInputDialog) main.getFragmentManager().findFragmentByTag("dialog_fragment");
    }

    private static void click(TextInputDialog dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
    }

    @Test
    public void changingAPhotoSavesItsTitleThenDrawsThePickedImage() throws Exception {
        photo();
        MainActivity main = TestApp.startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);

        TextInputDialog dialog = longPress(main, 0);
        EditText input = dialog.getDialog().findViewById(R.id.et_input);
        // The field starts with the page's current title, Picture by default.
        assertEquals("Picture", input.getText().toString());
        click(dialog, R.id.bt_clear);
        assertEquals("", input.getText().toString());
        // Spaces around the title are trimmed before it is saved and shown on the tab.
        input.setText("  Beach ");
        click(dialog, R.id.bt_ok);

        assertEquals("Beach", MyLocalConfig.getInstance().getPhoto1Title());
        assertEquals("Beach", tabs.getTabAt(0).getText().toString());
        // OK goes on to ask for any image document.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        assertEquals(MainActivity.REQUEST_PICK_IMAGEFILE, picker.requestCode);

        // Returning PHOTO stores its uri and redraws page 0 from it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertEquals(PHOTO.toString(), MyLocalConfig.getInstance().getPhoto1Uri());
        // The new bitmap is the 40-pixel photo, not the placeholder.
        assertEquals(40, ((BitmapDrawable) page(main, 0).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void titleDialogWritesThePageItWasOpenedOn() {
        MainActivity main = TestApp.startMain();
        TabLayout tabs = main.findViewById(R.id.tabLayout);

        TextInputDialog cancelled = longPress(main, 2);
        ((EditText) cancelled.getDialog().findViewById(R.id.et_input)).setText("Lost");
        // Cancel saves nothing and opens no picker.
        click(cancelled, R.id.bt_cancel);
        assertEquals("Picture", MyLocalConfig.getInstance().getPhoto2Title());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        TextInputDialog dialog = longPress(main, 2);
        ((EditText) dialog.getDialog().findViewById(R.id.et_input)).setText("Sea");
        click(dialog, R.id.bt_ok);
        assertEquals("Sea", MyLocalConfig.getInstance().getPhoto2Title());
        // Only the photo of the page the dialog opened on changes.
        assertEquals("Picture", MyLocalConfig.getInstance().getPhoto1Title());
        assertEquals("Sea", tabs.getTabAt(2).getText().toString());

        // leaving the picker clears the page's photo
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", MyLocalConfig.getInstance().getPhoto2Uri());
        assertNoImage(page(main, 2));
    }
}
