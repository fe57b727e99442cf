package ixroVia;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.ellelio.programize.ellelio.R;

/**
 * The Bubble class is used to display on the UI a circular view,
 * this bubble represents a data object in the bubbleTitle variable.
 * This class has a constructor with 3 parameters: (Context, {@link #bubbleTitle}, isSelected)
 * Context context of the current calling Activity, a String with the contents of the
 * bubble {@link #bubbleTitle}, and whether the bubble starts selected.
 * The selection state is changed through the setSelected function, which updates
 * the bubble's colors accordingly.
 */
public class BubbleView extends AppCompatTextView{
    //Constants
    private boolean isSelected;//True if the bubble is currently selected.
    private String bubbleTitle;//The data object the bubble represents.
    private String originalBubbleTitle;//The data object in a non modified form.

    /**
     * Titles containing "No Pref" skip both rewrites below and always get the no_pref_icon
     * background, whatever isSelected says.
     */
    public BubbleView(Context context, String bubbleTitle, boolean isSelected) {
        super(context);                      //Call to parent constructor.
        AssetManager am = context.getAssets();
        //TODO: typeface should be a member!
        Typeface tf = Typeface.createFromAsset(am, "hero_font.otf");
        setLines(2);
        // Kept before the rewrites below, which may insert newlines or truncate, so callers can
        // still get the exact title passed in.
        this.originalBubbleTitle = bubbleTitle;

        // Every space becomes a newline, e.g. "Light Brown" shows as two lines; setLines(2)
        // reserves room for exactly two.
        if(bubbleTitle.contains(" ") && !bubbleTitle.contains("No Pref")){ //If the bubble is a multidata
            bubbleTitle = bubbleTitle.replace(' ', '\n');
            this.bubbleTitle = bubbleTitle;//Replace the space with a new line to make the multidata organized.

        }
        else if (bubbleTitle.length() > 9 && !bubbleTitle.contains("No Pref")){//If the title is longer than 9 chars, only the first 9 chars + "." will be shown.
            setEllipsize(TextUtils.TruncateAt.END);
            this.bubbleTitle = bubbleTitle.substring(0, 9) + ".";
        }
        else {
            this.bubbleTitle = bubbleTitle;
        }
        setText(this.bubbleTitle);
        setTypeface(tf);
        this.isSelected = isSelected;//Set the initial selection state.
        // getDimension already returns pixels, so the text size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it twice.
        int bubbleDiameter = (int) getResources().getDimension(R.dimen.circleDiameter);
        int textSize = (int) getResources().getDimension(R.dimen.small_font_size);

        // Width and height are both the circle diameter, so the view is square and the round
        // background draws as a circle.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                bubbleDiameter,//width
                bubbleDiameter);

        setGravity(Gravity.CENTER);

        if(this.bubbleTitle.contains("No Pref")){
            setTextColor(Color.WHITE);
            setBackground(getResources().getDrawable(R.drawable.no_pref_icon));
        }
        else if (isSelected) {
            setTextColor(Color.WHITE);
            setBackground(getResources().getDrawable(R.drawable.bubble_selected));
        }
        else { //Creates the deselected bubble view.
            setTextColor(Color.BLACK);
            setBackground(getResources().getDrawable(R.drawable.my_profile_selected_background));
        }
        setPadding(5,0,5,0);

        //Apply the layout params.
        setLayoutParams(layoutParams);

        //Set the textSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        invalidate();//Refresh the current view.
    }

    /**
     * Reads this class's own flag. setSelected does not call the parent, so View's built-in
     * selected state is left untouched.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Bubbles containing "No Pref" keep their icon. The flag is still stored, so isSelected
        // reports the requested state.
        if(!bubbleTitle.contains("No Pref")) {
            if (selected) {
                setTextColor(Color.WHITE);
                setBackground(getResources().getDrawable(R.drawable.bubble_selected));
            } else {
                setTextColor(Color.BLACK);
                setBackground(getResources().getDrawable(R.drawable.my_profile_selected_background));
            }
        }

        //Finally set the isSelected boolean flag.
        this.isSelected = selected;


    }

    /**
     * The getBubbleTitle() function is used
     * to access the data object, its return value is of type String, it does
     * not requires any arguments.
     * @return the bubble title, or an empty String if none
     */
    public String getBubbleTitle(){
        // Returns "" for a null or empty title, so callers never receive null.
        if(bubbleTitle != null && bubbleTitle.length() > 0){
            return bubbleTitle;
        }
        else{
            return "";
        }
    }

    /**
     * The setBubbleTitle is used to set a new data object. this
     * function requires the new string and returns nothing.
     * @param bubbleTitle the new title
     */
    public void setBubbleTitle(String bubbleTitle){
        // Changes only the stored title. The displayed text and the original title stay as they
        // are.
        this.bubbleTitle = bubbleTitle;
    }

    public String getOriginalBubbleTitle() {
        return originalBubbleTitle;
    }

    /**
     * Returns a pretty print of the Bubble object, used for debugging mainly.
     * @return a String describing the bubble
     */
    @Override
    public String toString() {
        return "BubbleView{" +
                "isSelected=" + isSelected +
                ", bubbleTitle='" + bubbleTitle + '\'' +
                '}';
    }
}
