package ixroVia.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;

/**
 * A TextView drawn in the app's "Hero" font (assets/hero_font.otf). The layout editor keeps the
 * default font, since it has no running AppController.
 */
public class TTextViewHero extends TextView {

    public TTextViewHero(Context context) {
        super(context);
        applyHeroFont();
    }

    public TTextViewHero(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyHeroFont();
    }

    public TTextViewHero(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyHeroFont();
    }

    private void applyHeroFont() {
        if (isInEditMode() || AppController.getInstance() == null) {
            return;
        }
        Typeface typeface = AppController.getInstance().getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
