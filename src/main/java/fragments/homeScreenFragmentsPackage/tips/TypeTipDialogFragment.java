/*
 * A full-screen slideshow of eight tip images. On creation it measures the screen's
 * height-to-width ratio, picks the matching one of five drawable sets, and shows the first image
 * downsampled. Each tap on the image moves to the next one, and the tap after the eighth dismisses
 * the dialog and notifies the optional callback. pickClosestRatio sets winSize, which the set
 * choice reads, so it must run before images is filled.
 */
package fragments.homeScreenFragmentsPackage.tips;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellelio.programize.ellelio.R;

public class TypeTipDialogFragment extends DialogFragment{

    /**
     * Optional listener set through setCallback. It is told only when the user taps past the last
     * image, not when the dialog is closed in another way, such as with back.
     */
    private TypeTipDialogFragmentCallback callback;

    private ImageView imageView;

    private int index = 0;
    private int[] images;
    private int winSize;
    private double[] availRatios;

    public void setCallback(TypeTipDialogFragmentCallback callback){
        this.callback = callback;
    }
    /**
     * A single hook, called once right after dismissal is requested on the final tap.
     */
    public interface TypeTipDialogFragmentCallback{
        void onDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){


        super.onCreate(savedInstanceState);

        // Lollipop and later use the full-screen Material theme; earlier versions use the
        // device-default light theme without an action bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        }
        else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
    }

    // picks the supported aspect ratio closest to the screen's
    protected void pickClosestRatio(){
        availRatios = new double[5];
        availRatios[0]=5.0/3.0;
        availRatios[1]=1.6;
        availRatios[2]=1.5;
        availRatios[3]=4.0/3.0;
        availRatios[4]=16.0/9.0;

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // For an 800x1280 portrait screen the ratio is 1280/800 = 1.6, an exact match, so winSize
        // ends at 1.
        double ratio = (double)metrics.heightPixels/metrics.widthPixels;

        // Each gap is divided by the screen ratio, so any positive ratio beats 1e3 at index 0, and
        // strict < keeps the earlier index on a tie. A 1280x800 landscape screen gives 0.625,
        // closest to 4:3 with a relative gap of about 1.13, so it maps to index 3.
        double minValue = 1e3;
        winSize=4;
        for(int i=0;i<5;i++){
            if(Math.abs(ratio-availRatios[i])/ratio<minValue){
                minValue=Math.abs(ratio-availRatios[i])/ratio;
                winSize=i;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tip, container, false);

        pickClosestRatio();

        imageView = v.findViewById(R.id.imageView);



        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Index 0 is shown at creation, and taps one to seven show images 1 to 7. The
                // eighth tap makes index 8, which dismisses before any lookup past the end of
                // images. dismiss is requested before the callback fires.
                index++;

                if (index < 8) {
                    loadImage();
                }
                else{
                    dismiss();
                    if(callback!=null){
                        callback.onDismiss();
                    }
                }
            }
        });

        // Relies on winSize from pickClosestRatio. Indexes 0 to 3 map to suffixes _1 to _4, and 4 (16:9)
        // maps to the unsuffixed set. All eight slots must be filled for every branch.
        images = new int[8];
        if(winSize==4){
            images[0] = R.drawable.pro_tips_01;
            images[1] = R.drawable.pro_tips_02;
            images[2] = R.drawable.pro_tips_03;
            images[3] = R.drawable.pro_tips_04;
            images[4] = R.drawable.pro_tips_05;
            images[5] = R.drawable.pro_tips_06;
            images[6] = R.drawable.pro_tips_07;
            images[7] = R.drawable.pro_tips_08;
        }
        else if(winSize==3){
            images[0] = R.drawable.pro_tips_01_4;
            images[1] = R.drawable.pro_tips_02_4;
            images[2] = R.drawable.pro_tips_03_4;
            images[3] = R.drawable.pro_tips_04_4;
            images[4] = R.drawable.pro_tips_05_4;
            images[5] = R.drawable.pro_tips_06_4;
            images[6] = R.drawable.pro_tips_07_4;
            images[7] = R.drawable.pro_tips_08_4;
        }
        else if(winSize==2){
            images[0] = R.drawable.pro_tips_01_3;
            images[1] = R.drawable.pro_tips_02_3;
            images[2] = R.drawable.pro_tips_03_3;
            images[3] = R.drawable.pro_tips_04_3;
            images[4] = R.drawable.pro_tips_05_3;
            images[5] = R.drawable.pro_tips_06_3;
            images[6] = R.drawable.pro_tips_07_3;
            images[7] = R.drawable.pro_tips_08_3;
        }
        else if(winSize==1){
            images[0] = R.drawable.pro_tips_01_2;
            images[1] = R.drawable.pro_tips_02_2;
            images[2] = R.drawable.pro_tips_03_2;
            images[3] = R.drawable.pro_tips_04_2;
            images[4] = R.drawable.pro_tips_05_2;
            images[5] = R.drawable.pro_tips_06_2;
            images[6] = R.drawable.pro_tips_07_2;
            images[7] = R.drawable.pro_tips_08_2;
        }
        else if(winSize==0){
            images[0] = R.drawable.pro_tips_01_1;
            images[1] = R.drawable.pro_tips_02_1;
            images[2] = R.drawable.pro_tips_03_1;
            images[3] = R.drawable.pro_tips_04_1;
            images[4] = R.drawable.pro_tips_05_1;
            images[5] = R.drawable.pro_tips_06_1;
            images[6] = R.drawable.pro_tips_07_1;
            images[7] = R.drawable.pro_tips_08_1;
        }

        loadImage();
        return v;
    }

    // retries with a larger sample size until the bitmap fits in memory
    private void loadImage(){
        boolean status = false;
        // Starting at 2 halves width and height. Each OutOfMemoryError raises the factor by one
        // and retries the same images[index], and the loop ends only when a decode succeeds.
        int sampleSize=2;
        while(status==false){
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = sampleSize;
                getActivity().getPackageName();
                Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), images[index], options);
                imageView.setImageBitmap(imageBitmap);
                status=true;
            }
            catch(OutOfMemoryError e){
                sampleSize++;
            }
        }
    }
}
