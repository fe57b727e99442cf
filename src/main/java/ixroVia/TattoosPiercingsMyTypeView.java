/*
 * Offers four choices (None, Some, Lots, No Preference) as tappable text views and highlights only
 * the chosen one. The constructor takes the starting label, with null meaning "None", and marks
 * the matching option through updateUI. Each tap maps the tapped view's tag to a label, stores it,
 * and re-highlights. getSelectedValue returns the stored label, which is a display string and not
 * the upper-case tag.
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

public class TattoosPiercingsMyTypeView extends FrameLayout implements View.OnClickListener {

    /**
     * The constructor always overwrites this default, so the value starts as either the given
     * string or "None".
     */
    String selectedValue = "NONE";

    TextView lotsTV;
    TextView someTV;
    TextView noneTV;
    TextView noPrefTV;

    public TattoosPiercingsMyTypeView(Context context, String selectedString){
        super(context);

        // null becomes "None", which highlights the None option.
        if (selectedString != null) selectedValue = selectedString;
        else selectedValue = "None";
        initView();
    }

    private void initView(){
        View view = inflate(getContext(), R.layout.tattoos_piercings_my_type_custom_view, null);

        //init TextViews
        lotsTV = view.findViewById(R.id.tattoosPiercingsMYLotsTV);
        someTV = view.findViewById(R.id.tattoosPiercingsMYSomeTV);
        noneTV = view.findViewById(R.id.tattoosPiercingsMYNoneTV);
        noPrefTV = view.findViewById(R.id.tattoosPiercingsMYNoPrefTV);

        //set font to TextViews
        Typeface tf = AppController.getInstance().getTypeface();
        lotsTV.setTypeface(tf);
        someTV.setTypeface(tf);
        noneTV.setTypeface(tf);
        noPrefTV.setTypeface(tf);

        //set tags
        lotsTV.setTag("LOTS");
        someTV.setTag("SOME");
        noneTV.setTag("NONE");
        noPrefTV.setTag("NO_PREF");

        //set onclick methods
        lotsTV.setOnClickListener(this);
        someTV.setOnClickListener(this);
        noneTV.setOnClickListener(this);
        noPrefTV.setOnClickListener(this);

        // A starting string that matches none of the four labels leaves every option
        // unhighlighted, yet getSelectedValue still returns that string until the user taps an
        // option.
        if (selectedValue.equals("None")) updateUI(0);
        else if (selectedValue.equals("Some")) updateUI(1);
        else if (selectedValue.equals("Lots")) updateUI(2);
        else if (selectedValue.equals("No Preference")) updateUI(3);

        addView(view);
    }

    @Override
    public void onClick(View view) {
        // Every view with this listener gets one of the four tags in initView, so the cast and the
        // comparisons always find a match.
        String tag = (String) view.getTag();
        if (tag.equals("NO_PREF")) {
            selectedValue = "No Preference";
            updateUI(3);
        }
        else if (tag.equals("LOTS")) {
            selectedValue = "Lots";
            updateUI(2);
        }
        else if (tag.equals("SOME")) {
            selectedValue = "Some";
            updateUI(1);
        }
        else if (tag.equals("NONE")) {
            selectedValue = "None";
            updateUI(0);
        }
    }

    /**
     * caseNo 0 is None, 1 Some, 2 Lots, 3 No Preference. Each case highlights one option and
     * clears the other three. The middle two options get a solid color, while Lots and No
     * Preference get corner-rounded drawables. Any other number changes nothing.
     */
    private void updateUI(int caseNo){
        if (caseNo == 0) {
            lotsTV.setBackgroundColor(Color.TRANSPARENT);
            someTV.setBackgroundColor(Color.TRANSPARENT);
            noneTV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_buttons_color));
            noPrefTV.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (caseNo == 1) {
            lotsTV.setBackgroundColor(Color.TRANSPARENT);
            someTV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_buttons_color));
            noneTV.setBackgroundColor(Color.TRANSPARENT);
            noPrefTV.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (caseNo == 2) {
            lotsTV.setBackgroundResource(R.drawable.upper_corners_radius_pink);
            someTV.setBackgroundColor(Color.TRANSPARENT);
            noneTV.setBackgroundColor(Color.TRANSPARENT);
            noPrefTV.setBackgroundColor(Color.TRANSPARENT);
        }
        else if (caseNo == 3) {
            lotsTV.setBackgroundColor(Color.TRANSPARENT);
            someTV.setBackgroundColor(Color.TRANSPARENT);
            noneTV.setBackgroundColor(Color.TRANSPARENT);
            noPrefTV.setBackgroundResource(R.drawable.bottom_corners_radius_pink);
        }
    }

    public String getSelectedValue(){
        return selectedValue;
    }
}
