/*
 * Shows dialogs and toasts and starts photo capture or gallery picking for an activity.
 * showPopupPosNegAction forwards to the private showPopup, which picks button labels from the
 * icon, and showToastMessage picks duration and placement from toastLength_t. selectImage either
 * offers a three-item chooser that checks runtime permissions first, or launches the camera or
 * gallery directly. Results come back through the calling activity's own result and permission
 * callbacks, under the request codes passed in or those defined in AppController.
 */
package utilities.cameraUtils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ChatActivity;

public class Popups {

    /**
     * Shows a dialog that back and outside taps cannot cancel, so its buttons are the only way
     * out. Buttons follow icon: OK for NOTIFICATION, WARNING, SUCCESS and ERROR; ACCEPT/DECLINE
     * for QUESTION; OK/NO for LOGO; none for null.
     */
    private static void showPopup(final Activity activity,
                                   Enums.popupIcon_t icon, final String title, String message,
                                   DialogInterface.OnClickListener posAction, DialogInterface.OnClickListener negAction) {
        AlertDialog.Builder alt_bld;

        // If constructing the builder throws NullPointerException, the error is logged and no
        // dialog appears.
        try {
            alt_bld = new AlertDialog.Builder(activity);
        } catch (NullPointerException e) {
            Log.e(AppController.TAG, "Popups.java - showPopup - NullPointerException");
            return;
        }
        alt_bld.setCancelable(false);

        // A null listener still gives a working button; tapping it just dismisses the dialog.
        if(icon == Enums.popupIcon_t.NOTIFICATION || icon == Enums.popupIcon_t.WARNING
                || icon == Enums.popupIcon_t.SUCCESS || icon == Enums.popupIcon_t.ERROR) {
            alt_bld.setPositiveButton("OK", posAction);
        } else if(icon == Enums.popupIcon_t.QUESTION) {
            alt_bld.setPositiveButton("ACCEPT", posAction);
            alt_bld.setNegativeButton("DECLINE", negAction);
        } else if(icon == Enums.popupIcon_t.LOGO) {
            alt_bld.setPositiveButton("OK", posAction);
            alt_bld.setNegativeButton("NO", negAction);
        }
        alt_bld.setTitle(title);
        alt_bld.setMessage(message);
        alt_bld.show();
    }
    /**
     * A thin wrapper around showPopup.
     */
    public static void showPopupPosNegAction(final Activity activity,
                                       Enums.popupIcon_t icon, final String title, String message,
                                       DialogInterface.OnClickListener posAction, DialogInterface.OnClickListener negAction) {
        showPopup(activity, icon, title, message, posAction, negAction);
    }
    /**
     * length must not be null, since switching on a null enum throws NullPointerException. CENTER is
     * a long toast centred on screen with its text centred too.
     */
    public static void showToastMessage(final Activity activity, String message, Enums.toastLength_t length) {
        Toast toast;

        switch(length) {
            case SHORT:
                toast = Toast.makeText(activity,
                        message, Toast.LENGTH_SHORT);
                toast.show();
                break;
            case LONG:
                toast = Toast.makeText(activity,
                        message, Toast.LENGTH_LONG);
                toast.show();
                break;
            case CENTER:
                toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // findViewById returns null when the toast's view has no android.R.id.message
                // child, and the text gravity is then left as is.
                TextView v = toast.getView().findViewById(android.R.id.message);
                if( v != null) v.setGravity(Gravity.CENTER);
                toast.show();
                break;
        }
    }

    // PROFILE PICTURE SELECT
    public static void selectImage(final Activity activity, final int cameraRequestCode, final int galleryRequestCode, Enums.action_t action) {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        switch (action) {
            case NONE:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Entries are matched by their label text, so renaming an entry in items
                        // also requires changing the comparison that matches it.
                        if (items[item].equals("Take Photo")) {
                            // Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; otherwise
                            // both are requested under REQUEST_PERMISSION_CAMERA and nothing is
                            // launched, so the user has to pick the entry again after granting.
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "profile_pic");
                                values.put(MediaStore.Images.Media.DESCRIPTION,"From your Camera");
                                // An empty MediaStore row is inserted first to give the camera app
                                // a target; with EXTRA_OUTPUT it writes the full picture there
                                // instead of returning a thumbnail.
                                Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                // The URI is handed to ChatActivity only when the caller is a
                                // ChatActivity; every other caller sets it to null instead.
                                if(activity instanceof ChatActivity) {
                                    ChatActivity.setCameraImageUri(imageUri);
                                } else {
                                    ChatActivity.setCameraImageUri(null);
                                }
                                activity.startActivityForResult(intent, cameraRequestCode);
                            } else {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        AppController.REQUEST_PERMISSION_CAMERA);
                            }
                        } else if (items[item].equals("Choose from Library")) {
                            // The gallery entry requires the same two permissions and requests
                            // them under REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE.
                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
                                intent.setType("image/*");
                                activity.startActivityForResult(Intent.createChooser(intent, "Select File"),galleryRequestCode);
                            } else {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                        AppController.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                            }
                        } else if (items[item].equals("Cancel")) {
                            // Cancel only dismisses the dialog; no activity is started and no
                            // request code is used.
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
                break;
            case GALLERY:
                Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
                intent.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(intent, "Select File"),galleryRequestCode);
                break;
            case CAMERA:
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "profile_pic");
                values.put(MediaStore.Images.Media.DESCRIPTION,"From your Camera");
                // Same capture setup as the chooser's Take Photo branch, but without the
                // permission check.
                Uri imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                if(activity instanceof ChatActivity) {
                    ChatActivity.setCameraImageUri(imageUri);
                } else {
                    ChatActivity.setCameraImageUri(null);
                }
                activity.startActivityForResult(intent2, cameraRequestCode);
                break;
        }
    }
}
