/*
 * Lets the user fill, remove and reorder up to five profile photos in five on-screen slots. The
 * edits go to a working list that is written back to the profile model held by the hosting
 * MyProfileAcitivity only in saveImages. onCreateView copies the model's photos into mBitmapArray.
 * After that, each change (a camera, gallery or Facebook result, a close button, a drag-and-drop
 * swap) edits that list and then calls updateImages, which redraws every slot so that list index i
 * is shown in slot i. Tapping a slot while fewer than five photos are held opens a chooser whose
 * options call inherited capture methods, and results arrive through the handle overrides. A
 * Facebook image is downloaded on a background thread and added to the list on the main looper.
 */
package fragments.userRegistrationPackage;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import utilities.RoundedImageView;
import utilities.cameraUtils.MyFunctions;
import utilities.dataModelsPackage.MyDetailsModel;

public class MyDetailsImageFragment extends GenericCameraFragment implements View.OnClickListener{

    private Uri imageUri;
    static final int REQUEST_CAMERA = 100;
    static final int SELECT_FILE = 101;

    /**
     * Working copy of the photos in slot order, with element i drawn in slot i by updateImages. It
     * starts as a copy of the model's photos and only reaches the model again through saveImages.
     */
    protected ArrayList<Bitmap> mBitmapArray = new ArrayList<Bitmap>();
    private ViewGroup mRootLayout;

    private Bitmap rotatedBitmap = null;

    /**
     * Three parallel lists indexed by slot 0 to 4: the photo view, its close button and the
     * placeholder shown behind an empty slot. onCreateView adds five views to each in the same
     * order, and updateImages relies on the lists having equal lengths.
     */
    List<ImageView> mImageViewArray,mImageViewcloseArray,mImageViewBackArray;
    /**
     * Slot containers tagged "RL_1" to "RL_5"; onClick matches these String tags.
     */
    RelativeLayout mRelativLayout1, mRelativLayout2 ,mRelativLayout3 ,mRelativLayout4 ,mRelativLayout5;
    RelativeLayout picturesGrid;

    /**
     * Set in onAttached from the host activity's field and read in onCreateView without a null
     * check, so the activity must hold a model before this fragment attaches.
     */
    protected MyDetailsModel myDetailsModel = null;

    protected FragmentManager fragmentManager;

    /**
     * Runs the base attach first, so the activity is available when onAttached reads it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttached();
    }

    protected void onAttached(){

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        MyProfileAcitivity myProfileAcitivity = (MyProfileAcitivity)getActivity();
        this.myDetailsModel = myProfileAcitivity.myDetailsModel;

    }

    @Override
    public void onResume() {
        super.onResume();
        onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPaused();
    }

    /**
     * Passes false to the host's toggleBottomLayout while this fragment is resumed, and onPaused
     * passes true. Because both hooks are protected, a subclass can replace either one without
     * overriding the lifecycle methods.
     */
    protected void onResumed(){
        MyProfileAcitivity myProfileAcitivity = (MyProfileAcitivity)getActivity();
        myProfileAcitivity.toggleBottomLayout(false);
    }

    protected void onPaused(){
        MyProfileAcitivity myProfileAcitivity = (MyProfileAcitivity)getActivity();
        myProfileAcitivity.toggleBottomLayout(true);
    }

    protected RelativeLayout topLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept for the close button and saveImages, which both leave the screen by popping the
        // back stack.
        fragmentManager = getActivity().getSupportFragmentManager();

        View v = inflater.inflate(R.layout.fragment_my_details_camera, container, false);

        ImageButton closeBtn = v.findViewById(R.id.closeBtn);
        // This button would pop the back stack without saving, but it is hidden right away; only
        // saveImages writes the working list to the model.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });
        closeBtn.setVisibility(View.GONE);


        topLayout = v.findViewById(R.id.topLayout);

        Typeface tf = AppController.getInstance().getTypeface();

        mImageViewArray = new ArrayList<>();
        mImageViewcloseArray = new ArrayList<>();
        mImageViewBackArray = new ArrayList<>();

        picturesGrid = v.findViewById(R.id.myDetailsPicturesGridLayout);

