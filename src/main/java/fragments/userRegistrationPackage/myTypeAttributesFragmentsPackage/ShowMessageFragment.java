/*
 * Shows a small untitled dialog on a transparent window with the text passed to newInstance in
 * bold, a fixed hint about making an attribute a priority, and an OK label that closes it.
 */
package fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

public class ShowMessageFragment extends DialogFragment {

    /**
     * The text travels in the arguments under "text", so it is still there when Android recreates
     * the fragment.
     */
    public static ShowMessageFragment newInstance(String text) {
        ShowMessageFragment f = new ShowMessageFragment();
        Bundle bdl = new Bundle();
        bdl.putString("text" , text);
        f.setArguments(bdl);
        return f;
    }

    public ShowMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        Typeface tf = AppController.getInstance().getTypeface();

        View rootView = inflater.inflate(R.layout.fragment_show_message, container, false);
        // requestFeature must run before the dialog's content is set, and DialogFragment sets that
        // content only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txt_description = rootView.findViewById(R.id.fragment_show_message_description);
        TextView txt_clarify = rootView.findViewById(R.id.fragment_show_message_description_clarifTV);
        TextView txt_ok = rootView.findViewById(R.id.fragment_show_message_ok);


        txt_description.setTypeface(tf, Typeface.BOLD);
        txt_clarify.setTypeface(tf);
        txt_ok.setTypeface(tf);



        // Needs arguments from newInstance; with none, getArguments() returns null and this line
        // throws.
        txt_description.setText(getArguments().getString("text"));
        txt_clarify.setText("Simply click \"Make this attribute a priority\"\nto accept.");
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }
}
