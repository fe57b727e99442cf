package fragments.tutorialFragmentsPackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

/**
 * Tutorial page 0 shows text with an inline icon above a scaled-down tutorial image.
 */
public class TutorialFragment0 extends Fragment{

    public TutorialFragment0() {    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        Log.d("FragmentsDebug","fragment 0");

        //Inflate the layout for this fragment
        View rootView = null;

        rootView = inflater.inflate(R.layout.fragment_tutorial_fragment0,
                container, false);

        /*
        Get the text view and insert an image inside the text.
         */
        TTextViewHero tutorialTV = (TTextViewHero)rootView.findViewById(R.id.tutorialTextTV);

        String tut_text = getResources().getString(R.string.tutorial_text_0);
        Spannable sp = new SpannableString(tut_text);

        Drawable d1 =  getResources().getDrawable(R.drawable.demo1_magicheart_icon);
        // Multiply before dividing so integer math keeps the 15:12 ratio. A line height of 48
        // gives a 60 by 48 icon, while 15/12 alone would give 1.
        d1.setBounds(0,0,tutorialTV.getLineHeight() * 15/12,tutorialTV.getLineHeight());

        ImageSpan is = new ImageSpan(d1, ImageSpan.ALIGN_BOTTOM);
        // The icon replaces the single character at index 112, so the string must be at least 113
        // characters long or setSpan throws.
        sp.setSpan(is, 112,113, 0);
        tutorialTV.setText(sp);

        /*
        Get the image view on which the tutorial image will be drawn.
         */
        ImageView imageView = (ImageView)rootView.findViewById(R.id.imageView);

        boolean status = false;
        int divFactor = 2;
        // Decoding is retried until it succeeds, and each OutOfMemoryError raises the sample size
        // by one.
        while (!status) {
            try {
                Bitmap imageBitmap;

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // A sample size of 2 halves both sides, so a 1000x800 image decodes to 500x400, a
                // quarter of the pixels.
                options.inSampleSize = divFactor;
                // Setting inSampleSize value allows to load a scaled down version of the original image
                getActivity().getPackageName();
                imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_1,options);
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
