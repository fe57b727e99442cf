package fragments.userRegistrationPackage;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.FacebookActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import utilities.ConstantVars;
import utilities.cameraUtils.MyFunctions;

/**
 * Base of the screens that add profile pictures. It starts the camera, the gallery or the
 * Facebook photo picker from the fragment itself and hands what comes back to the subclass:
 * a camera shot as an upright, downsized bitmap (handlePicture), a gallery pick as the raw result
 * Intent (handleSelectedPicture, the picture's Uri is data.getData()) and a Facebook pick as the
 * result Intent carrying the picture's address in the "URL" extra (handleFBPicture).
 * A missing runtime permission is asked for first, and the action runs once it is granted.
 */
public abstract class GenericCameraFragment extends Fragment {

    private static final String TAG = "GenericCameraFragment";

    /**
     * Request codes; a fragment's codes must fit in 16 bits.
     */
    protected static final int CAMERA_PICTURE_REQUEST = 100;
    protected static final int GALLERY_PICTURE_REQUEST = 101;
    protected static final int FACEBOOK_PICTURE_REQUEST = 102;
    protected static final int CAMERA_PERMISSION_REQUEST = 103;
    protected static final int GALLERY_PERMISSION_REQUEST = 104;

    /**
     * Longest side of a camera picture that could not be decoded through MyFunctions.
     */
    private static final int MAX_PICTURE_SIDE = 1024;

    private static final String STATE_CAMERA_URI = "GenericCameraFragment.cameraImageUri";
    private static final String STATE_IMAGE_NAME = "GenericCameraFragment.customImageName";

    /**
     * Name (without extension) of the file the camera writes; set by the subclass right before
     * takePicture(). A random name is used when it is empty.
     */
    protected String customImageName;

