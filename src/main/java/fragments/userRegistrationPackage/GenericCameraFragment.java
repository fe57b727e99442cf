package fragments.userRegistrationPackage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ellelio.programize.ellelio.FacebookActivity;

import utilities.cameraUtils.MyFunctions;

/**
 * Base of the screens that add profile pictures: starts the camera, the gallery or the Facebook photo picker as
 * ChatActivity does, and hands the result to the subclass.
 */
public abstract class GenericCameraFragment extends Fragment {

    private static final int REQUEST_CAMERA = 100;
    private static final int SELECT_FILE = 101;
    private static final int SELECT_FACEBOOK = 102;

    /** Title of the MediaStore row the camera writes; set by the subclass right before takePicture(). */
    protected String customImageName;

    private Uri imageUri;

    /** A camera picture, downsized and upright. */
    protected abstract void handlePicture(Bitmap imageBitmap);

    /** The gallery's result; data.getData() is the chosen picture. */
    protected abstract void handleSelectedPicture(Intent data);

    /** The Facebook picker's result; the picture's address is the "URL" extra. */
    protected abstract void handleFBPicture(Intent data);

    protected void takePicture() {
        if (permitted(Manifest.permission.CAMERA)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, customImageName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    protected void choosePicture() {
        if (permitted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
        }
    }

    protected void pictureFromFB() {
        startActivityForResult(new Intent(getActivity(), FacebookActivity.class), SELECT_FACEBOOK);
    }

    protected Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap picture = MyFunctions.handleImage(getActivity(), imageUri, false);
                if (picture != null) {
                    handlePicture(picture);
                }
            } else if (requestCode == SELECT_FILE) {
                handleSelectedPicture(data);
            } else if (requestCode == SELECT_FACEBOOK) {
                handleFBPicture(data);
            }
        }
    }

    /** ChatActivity's check: storage and camera are asked for when either is missing; true once both needed are granted. */
    private boolean permitted(String permission) {
        if (!granted(Manifest.permission.CAMERA) || !granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
        return granted(permission) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
