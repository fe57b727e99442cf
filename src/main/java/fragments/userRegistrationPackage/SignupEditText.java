/*
 * Edit text for signup forms that tints its background, and so its underline, with the signup line
 * colour. Each of the four constructors calls super first and then applies the tint.
 */
package fragments.userRegistrationPackage;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTEditTextHero;

public class SignupEditText extends TTEditTextHero {
    public SignupEditText(Context context) {
        super(context);
        setUnderlineColor();
    }

    public SignupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUnderlineColor();
    }

    public SignupEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUnderlineColor();
    }

    public SignupEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUnderlineColor();
    }

    private void setUnderlineColor(){
        // SRC_IN keeps the drawable's shape and alpha but replaces its colours, so only the line
        // itself takes the signup colour.
        getBackground().setColorFilter(getResources().getColor(R.color.signup_edit_line_color), PorterDuff.Mode.SRC_IN);

    }
}
