/*
 * A full-screen dialog that shows a single tip image. On creation it measures the screen's
 * height-to-width ratio, picks one of five aspect-ratio variants of that drawable, and decodes it
 * downsampled into the image view. Tapping the image advances the index, and because there is only
 * one image the first tap dismisses the dialog. pickClosestRatio sets winSize, which the drawable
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

public class MatchesTipDialogFragment extends DialogFragment{


    private ImageView imageView;

    private int index = 0;
    private int[] images;
    private int winSize;
    private double[] availRatios;

    @Override
    public void onCreate(Bundle savedInstanceState){


        super.onCreate(savedInstanceState);

        // Lollipop and later get the full-screen Material theme; older versions fall back to the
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
        // For a 1080x1920 portrait screen the ratio is 1920/1080 = 1.778, an exact match for 16:9,
        // so winSize ends at 4.
        double ratio = (double)metrics.heightPixels/metrics.widthPixels;

        // Distances are relative to the screen ratio, and the large start value lets index 0 win
        // the first round. Because the test is strict <, ties keep the earlier index. A landscape
        // 1920x1080 screen gives 0.5625, nearest to 4:3 with a relative gap of about 1.37, so it
        // gets index 3.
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
                index++;

                // images holds one entry, so the first tap raises index to 1 and dismisses instead
                // of loading.
                if (index < 1) {
                    loadImage();
                }
                else{
                    dismiss();
                }
            }
        });

        // Relies on winSize from pickClosestRatio. Indexes 0 to 3 map to suffixes _1 to _4, and 4 (16:9)
        // maps to the unsuffixed drawable.
        images = new int[1];
        if(winSize==4){
            images[0] = R.drawable.pro_tips_12;

        }
        else if(winSize==3){
            images[0] = R.drawable.pro_tips_12_4;

        }
        else if(winSize==2){
            images[0] = R.drawable.pro_tips_12_3;

        }
        else if(winSize==1){
            images[0] = R.drawable.pro_tips_12_2;

        }
        else if(winSize==0){
            images[0] = R.drawable.pro_tips_12_1;

        }

        loadImage();
        return v;
    }

    // retries with a larger sample size until the bitmap fits in memory
    private void loadImage(){
        boolean status = false;
        // Starting at 2 decodes at half width and height. Each OutOfMemoryError raises the factor
        // by one and retries the same image.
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
