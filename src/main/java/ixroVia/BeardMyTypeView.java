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

/**
 * This class is used as a container for the beard view circle UI
 * in hte My Type component, on it are 3 TextViews each representing a
 * value {@link #selectedValue}.
 * Should be initiated with a String represent the current selected value
 * or null if non selected.
 */
public class BeardMyTypeView extends FrameLayout implements View.OnClickListener{
    //UI components
    TextView yesTV, noTV, noPrefTV;

    //Currently selected value and view tags
    String selectedValue = "NONE";
    /**
     * These tags only identify the pressed view. The values actually stored are "Yes", "No" and
     * "No Preference".
     */
    private static String YES_PRESSED_TAG = "YES_PRESSED";
    private static String NO_PRESSED_TAG = "NO_PRESSED";
    private static String NO_PREF_TAG = "NO_PREF_PRESSED";

    /**
     * The constructor gets the view context and a String representing
     * the selected value, if non, initialize with "No Preference"
     */
    public BeardMyTypeView(Context context, String initialValue) {
        super(context);
        // A null initial value becomes "No Preference", which initView shows through its catch-all
        // branch. selectedValue must be set before initView reads it.
        if(initialValue != null){
            selectedValue = initialValue;
        }
        else {
            selectedValue = "No Preference";
        }
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.beard_my_type_custom_view, null);
        //Inflate UI components
        yesTV = view.findViewById(R.id.beardMYYesTV);
        noTV = view.findViewById(R.id.beardMYNoTV);
        noPrefTV = view.findViewById(R.id.beardMYNoPrefTV);

        //Customize UI components (font size, click listeners etc)
        Typeface tf = AppController.getInstance().getTypeface();
        yesTV.setTypeface(tf);
        noTV.setTypeface(tf);
        noPrefTV.setTypeface(tf);

        //Set tag for each text view to allow easy identification and usage in onClick()
        yesTV.setTag(YES_PRESSED_TAG);
        noTV.setTag(NO_PRESSED_TAG);
        noPrefTV.setTag(NO_PREF_TAG);

        //Set click listener for each view
        yesTV.setOnClickListener(this);
        noTV.setOnClickListener(this);
        noPrefTV.setOnClickListener(this);

        // Accepts "yes" or "true" and "no" or "false" in any case. Everything else, including the
        // field's "NONE" default, shows no preference.
        if(selectedValue.equalsIgnoreCase("YES") || selectedValue.equalsIgnoreCase("true")){
            updateUI(2);
        }
        else if (selectedValue.equalsIgnoreCase("NO") || selectedValue.equalsIgnoreCase("false")){
            updateUI(1);
        }
        else{//All else, no preference
            updateUI(3);
        }

        //add the new container to FrameLayout
        addView(view);
    }

    @Override
    public void onClick(View view){
        String tag = (String) view.getTag();

        if(tag.equals(YES_PRESSED_TAG)){
            // These stored values differ in case from the forms initView checks. Matching there
            // ignores case, so a value read back from getSelectedValue restores the same
            // highlight.
            selectedValue = "Yes";
            updateUI(2);
        }
        else if (tag.equals(NO_PRESSED_TAG)){
            selectedValue = "No";
            updateUI(1);
        }
        else if (tag.equals(NO_PREF_TAG)){
            selectedValue = "No Preference";
            updateUI(3);
        }
    }

    /**
     * 1 highlights noTV, 2 yesTV and 3 noPrefTV. 0 or any other number leaves all backgrounds
     * unchanged.
     */
    private void updateUI(int choice){
        if(choice == 1){ //no
            yesTV.setBackgroundColor(Color.TRANSPARENT);
            noTV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_buttons_color));
            noPrefTV.setBackgroundColor(Color.TRANSPARENT);
        }
        else if(choice == 2){ //yes
            yesTV.setBackgroundResource(R.drawable.upper_corners_radius_pink);
            noTV.setBackgroundColor(Color.TRANSPARENT);
            noPrefTV.setBackgroundColor(Color.TRANSPARENT);
        }
        else if(choice == 3){ //no pref
            yesTV.setBackgroundColor(Color.TRANSPARENT);
            noTV.setBackgroundColor(Color.TRANSPARENT);
            noPrefTV.setBackgroundResource(R.drawable.bottom_corners_radius_pink);
        }
    }

    public String getSelectedValue() {
        return selectedValue;
    }
}
