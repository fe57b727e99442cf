/*
 * Helpers for animated screen changes and for loading a picked or captured image. Every image path
 * starts in getRealPathFromURI, which turns a content URI into a file path, then decodeFile reads
 * that file downsampled by a power of two. The two handleImage overloads turn the bitmap upright
 * by its EXIF orientation and can write it back over the same URI, while getBase64FromUri encodes
 * the decoded bitmap as Base64 text. All members are static and no state is kept between calls;
 * failures are logged and reported by returning null or an empty list.
 */
package utilities.cameraUtils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Base64;
import android.util.Log;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MyFunctions {
    /**
     * Starts the target activity with the enter/exit animation pair, or the reversed pair when
     * motionReversed is true. motionReversed is unboxed, so it must not be null; extras is
     * optional and only copied into the intent when present.
     */
    public static void jump(Activity from, Class to, Boolean motionReversed, Bundle extras){
        Intent i = new Intent(from, to);
        if(extras!=null)
            i.putExtras(extras);

        Bundle b;
        if(motionReversed) {
            b = ActivityOptionsCompat.makeCustomAnimation(from, R.anim.enter_reverse, R.anim.exit_reverse).toBundle();
        } else {
            b = ActivityOptionsCompat.makeCustomAnimation(from, R.anim.enter, R.anim.exit).toBundle();
        }

        // If starting with the options bundle throws IllegalArgumentException, the same intent is
        // started again without options, with the animation pair set through
        // overridePendingTransition instead.
        try {
            from.startActivity(i, b);
        } catch (IllegalArgumentException e) {
            if(motionReversed) {
                from.overridePendingTransition(R.anim.enter_reverse, R.anim.exit_reverse);
            } else {
                from.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
            from.startActivity(i);
        }
    }
    /**
     * Decodes the image behind selectedImageUri at reduced size, turns it upright and, for the
     * CAMERA action, writes the result back to that URI. Returns null when the URI resolves to no
     * file path or the file cannot be decoded; action must not be null because equals is called on
     * it.
     */
    public static Bitmap handleImage(Activity activity, Uri selectedImageUri, Enums.action_t action) {
        String imagePath = getRealPathFromURI(activity, selectedImageUri);
        if (imagePath != null) {
            Bitmap scaledBitmap;
            File imageFile = new File(imagePath);
            scaledBitmap = decodeFile(imageFile);

            if(scaledBitmap != null) {
                try {
                    // If reading EXIF throws IOException, the outer catch only logs and the bitmap
                    // is returned unrotated.
                    ExifInterface exif = new ExifInterface(imagePath);
                    // A missing orientation tag reads as ORIENTATION_NORMAL, so untagged images
                    // are left as decoded.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            AppController.getInstance().printLog("MyFunctions", "Normal - " +
                                    orientation + " - (action: no rotation)", false);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            AppController.getInstance().printLog("MyFunctions",
                                    "Horizontal normal (action: rotate 90 degrees)", false);
                            Matrix matrix = new Matrix();
                            matrix.preRotate(90);

                            // Rotating by 90 or 270 swaps the sides, so a 500x375 bitmap comes out
                            // 375x500; the filter flag smooths the resampling.
                            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            AppController.getInstance().printLog("MyFunctions",
                                    "Horizontal flipped (action: rotate 180 degrees)", false);
                            Matrix matrix1 = new Matrix();
                            matrix1.preRotate(180);

                            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix1, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            AppController.getInstance().printLog("MyFunctions",
                                    "Vertical normal (action: rotate 270 degrees)", false);
                            Matrix matrix2 = new Matrix();
                            matrix2.preRotate(270);

                            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix2, true);
                            break;
                        // Flipped and transposed orientation values also land here, so mirrored
                        // images come back with no transform at all.
                        default:
                            AppController.getInstance().printLog("MyFunctions", "Normal - " +
                                    orientation + " - (action: no rotation)", false);
                            break;
                    }

                    // Only the CAMERA action saves; GALLERY and NONE leave the source image
                    // untouched.
                    if(action.equals(Enums.action_t.CAMERA)) {
                        //save the image
                        OutputStream os = null;
                        try {
                            // A FileNotFoundException here leaves os null, and the branches below
                            // then log instead of writing.
                            os = activity.getContentResolver().openOutputStream(selectedImageUri);
                        } catch (FileNotFoundException e1) { }

                        try {
                            assert scaledBitmap != null;
                            if (os != null) {
                                // This re-encodes the already downsampled, rotated bitmap, so the
                                // file at the URI is replaced by the smaller version rather than
                                // the full-size capture.
                                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            } else {
                                AppController.getInstance().printLog("MyFunctions.java", "null os - JPEG", true);
                            }
                        } catch (NullPointerException e) {
                            if (os != null) {
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            } else {
                                AppController.getInstance().printLog("MyFunctions.java", "null os - PNG", true);
                            }
                        } catch (Exception e) {
                            AppController.getInstance().printLog("MyFunctions", "handleImage() - Exception in Rotate original image", true);
                        }
                        // Flush and close sit outside the inner try, so an IOException from them
                        // reaches the outer catch, which logs it while the rotated bitmap is still
                        // returned.
                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                    }

                } catch (IOException e) {
                    AppController.getInstance().printLog("MyFunctions", "handleImage() - Exception in getting Orientation", true);
                }
            } else {
                AppController.getInstance().printLog("MyFunctions", "Could not fetch image from camera or gallery", true);
            }
            return scaledBitmap;
        }
        return null;
    }
    /**
     * Returns the decoded, downsampled image as Base64 text followed by its extension: "jpg"
     * normally, or "png" when the JPEG step threw NullPointerException and the PNG retry worked.
     * An unresolvable URI or failed compression yields an empty list, so callers should check the
     * size before reading index 0 or 1.
     */
    public static ArrayList<String> getBase64FromUri(Activity activity, Uri selectedImageUri) {
        String imagePath = getRealPathFromURI(activity, selectedImageUri);
        if (imagePath == null) return new ArrayList<>();
        File imageFile = new File(imagePath);
        Bitmap bmp = decodeFile(imageFile);

        ArrayList<String> image_and_extension = new ArrayList<>();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            assert bmp != null;
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // Base64.DEFAULT inserts line breaks into the output, so the text spans several lines.
            image_and_extension.add(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
            image_and_extension.add("jpg");
        } catch (NullPointerException e) {
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                image_and_extension.add(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                image_and_extension.add("png");
            } catch (NullPointerException e1) {
                AppController.getInstance().printLog("MyFunctions", "Exception in compression - getBase64FromByteArrayImage - false image...", true);
                // Returning here skips the flush and close below, which have no effect on a
                // ByteArrayOutputStream anyway.
                return image_and_extension;
            }
        } catch (Exception e) {
            AppController.getInstance().printLog("MyFunctions", "Exception in compression - getBase64FromByteArrayImage", true);
            return image_and_extension;
        }

        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            AppController.getInstance().printLog("MyFunctions", "IOException in closing baos - getBase64FromByteArrayImage", true);
        }

        return image_and_extension;
    }
    /**
     * Reads the file twice: first with inJustDecodeBounds to learn its size without allocating
     * pixels, then again with the chosen inSampleSize. Returns null when the file cannot be opened
     * or read, or when BitmapFactory cannot decode it.
     */
    private static Bitmap decodeFile(File f) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, boundsOptions);
            in.close();

            // Largest power-of-two sample size that keeps both sides at least IMAGE_MAX_SIZE
            int IMAGE_MAX_SIZE = 250;
            int scale = 1;
            // Example: a 4000x3000 photo passes at scale 1, 2 and 4 (halves 2000x1500, 1000x750,
            // 500x375); at scale 8 the height half is 187, below 250, so scale stays 8 and it
            // decodes at about 500x375. If the bounds pass fails, outWidth and outHeight are -1
            // and scale stays 1.
            while (boundsOptions.outWidth / scale / 2 >= IMAGE_MAX_SIZE && boundsOptions.outHeight / scale / 2 >= IMAGE_MAX_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            in = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
            in.close();
        } catch (FileNotFoundException e) { AppController.getInstance().printLog("MyFunctions", "FileNotFoundException in decodeFile", true); }
        catch (IOException e) { AppController.getInstance().printLog("MyFunctions", "IOException in decodeFile", true); }

        return bitmap;
    }
    /**
     * Looks up the MediaStore DATA column for the URI and returns the first row's value, or null
     * when the query gives no cursor or no rows; the value itself may also be null. An
     * IllegalArgumentException from getColumnIndexOrThrow is not caught here and reaches the
     * caller.
     */
    private static String getRealPathFromURI(Activity activity, Uri imageUri) {
        String path = null;
        String[] filePathColumn = { MediaStore.MediaColumns.DATA };

        Cursor cursor = activity.getContentResolver().query(imageUri, filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                path = cursor.getString(columnIndex);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        return path;
    }

    /**
     * Same decode, EXIF rotation and optional write-back as the action_t overload, but selected by
     * a boolean and logged through Log.v instead of AppController. Returns null when the path
     * cannot be resolved or decoding fails.
     */
    public static Bitmap handleImage(Activity activity, Uri selectedImageUri, boolean withSavingImage) {
        String imagePath = getRealPathFromURI(activity, selectedImageUri);
        Bitmap scaledBitmap = null;

        if (imagePath != null) {
            File imageFile = new File(imagePath);
            scaledBitmap = decodeFile(imageFile);
            if(scaledBitmap != null) {
                try {
                    ExifInterface exif = new ExifInterface(imagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            Log.v("MyFunctions", "Normal - " +
                                    orientation + " - (action: no rotation)");
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Log.v("MyFunctions",
                                    "Horizontal normal (action: rotate 90 degrees)");
                            Matrix matrix = new Matrix();
                            matrix.preRotate(90);

                            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Log.v("MyFunctions",
                                    "Horizontal flipped (action: rotate 180 degrees)");
                            Matrix matrix1 = new Matrix();
                            matrix1.preRotate(180);

                            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix1, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Log.v("MyFunctions",
                                    "Vertical normal (action: rotate 270 degrees)");
                            Matrix matrix2 = new Matrix();
                            matrix2.preRotate(270);

                            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix2, true);
                            break;
                        default:
                            Log.v("MyFunctions", "Normal - " +
                                    orientation + " - (action: no rotation)");
                            break;
                    }

                    // When true, the downsampled, rotated bitmap replaces the URI's content as
                    // JPEG at quality 100, with PNG used only after a NullPointerException.
                    if(withSavingImage) {
                        //Save the image
                        OutputStream os = null;
                        try {
                            os = activity.getContentResolver().openOutputStream(selectedImageUri);
                        } catch (FileNotFoundException e1) { }

                        try {
                            assert scaledBitmap != null;
                            if (os != null) {
                                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            } else {
                                Log.v("MyFunctions.java", "null os - JPEG");
                            }
                        } catch (NullPointerException e) {
                            if (os != null) {
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                            } else {
                                Log.v("MyFunctions.java", "null os - PNG");
                            }
                        } catch (Exception e) {
                            Log.v("MyFunctions", "handleImage() - Exception in Rotate original image");
                        }
                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                    }

                } catch (IOException e) {
                    Log.v("MyFunctions", "handleImage() - Exception in getting Orientation");
                }
            } else {
                Log.v("MyFunctions", "Could not fetch image from camera or gallery");
            }
        }
        return scaledBitmap;
    }
}