    /**
     * Where the camera was asked to store the current picture, or null when it returns only a
     * thumbnail.
     */
    protected Uri cameraImageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host may be recreated while the camera app runs; the output Uri must survive it.
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString(STATE_CAMERA_URI);
            if (uri != null) {
                cameraImageUri = Uri.parse(uri);
            }
            if (customImageName == null) {
                customImageName = savedInstanceState.getString(STATE_IMAGE_NAME);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageUri != null) {
            outState.putString(STATE_CAMERA_URI, cameraImageUri.toString());
        }
        if (customImageName != null) {
            outState.putString(STATE_IMAGE_NAME, customImageName);
        }
    }

    // ------------------------------------------------------------------ hooks for subclasses

    /**
     * A picture taken with the camera, already turned upright and downsized.
     */
    protected abstract void handlePicture(Bitmap imageBitmap);

    /**
     * The gallery's result Intent; data.getData() is the chosen picture.
     */
    protected abstract void handleSelectedPicture(Intent data);

    /**
     * The Facebook picker's result Intent; the chosen picture's address is the "URL" extra.
     */
    protected abstract void handleFBPicture(Intent data);

    // ------------------------------------------------------------------ actions

    /**
     * Opens the camera app, which stores the picture in a new MediaStore image named
     * customImageName. Needs the CAMERA permission (and, before Android 10, storage).
     */
    protected void takePicture() {
        if (getActivity() == null) {
            return;
        }

        String[] missing = missingPermissions(cameraPermissions());
        if (missing.length > 0) {
            requestPermissions(missing, CAMERA_PERMISSION_REQUEST);
            return;
        }

        if (customImageName == null || customImageName.length() == 0) {
            customImageName = UUID.randomUUID().toString().replace("-", "");
        }

        cameraImageUri = createCameraOutputUri(customImageName);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraImageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        try {
            startActivityForResult(intent, CAMERA_PICTURE_REQUEST);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "takePicture - no camera app", e);
            AppController.getInstance().showToast("No camera app found");
        }
    }

    /**
     * Opens the gallery to pick one picture. Needs read access to storage.
     */
    protected void choosePicture() {
        if (getActivity() == null) {
            return;
        }

        String[] missing = missingPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (missing.length > 0) {
            requestPermissions(missing, GALLERY_PERMISSION_REQUEST);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY_PICTURE_REQUEST);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "choosePicture - no gallery app", e);
            AppController.getInstance().showToast("No gallery app found");
        }
    }

    /**
     * Opens the Facebook album browser (FacebookActivity), which returns the chosen photo's
     * address in the "URL" extra.
     */
    protected void pictureFromFB() {
        if (getActivity() == null) {
            return;
        }
        startActivityForResult(new Intent(getActivity(), FacebookActivity.class), FACEBOOK_PICTURE_REQUEST);
    }

    /**
     * A copy of bm scaled to newWidth x newHeight (each at least 1 pixel).
     */
    protected Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width <= 0 || height <= 0) {
            return bm;
        }
        float scaleWidth = ((float) Math.max(1, newWidth)) / width;
        float scaleHeight = ((float) Math.max(1, newHeight)) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    // ------------------------------------------------------------------ results

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CAMERA_PICTURE_REQUEST:
                Bitmap picture = readCameraPicture(data);
                if (picture != null) {
                    handlePicture(picture);
                } else {
                    Log.e(TAG, "onActivityResult - the camera picture could not be read");
                }
                break;
            case GALLERY_PICTURE_REQUEST:
                handleSelectedPicture(data);
                break;
            case FACEBOOK_PICTURE_REQUEST:
                handleFBPicture(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != CAMERA_PERMISSION_REQUEST && requestCode != GALLERY_PERMISSION_REQUEST) {
            return;
        }

        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }

        if (!granted) {
            AppController.getInstance().showToast("Permission denied");
            return;
        }

        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            takePicture();
        } else {
            choosePicture();
        }
    }

    // ------------------------------------------------------------------ helpers

    private String[] cameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA};
    }

    private String[] missingPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * A new MediaStore image named imageName for the camera to write into, as ChatActivity does;
     * on Android 6 and older a plain file in the pictures folder if that fails. Null when neither
     * works (the camera then returns a thumbnail).
     */
    private Uri createCameraOutputUri(String imageName) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, imageName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName + ".jpg");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                return uri;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "createCameraOutputUri - MediaStore insert failed", e);
        }

        // file:// Uris may not leave the app from Android 7 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (dir != null && (dir.exists() || dir.mkdirs())) {
                return Uri.fromFile(new File(dir, imageName + ".jpg"));
            }
        }
        return null;
    }

    /**
     * The picture the camera stored at cameraImageUri, downsized and upright; without an output
     * Uri, the thumbnail in the result's "data" extra.
     */
    private Bitmap readCameraPicture(Intent data) {
        Bitmap bitmap = null;

        if (cameraImageUri != null) {
            try {
                bitmap = MyFunctions.handleImage(getActivity(), cameraImageUri, false);
            } catch (RuntimeException e) {
                Log.e(TAG, "readCameraPicture - MyFunctions.handleImage failed", e);
            }
            if (bitmap == null) {
                bitmap = decodeDownsized(cameraImageUri);
                if (bitmap != null) {
                    bitmap = rotateFromExif(cameraImageUri, bitmap);
                }
            }
        }

        if (bitmap == null && data != null && data.getExtras() != null) {
            Object thumbnail = data.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                bitmap = (Bitmap) thumbnail;
            }
        }
        return bitmap;
    }

    private Bitmap decodeDownsized(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = getActivity().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            closeQuietly(in);

            int sample = 1;
            while (bounds.outWidth / sample > MAX_PICTURE_SIDE || bounds.outHeight / sample > MAX_PICTURE_SIDE) {
                sample *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getActivity().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "decodeDownsized - " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private Bitmap rotateFromExif(Uri uri, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return bitmap;
        }
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                return bitmap;
            }
            ExifInterface exif = new ExifInterface(in);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return ConstantVars.rotateImage(bitmap, 90.0f);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return ConstantVars.rotateImage(bitmap, 180.0f);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return ConstantVars.rotateImage(bitmap, 270.0f);
                default:
                    return bitmap;
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "rotateFromExif - " + uri, e);
            return bitmap;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
