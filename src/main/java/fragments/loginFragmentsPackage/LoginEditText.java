/*
 * Text field for the login screen. Each of its four constructors tints the background drawable
 * with the sign-in background color using SRC_IN, so the underline keeps its shape but takes that
 * single color.
 */
package fragments.loginFragmentsPackage;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTEditTextHero;

public class LoginEditText extends TTEditTextHero {
    public LoginEditText(Context context) {
        super(context);
        setUnderlineColor();
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUnderlineColor();
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUnderlineColor();
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUnderlineColor();
    }

    /**
     * Needs a background drawable: if getBackground() returns null, this call throws a
     * NullPointerException during construction.
     */
    private void setUnderlineColor() {
        this.getBackground().setColorFilter(getResources().getColor(R.color.signin_background_color), PorterDuff.Mode.SRC_IN);
    }
}
