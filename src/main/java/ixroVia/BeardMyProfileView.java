package ixroVia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

/**
 * This class is used as a container for the beard view circle UI
 * in hte My Profile component, on it are 3 TextViews each representing a
 * value {@link #selectedValue}.
 * Should be initiated with a String represent the current selected value
 * or null if non selected.
 */
public class BeardMyProfileView extends FrameLayout implements View.OnClickListener{

    //UI components
    TextView yesTV, noTV, noneTV;

    //Currently selected value
    String selectedValue = "NONE";

    /**
     * A null initial value is stored as "NONE". selectedValue must be set before initView, which
     * reads it to choose the first highlight.
     */
    public BeardMyProfileView(Context context, String initialValue) {
        super(context);
        if(initialValue != null){
            selectedValue = initialValue;
        }
        else {
            selectedValue = "NONE";
        }
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.beard_my_profile_custom_view, null);
        //Inflate UI components
        yesTV = view.findViewById(R.id.beardMYLotsTV);
        noTV = view.findViewById(R.id.beardMYSomeTV);
        noneTV = view.findViewById(R.id.beardMYNoneTV);

        //Customize UI components (font size, click listeners etc)
        Typeface tf = AppController.getInstance().getTypeface();
        yesTV.setTypeface(tf);
        noTV.setTypeface(tf);
        noneTV.setTypeface(tf);

        //Set tag for each text view to allow easy identification and usage in onClick()
        yesTV.setTag("YES");
        noTV.setTag("NO");
        noneTV.setTag("NONE");

        //Set click listener for each view
        yesTV.setOnClickListener(this);
        noTV.setOnClickListener(this);
        noneTV.setOnClickListener(this);

        // Matching ignores case. Any value other than NONE, NO or YES leaves all three views
        // unhighlighted, while getSelectedValue still returns it unchanged.
        if(selectedValue.equalsIgnoreCase("NONE")){
            updateUI(0);
        }
        else if (selectedValue.equalsIgnoreCase("NO")){
            updateUI(1);
        }
        else if (selectedValue.equalsIgnoreCase("YES")){
            updateUI(2);
        }

        //add the new container to FrameLayout
        addView(view);
    }

    @Override
    public void onClick(View view){
        // Only the three views registered in initView use this listener, and each carries a String
        // tag, so the cast holds.
        String tag = (String) view.getTag();

        if(tag.equals("YES")){
            selectedValue = "YES";
            updateUI(2);
        }
        else if (tag.equals("NO")){
            selectedValue = "NO";
            updateUI(1);
        }
        else if (tag.equals("NONE")){
            selectedValue = "NONE";
            updateUI(0);
        }
    }

    /**
     * 0 highlights noneTV, 1 noTV and 2 yesTV. The other two are cleared each time, so at most
     * one stays highlighted. Any other number changes nothing.
     */
    private void updateUI(int choice){
        if(choice == 0){ //none
            yesTV.setBackgroundColor(Color.TRANSPARENT);
            noTV.setBackgroundColor(Color.TRANSPARENT);
            noneTV.setBackgroundResource(R.drawable.bottom_corners_radius_pink);
        }
        else if(choice == 1){ //no
            yesTV.setBackgroundColor(Color.TRANSPARENT);
            noTV.setBackgroundResource(R.drawable.bottom_corners_radius_pink);
            noneTV.setBackgroundColor(Color.TRANSPARENT);
        }
        else if(choice == 2){ //yes
            yesTV.setBackgroundResource(R.drawable.upper_corners_radius_pink);
            noTV.setBackgroundColor(Color.TRANSPARENT);
            noneTV.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public String getSelectedValue() {
        return selectedValue;
    }
}
