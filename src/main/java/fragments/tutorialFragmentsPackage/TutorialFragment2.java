package fragments.tutorialFragmentsPackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

/**
 * Tutorial page 2 shows plain text above a scaled-down tutorial image.
 */
public class TutorialFragment2 extends Fragment{

    public TutorialFragment2() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        Log.d("FragmentsDebug","fragment 2");

        //Inflate the layout for this fragment
        View rootView = null;

        rootView = inflater.inflate(R.layout.fragment_tutorial_fragment2,
                container, false);

        /*
        Get the text view.
         */
        TTextViewHero tutorialTV = (TTextViewHero)rootView.findViewById(R.id.tutorialTextTV);
        tutorialTV.setText(getResources().getString(R.string.tutorial_text_2));

        /*
        Get the image view on which the tutorial image will be drawn.
         */
        ImageView imageView = (ImageView)rootView.findViewById(R.id.imageView);

        /*
        Insert picture
         */
        boolean status = false;
        int divFactor = 2;
        // The loop only ends once the bitmap is decoded and set. Every OutOfMemoryError bumps the
        // sample size by one and decodes again.
        while (!status) {
            try {
                Bitmap imageBitmap;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps full colour and alpha at 4 bytes per pixel.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Size 2 keeps every second pixel in each direction, so an 800x600 image becomes
                // 400x300.
                options.inSampleSize = divFactor;
                // Setting inSampleSize value allows to load a scaled down version of the original image
                getActivity().getPackageName();
                imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_3,options);
                imageView.setImageBitmap(imageBitmap);
                status = true;
            }
            catch (OutOfMemoryError exception) {
                // OOM error has occurred. Increase the divFactor so that we can load
                // a smaller image into memory.
                divFactor++;
            }
        }

        return rootView;
    }

}