        mRelativLayout1 = v.findViewById(R.id.detailsImageFragmentRL_1);
        mRelativLayout2 = v.findViewById(R.id.detailsImageFragmentRL_2);
        mRelativLayout3 = v.findViewById(R.id.detailsImageFragmentRL_3);
        mRelativLayout4 = v.findViewById(R.id.detailsImageFragmentRL_4);
        mRelativLayout5 = v.findViewById(R.id.detailsImageFragmentRL_5);

        // Slot 0 is cast to a plain ImageView and slots 1 to 4 to RoundedImageView, and all are
        // stored as ImageView.
        mImageViewArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMG_1));
        mImageViewArray.add((RoundedImageView)v.findViewById(R.id.detailsImageFragmentIMG_2));
        mImageViewArray.add((RoundedImageView)v.findViewById(R.id.detailsImageFragmentIMG_3));
        mImageViewArray.add((RoundedImageView)v.findViewById(R.id.detailsImageFragmentIMG_4));
        mImageViewArray.add((RoundedImageView)v.findViewById(R.id.detailsImageFragmentIMG_5));


        // Each photo view's Integer tag is its slot index. MyTouchListener compares it with the
        // photo count to decide whether a drag may start, and MyDragListener reads it as the drop
        // slot, so every slot is both a drag source and a drop target.
        mImageViewArray.get(0).setTag(0);
        mImageViewArray.get(0).setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageViewArray.get(0).setOnTouchListener(new MyTouchListener());
        mImageViewArray.get(0).setOnDragListener(new MyDragListener());
        mImageViewArray.get(1).setTag(1);
        mImageViewArray.get(1).setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageViewArray.get(1).setOnTouchListener(new MyTouchListener());
        mImageViewArray.get(1).setOnDragListener(new MyDragListener());
        mImageViewArray.get(2).setTag(2);
        mImageViewArray.get(2).setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageViewArray.get(2).setOnTouchListener(new MyTouchListener());
        mImageViewArray.get(2).setOnDragListener(new MyDragListener());
        mImageViewArray.get(3).setTag(3);
        mImageViewArray.get(3).setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageViewArray.get(3).setOnTouchListener(new MyTouchListener());
        mImageViewArray.get(3).setOnDragListener(new MyDragListener());
        mImageViewArray.get(4).setTag(4);
        mImageViewArray.get(4).setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageViewArray.get(4).setOnTouchListener(new MyTouchListener());
        mImageViewArray.get(4).setOnDragListener(new MyDragListener());

        // One placeholder per slot, shown by updateImages while that slot has no photo.
        mImageViewBackArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGback_1));
        mImageViewBackArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGback_2));
        mImageViewBackArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGback_3));
        mImageViewBackArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGback_4));
        mImageViewBackArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGback_5));


        mImageViewcloseArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGclose_1));
        mImageViewcloseArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGclose_2));
        mImageViewcloseArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGclose_3));
        mImageViewcloseArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGclose_4));
        mImageViewcloseArray.add((ImageView)v.findViewById(R.id.detailsImageFragmentIMGclose_5));

        TextView txt1 = v.findViewById(R.id.detailsImageFragmentTXT_1);
        TextView txt2 = v.findViewById(R.id.detailsImageFragmentTXT_2);
        TextView txt3 = v.findViewById(R.id.detailsImageFragmentTXT_3);
        TextView txt4 = v.findViewById(R.id.detailsImageFragmentTXT_4);
        TextView txt5 = v.findViewById(R.id.detailsImageFragmentTXT_5);
        TextView txt6 = v.findViewById(R.id.detailsImageFragmentTXT_6);
        TextView txt_title = v.findViewById(R.id.detailsImageFragmentTXT_title);
        TextView txt_save = v.findViewById(R.id.detailsImageFragmentTXT_save);

        // All labels get white text and the app typeface from AppController.
        txt1.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        txt2.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        txt3.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        txt4.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        txt5.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        txt6.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        txt_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        txt_save.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_white));
        txt1.setTypeface(tf);
        txt2.setTypeface(tf);
        txt3.setTypeface(tf);
        txt4.setTypeface(tf);
        txt5.setTypeface(tf);
        txt6.setTypeface(tf);
        txt_title.setTypeface(tf);
        txt_save.setTypeface(tf);

        // Any of the five containers opens the same chooser. The tapped slot does not decide where
        // the new photo goes, because every result is appended to the end of the list.
        mRelativLayout1.setTag("RL_1");
        mRelativLayout1.setOnClickListener(this);

        mRelativLayout2.setTag("RL_2");
        mRelativLayout2.setOnClickListener(this);

        mRelativLayout3.setTag("RL_3");
        mRelativLayout3.setOnClickListener(this);

        mRelativLayout4.setTag("RL_4");
        mRelativLayout4.setOnClickListener(this);

        mRelativLayout5.setTag("RL_5");
        mRelativLayout5.setOnClickListener(this);

        // Each close button's Integer tag is its slot index, so a tap removes the photo at that
        // index. updateImages shows a close button only on a filled slot, which keeps the index
        // inside the list.
        for(int i=0;i<mImageViewcloseArray.size();i++)
        {
            ImageView imageView = mImageViewcloseArray.get(i);
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    removeImageAtIndex(index);
                }
            });

        }
        txt_save.setTag("SAVE");
        txt_save.setOnClickListener(this);


        int size = myDetailsModel.getPhotos().size();

        // Logs the model's photo count next to the logged-in user's photo count for diagnostics;
        // nothing depends on it.
        Log.d(
                "SignupDebug",
                "MyDetailsImageFragment-onCreateView model size : "
                        + size + " user photos size : "
                        + AppController.getUserInstance().getPhotos().size());

        // Copies the model's bitmap references into the working list. Adds, removals and swaps
        // made here leave the model's list unchanged until saveImages, so leaving by the back
        // stack without saving discards them.
        mBitmapArray.addAll(myDetailsModel.getPhotos());

        // Draws the starting photos into their slots and shows placeholders for the rest.
        updateImages(false);

        return v;
    }

    private void removeImageAtIndex(int index) {
        // Later photos shift down one index to close the gap. For example, removing index 0 from
        // [A, B, C] gives [B, C]; the redraw shows B in slot 0, C in slot 1 and a placeholder in
        // slot 2.
        mBitmapArray.remove(index);
        updateImages(true);
    }

    @Override
    public void onClick(View v) {

        // The chooser opens only while fewer than five photos are held, which matches the five
        // slots; at five, slot taps do nothing. The save check below runs whatever the count.
        if (mBitmapArray.size()<5)
        {
            if (v.getTag().equals("RL_1")) {
                selectImage();
            }
            else if (v.getTag().equals("RL_2")) {
                selectImage();
            }
            else if (v.getTag().equals("RL_3")) {
                selectImage();
            }
            else if (v.getTag().equals("RL_4")) {
                selectImage();
            }
            else if (v.getTag().equals("RL_5"))
            {
                selectImage();
            }
        }

        if (v.getTag().equals("SAVE"))
        {
            saveImages();
        }

    }

    protected void saveImages(){
        Log.d("ActivityName","activity : " + this.getClass().getSimpleName());

        // Replaces the model's photos with the working list in its current order, so the slot
        // order becomes the saved order. It then pops the back stack to leave the screen.
        myDetailsModel.getPhotos().clear();

        myDetailsModel.getPhotos()
        .addAll(mBitmapArray);
        fragmentManager.popBackStack();

    }

    protected void updateImages(boolean shouldUpdateLoggedInUserInstance){

        //reset images and close buttons
        for(int i=0;i<mImageViewArray.size();i++){
            // Every slot is reset to empty first: its bitmap is cleared, the photo and close
            // button are hidden and the placeholder is shown. This keeps slots past the end of a
            // shorter list from holding an old photo.
            mImageViewArray.get(i).setImageBitmap(null);
            mImageViewArray.get(i).setVisibility(View.GONE);
            mImageViewcloseArray.get(i).setVisibility(View.GONE);
            mImageViewBackArray.get(i).setVisibility(View.VISIBLE);
        }

        //update all images from array
        for(int i=0;i<mBitmapArray.size();i++)
        {
            // If the list holds more than five bitmaps, get(5) on the view list throws, and the
            // catch logs it and stops the loop. With six bitmaps, slots 0 to 4 show the first
            // five, and the sixth stays in the list, and in a saved model, without being shown.
            try{
                mImageViewArray.get(i).setImageBitmap(mBitmapArray.get(i));
                mImageViewArray.get(i).setVisibility(View.VISIBLE);
                mImageViewcloseArray.get(i).setVisibility(View.VISIBLE);
                mImageViewBackArray.get(i).setVisibility(View.GONE);
            }
            catch (IndexOutOfBoundsException e){
                Log.d("MyDetailsImageFragment",e.toString());
                break;
            }
        }

    }


    private void selectImage() {
        // The labels are also the values the click handler compares with equals, so renaming a
        // label means changing the matching check too.
        final CharSequence[] items = {"Choose from Library", "Take Photo", "Choose from Facebook"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Upload picture");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {

                    // Sets the inherited customImageName to a fresh random UUID with its hyphens
                    // removed, which is 32 hex characters, before takePicture runs.
                    customImageName = UUID.randomUUID().toString().replace("-", "");

                    takePicture();

                } else if (items[item].equals("Choose from Library")) {

                    choosePicture();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                } else if (items[item].equals("Choose from Facebook")) {
                    pictureFromFB();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void handlePicture(Bitmap imageBitmap) {

        mBitmapArray.add(imageBitmap);
        updateImages(true);

    }

    @Override
    protected void handleSelectedPicture(Intent data) {

        if (data != null) {
            try {

                imageUri = data.getData();

                if (imageUri != null) {
                    // Decodes the content URI through the Facebook SDK's application context. If
                    // getBitmap throws IOException, the handleImage fallback below is skipped, and
                    // the catch only prints the error.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(FacebookSdk.getApplicationContext().getContentResolver(), imageUri);

                    if (bm == null) {
                        bm = MyFunctions.handleImage(getActivity(), imageUri, false);
                    }

                    if(bm!=null){

                        // Halves both dimensions by integer division before appending. For
                        // example, 4000x3000 becomes 2000x1500, and 1081x721 becomes 540x360.
                        bm = getResizedBitmap(bm,bm.getWidth()/2,bm.getHeight()/2);

                        mBitmapArray.add(bm);
                        updateImages(true);

                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void handleFBPicture(Intent data) {

        if(data!=null){

            if(data!=null)
            {
                final String sUrl = data.getStringExtra("URL");
                    Log.d("EditPhotosDbg","handleFBPic");
                if(sUrl!=null)
                {


                    // The download runs on a new thread because Android forbids network I/O on the
                    // main thread. A malformed URL or any I/O failure is printed and adds nothing.
                    Thread thread = new Thread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                Log.d("EditPhotosDbg","handleFBPic-download - first runnable");
                                URL url = new URL(sUrl);
                                HttpURLConnection connection = (HttpURLConnection) url
                                        .openConnection();
                                InputStream is = connection.getInputStream();
                                final Bitmap bmp = BitmapFactory.decodeStream(is);
                                is.close();
                                connection.disconnect();

                                // decodeStream returns null when the data is not a decodable
                                // image, and then nothing is added. Unlike gallery results, a
                                // downloaded bitmap is added at full size.
                                if(bmp!=null){

                                    // Views may be changed only on the main thread, so the redraw
                                    // is posted to its looper, and the list it reads is changed there too.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable(){
                                        public void run(){
                                            mBitmapArray.add(bmp);

                                            Log.d("EditPhotosDbg","handleFBPic-download -inside " +
                                                    "handler");
                                            updateImages(true);
                                        }
                                    });

                                }


                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    thread.start();

                }
            }


        }

    }


    //This is the listener which is used when user touches the imageview to start a drag and drop action
    private final class MyTouchListener implements View.OnTouchListener {
        /**
         * Starts a drag only on ACTION_DOWN over a slot that holds a photo, where the slot index
         * tag must be below the photo count. Returning true consumes the press; false lets the
         * event go on to other handlers. The clip data is empty because the drop handler works
         * only from the local state and the tags.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent){

            Log.d("OnTouch", "motio event : " + motionEvent.getAction() + " touched tag : " + view.getTag());
            if (motionEvent.getAction()== MotionEvent.ACTION_DOWN)
            {
                if(mBitmapArray.size() > (int) view.getTag())
                {
                    //Drag and drop
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    // Replaces any drop-target shape that MyDragListener left as this view's
                    // background.
                    view.setBackgroundColor(Color.TRANSPARENT);

                    //This is to show the bounce effect when user image selected to drag and drop
                    Animation bounceAnim = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.bounce_imageview);
                    view.startAnimation(bounceAnim);

                    // The dragged view itself is passed as the local state, and MyDragListener
                    // uses it to find the source slot through the view's parent.
                    view.startDrag(data, shadowBuilder, view, 0);

                    return true;
                }

                return false;

            }
            return false;

        }
    }


    //This is the listerner which is used to reorder the image arrangement according to user requirement
    class MyDragListener implements View.OnDragListener {
        /**
         * Both shapes are loaded once per listener from the fragment's resources, which needs the
         * fragment to be attached; listeners are created in onCreateView. enterShape marks the
         * slot under the drag, and normalShape restores it on exit or drop.
         */
        Drawable enterShape = getResources().getDrawable(R.drawable.shape_droptarget);
        Drawable normalShape = getResources().getDrawable(R.drawable.shape);


        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();

            // The local state is the image view passed to startDrag in MyTouchListener. A drag
            // started without one gives null, and such events are ignored but still answered true.
            View view  = (View) event.getLocalState();

            if (view != null) {

                // The source slot is read from the dragged view's parent. The casts here and at
                // owner_str assume the image view sits directly inside a layout whose tag is a
                // String such as "RL_1".
                ViewGroup owner = (ViewGroup) view.getParent();

                switch (event.getAction())
                {

                    // Nothing is done at the start, but the true returned at the end for this
                    // event keeps this view receiving the rest of the drag's events.
                    case DragEvent.ACTION_DRAG_STARTED:

                        Log.d("DragDebug","drag started");

                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:

                        Log.d("DragDebug","drag entered");
                        // Highlights the slot currently under the drag.
                        v.setBackground(enterShape);

                        break;
                    case DragEvent.ACTION_DRAG_EXITED:

                        Log.d("DragDebug","drag exit");
                        v.setBackground(normalShape);

                        break;
                    case DragEvent.ACTION_DROP:
                        Log.d("DragDebug","drag drop");
                        // No ACTION_DRAG_EXITED follows a drop, so the target's highlight is reset here.
                        v.setBackground(normalShape);

                        /**
                         * Switch the bitmaps in the array and update the images
                         */

                        String owner_str = (String)owner.getTag();
                        // The drop target's Integer tag is the destination slot. owner_str, the
                        // "RL_n" tag of the dragged view's parent, names the source slot.
                        int dropIndex = (int)v.getTag();
                        Log.d("DragDebug3","owner tag : "+ owner.getTag() );

                        Log.d("DragDebug3","bitmaps size : " + mBitmapArray.size() + " dragged tag : " + dropIndex);

                        // Each branch swaps the source slot's bitmap with the drop slot's by
                        // replacing one index and then the other. For example, dragging slot 0
                        // onto slot 2 with [A, B, C]: dropBitmap is C and ownerBitmap is A, the
                        // first pair of steps gives [A, B, A] and the second gives [C, B, A].
                        // Dropping a photo on its own slot leaves the list unchanged. The size
                        // check skips the swap when the drop slot has no photo.
                        if (owner_str.equals("RL_1") && mImageViewArray.size()>=1)
                        {

                                if (mBitmapArray.size() > dropIndex)
                                {
                                    Log.d("DragDebug3","inside if 1");
                                    Bitmap dropBitmap = mBitmapArray.get(dropIndex);
                                    Bitmap ownerBitmap = mBitmapArray.get(0);

                                    mBitmapArray.remove(dropIndex);
                                    mBitmapArray.add(dropIndex, ownerBitmap);

                                    mBitmapArray.remove(0);
                                    mBitmapArray.add(0, dropBitmap);

                                    // Nulling and then setting each bitmap shows the swap in the
                                    // two views at once; updateImages below redraws all slots from
                                    // the list again.
                                    mImageViewArray.get(0).setImageBitmap(null);
                                    mImageViewArray.get(dropIndex).setImageBitmap(null);

                                    mImageViewArray.get(0).setImageBitmap(mBitmapArray.get(0));
                                    mImageViewArray.get(dropIndex).setImageBitmap(mBitmapArray.get(dropIndex));

                                }
                        }

                        else if (owner_str.equals("RL_2") && mImageViewArray.size()>=2)
                        {
                            // Same swap as the RL_1 branch, with slot 1 as the source.
                            if(mBitmapArray.size() > dropIndex)
                            {
                                Log.d("DragDebug3","inside if 2");
                                Bitmap dropBitmap = mBitmapArray.get(dropIndex);
                                Bitmap ownerBitmap = mBitmapArray.get(1);

                                mBitmapArray.remove(dropIndex);
                                mBitmapArray.add(dropIndex, ownerBitmap);

                                mBitmapArray.remove(1);
                                mBitmapArray.add(1, dropBitmap);

                                mImageViewArray.get(1).setImageBitmap(null);
                                mImageViewArray.get(dropIndex).setImageBitmap(null);

                                mImageViewArray.get(1).setImageBitmap(mBitmapArray.get(1));
                                mImageViewArray.get(dropIndex).setImageBitmap(mBitmapArray.get(dropIndex));
                            }
                        }

                        else if (owner_str.equals("RL_3") && mImageViewArray.size()>=3)
                        {
                            // Same swap as the RL_1 branch, with slot 2 as the source.
                            if(mBitmapArray.size() > dropIndex)
                            {
                                Log.d("DragDebug3","inside if 2");
                                Bitmap dropBitmap = mBitmapArray.get(dropIndex);
                                Bitmap ownerBitmap = mBitmapArray.get(2);

                                mBitmapArray.remove(dropIndex);
                                mBitmapArray.add(dropIndex, ownerBitmap);

                                mBitmapArray.remove(2);
                                mBitmapArray.add(2, dropBitmap);

                                mImageViewArray.get(2).setImageBitmap(null);
                                mImageViewArray.get(dropIndex).setImageBitmap(null);

                                mImageViewArray.get(2).setImageBitmap(mBitmapArray.get(2));
                                mImageViewArray.get(dropIndex).setImageBitmap(mBitmapArray.get(dropIndex));
                            }
                        }

                        else if (owner_str.equals("RL_4") && mImageViewArray.size()>=4)
                        {
                            // Same swap as the RL_1 branch, with slot 3 as the source.
                            if(mBitmapArray.size() > dropIndex)
                            {
                                Log.d("DragDebug3","inside if 2");
                                Bitmap dropBitmap = mBitmapArray.get(dropIndex);
                                Bitmap ownerBitmap = mBitmapArray.get(3);

                                mBitmapArray.remove(dropIndex);
                                mBitmapArray.add(dropIndex, ownerBitmap);

                                mBitmapArray.remove(3);
                                mBitmapArray.add(3, dropBitmap);

                                mImageViewArray.get(3).setImageBitmap(null);
                                mImageViewArray.get(dropIndex).setImageBitmap(null);

                                mImageViewArray.get(3).setImageBitmap(mBitmapArray.get(3));
                                mImageViewArray.get(dropIndex).setImageBitmap(mBitmapArray.get(dropIndex));
                            }
                        }

                        else if (owner_str.equals("RL_5") && mImageViewArray.size()>=5)
                        {
                            // Same swap as the RL_1 branch, with slot 4 as the source.
                            if(mBitmapArray.size() > dropIndex)
                            {
                                Log.d("DragDebug3","inside if 2");
                                Bitmap dropBitmap = mBitmapArray.get(dropIndex);
                                Bitmap ownerBitmap = mBitmapArray.get(4);

                                mBitmapArray.remove(dropIndex);
                                mBitmapArray.add(dropIndex, ownerBitmap);

                                mBitmapArray.remove(4);
                                mBitmapArray.add(4, dropBitmap);

                                mImageViewArray.get(4).setImageBitmap(null);
                                mImageViewArray.get(dropIndex).setImageBitmap(null);

                                mImageViewArray.get(4).setImageBitmap(mBitmapArray.get(4));
                                mImageViewArray.get(dropIndex).setImageBitmap(mBitmapArray.get(dropIndex));
                            }
                        }

                        //This is to show the bounce effect when user image appear as user drop image to some location
                        Animation bounceAnim = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.bounce_imageview);
                        // The bounce plays on the view at the drop index, which after a swap holds
                        // the photo that was dragged.
                        mImageViewArray.get(dropIndex).startAnimation(bounceAnim);

                        // Redraws every slot from the reordered list, which also sets close
                        // buttons and placeholders to match the photo count.
                        updateImages(true);

                        // Reports false as the drop result; the list has already been changed
                        // above either way.
                        return false;

                        default: break;

                }
            }
            // Returns true for every other event, including a null local state, so this view keeps
            // receiving the drag's events.
            return true;
        }


    }

}
