package fragments.tutorialFragmentsPackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

/**
 * Tutorial page 1 shows plain text above a scaled-down tutorial image.
 */
public class TutorialFragment1 extends Fragment{

    public TutorialFragment1() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View rootView = null;

        rootView = inflater.inflate(R.layout.fragment_tutorial_fragment1,
                container, false);

        /*
        Get the text view.
         */
        TTextViewHero tutorialTV = (TTextViewHero)rootView.findViewById(R.id.tutorialTextTV);
        tutorialTV.setText(getResources().getString(R.string.tutorial_text_1));

        /*
        Get the image view on which the tutorial image will be drawn.
         */
        ImageView imageView = (ImageView)rootView.findViewById(R.id.imageView);

        /*
        Insert picture
         */
        boolean status = false;
        int divFactor = 2;
        // The loop repeats until a decode succeeds, raising the sample size by one after each
        // OutOfMemoryError.
        while (!status) {
            try {
                Bitmap imageBitmap;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 takes 4 bytes per pixel, so memory grows with the decoded image's
                // area.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Size 2 halves width and height. A 1200x900 image decodes to 600x450, about 1.08
                // MB instead of 4.32 MB.
                options.inSampleSize = divFactor;
                // Setting inSampleSize value allows to load a scaled down version of the original image
                imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_2,options);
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
