/*
 * An edit text whose four constructors each pass their arguments to the parent constructor and
 * then tint the background with the forgot-password email line color, so the tint is applied to
 * whatever background the parent and its style have just set.
 */
package fragments.userRegistrationPackage;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTEditTextHero;

public class ForgotPasswordEditText extends TTEditTextHero{

    public ForgotPasswordEditText(Context context) {
        super(context);

        setUnderlineColor();
    }

    public ForgotPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setUnderlineColor();
    }

    public ForgotPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setUnderlineColor();
    }

    public ForgotPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setUnderlineColor();
    }

    private void setUnderlineColor() {
        // SRC_IN keeps the drawable's own shape and alpha but replaces its colors with the
        // resource color, which recolors the underline; the call needs getBackground() to return a
        // drawable at this point.
        this.getBackground().setColorFilter(getResources().getColor(R.color.forgot_password_email_line_color), PorterDuff.Mode.SRC_IN);
    }
}
