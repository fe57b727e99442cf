/*
 * Shows three tappable labels, LOTS, SOME and NONE, from an inflated layout and highlights the
 * selected one. The constructor's value picks the first highlight. Each click reads the label's
 * tag, stores it in selectedValue and recolors all three through updateUI, where 0 means NONE, 1
 * SOME and 2 LOTS; getSelectedValue returns the stored string.
 */
package ixroVia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

public class TattoosPiercingsMyProfileView extends FrameLayout implements View.OnClickListener {


    TextView lotsTV, someTV, noneTV;
    String selectedValue = "NONE";/* NONE, SOME or LOTS */

    public TattoosPiercingsMyProfileView(Context context, String tattoosPiercings) {
        super(context);

        // A null argument falls back to NONE; any other string, even one outside the three
        // choices, is stored as given.
        if (tattoosPiercings != null) {
            selectedValue = tattoosPiercings;
        } else {
            selectedValue = "NONE";
        }

        initView();
    }


    private void initView() {

        // Inflated with no parent, then added as this frame's child at the end of initView.
        View view = inflate(getContext(), R.layout.tattoos_piercings_my_profile_custom_view, null);

        lotsTV = view.findViewById(R.id.tattoosPiercingsMYLotsTV);
        someTV = view.findViewById(R.id.tattoosPiercingsMYSomeTV);
        noneTV = view.findViewById(R.id.tattoosPiercingsMYNoneTV);


        // Applies the Typeface returned by AppController.getInstance() to all three labels.
        Typeface tf = AppController.getInstance().getTypeface();

        lotsTV.setTypeface(tf);
        someTV.setTypeface(tf);
        noneTV.setTypeface(tf);

        // the tags identify the clicked choice in onClick()
        lotsTV.setTag("LOTS");
        someTV.setTag("SOME");
        noneTV.setTag("NONE");

        lotsTV.setOnClickListener(this);
        someTV.setOnClickListener(this);
        noneTV.setOnClickListener(this);

        // A stored value that matches none of the three leaves every label with the layout's own
        // background.
        if (selectedValue.equals("NONE")) {
            updateUI(0);
        } else if (selectedValue.equals("SOME")) {
            updateUI(1);
        } else if (selectedValue.equals("LOTS")) {
            updateUI(2);
        }

        addView(view);
    }


    @Override
    public void onClick(View view) {
        // The three labels are the only views given this listener here, and their tags are Strings
        // set in initView, so the cast holds for them.
        String tag = (String) view.getTag();
        if (tag.equals("LOTS")) {
            selectedValue = "LOTS";

            updateUI(2);
        } else if (tag.equals("SOME")) {
            selectedValue = "SOME";

            updateUI(1);
        } else if (tag.equals("NONE")) {
            selectedValue = "NONE";

            updateUI(0);
        }
    }


    private void updateUI(final int choice) {
        // Highlights the chosen label and sets the other two to transparent. LOTS and NONE get
        // rounded-corner drawables, while SOME gets a plain color.
        if (choice == 0) {
            //"none"
            lotsTV.setBackgroundColor(Color.TRANSPARENT);
            someTV.setBackgroundColor(Color.TRANSPARENT);
            noneTV.setBackgroundResource(R.drawable.bottom_corners_radius_pink);
        } else if (choice == 1) {
            //"some"
            lotsTV.setBackgroundColor(Color.TRANSPARENT);
            someTV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_buttons_color));
            noneTV.setBackgroundColor(Color.TRANSPARENT);
        } else if (choice == 2) {
            //"lots"
            lotsTV.setBackgroundResource(R.drawable.upper_corners_radius_pink);
            someTV.setBackgroundColor(Color.TRANSPARENT);
            noneTV.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    public String getSelectedValue() {
        return selectedValue;
    }

}
