/*
 * Shows one photo, given as a content Uri, in an ImageView. newInstance stores the Uri string in
 * the arguments, and onCreate parses it back. onCreateView inflates the layout, wires the views
 * and calls drawPhoto. drawPhoto decodes the image through the content resolver and then looks for
 * a file path. With a path it reads the EXIF orientation and hands the bitmap to
 * MyScreenBitmapUtils; with no path it shows the bitmap centred. A long press calls changeTitle on
 * the host, so this fragment must sit inside MainActivity. setUriAndDrawPhoto lets the host swap
 * the photo after the view exists.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calvinex.android.drawindiettimer.classic.preference.MyContentProviderUtils;
import com.calvinex.android.drawindiettimer.classic.preference.MyScreenBitmapUtils;
import com.calvinex.android.drawindiettimer.classic.utils.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

public class PhotoFragment extends Fragment {

	private static final String KEY_PHOTO_URI = "photo_uri";

	private static final String KEY_PHOTO_NO = "photo_no";

	private Uri photoUri = null;

	private float viewWidth;

	private ImageView imageView;

	/**
	 * The Uri goes into the arguments Bundle as a string, so the fragment can rebuild it when the
	 * system recreates it. A null photoUri throws here.
	 */
	public static PhotoFragment newInstance(Uri photoUri) {
		PhotoFragment fragment = new PhotoFragment();

		Bundle args = new Bundle();
		args.putString(KEY_PHOTO_URI, photoUri.toString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Uri is read from the arguments, not kept from newInstance, because a recreated
		// fragment only has its arguments.
		photoUri = Uri.parse(getArguments().getString(KEY_PHOTO_URI));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo, null);
		findViews(v);
		setAdapters();
		setListeners();
		setInitialDatas();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// This runs before super.onDestroyView so that getView() still returns the inflated
		// layout.
		ViewUtils.cleanupView(getView().findViewById(R.id.imageView));

		super.onDestroyView();
	}

	/**
	 * find views
	 *
	 * @param v
	 */
	protected void findViews(View v) {
		imageView = (ImageView)v.findViewById(R.id.imageView);
	}

	/**
	 * set adapters
	 */
	protected void setAdapters() {
	}

	/**
	 * set listeners
	 */
	protected void setListeners() {
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				((MainActivity)getActivity()).changeTitle();
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}

	/**
	 * set initial datas
	 */
	protected void setInitialDatas() {
		drawPhoto();
	}

	public void drawPhoto() {
		try {
			InputStream is = getActivity().getContentResolver().openInputStream(photoUri);

			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();

			// ExifInterface is built from a file path here, so the content Uri must be mapped to a
			// path before EXIF can be read.
			String filePath = MyContentProviderUtils.getInstance().toFilePath(photoUri);

			// Without a file path there is no EXIF to read, so the bitmap is shown centred as-is
			// and the orientation step is skipped.
			if (filePath == null || "".equals(filePath.trim())) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageBitmap(image);
			} else {
				ExifInterface exif = new ExifInterface(filePath);
				String orientationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				// Without the tag (null, or "0" where the platform fills in a default) the photo is
				// taken as upright.
				int orientation = (orientationTag == null || "0".equals(orientationTag))
						? ExifInterface.ORIENTATION_NORMAL : Integer.parseInt(orientationTag);

				// In this branch the bitmap reaches the ImageView only through
				// MyScreenBitmapUtils, together with the orientation. For example, a tag of "6"
				// parses to 6, while a missing tag gives ORIENTATION_NORMAL.
				MyScreenBitmapUtils.getInstance().setMatrix(imageView, image, orientation);
			}
			imageView.invalidate();

		} catch (IOException ex) {
			// Catches a missing or unreadable Uri from openInputStream and a failing ExifInterface
			// read. In the second case the bitmap already decoded is dropped, and the no_image
			// placeholder is shown instead.
			ex.printStackTrace();
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
			imageView.invalidate();
		}
	}

	/**
	 * The new Uri is drawn at once. This needs onCreateView to have run, so that imageView is set,
	 * and the fragment to be attached to its activity.
	 */
	public void setUriAndDrawPhoto(Uri photoUri) {
		this.photoUri = photoUri;
		drawPhoto();
	}
}
