package ixroVia.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ellelio.programize.ellelio.AppController;

/**
 * An EditText drawn in the app's "Hero" font (assets/hero_font.otf). It keeps the theme's edit
 * text background, which subclasses tint in their constructors. The layout editor keeps the
 * default font, since it has no running AppController.
 */
public class TTEditTextHero extends EditText {

    public TTEditTextHero(Context context) {
        super(context);
        applyHeroFont();
    }

    public TTEditTextHero(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyHeroFont();
    }

    public TTEditTextHero(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyHeroFont();
    }

    public TTEditTextHero(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
