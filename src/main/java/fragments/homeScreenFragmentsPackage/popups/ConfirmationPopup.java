/*
 * Shows a small two-button dialog whose title and body read as either a delete prompt or a block
 * prompt, chosen by the boolean given to newInstance and kept in the fragment arguments. The
 * caller creates it through newInstance, attaches a ConfirmationPopupCallback with setCallback,
 * then shows it. Only the OK button runs the callback, and both buttons close the dialog.
 */
package fragments.homeScreenFragmentsPackage.popups;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ellelio.programize.ellelio.R;

public class ConfirmationPopup extends DialogFragment
{
    /**
     * Bundle key under which newInstance stores the delete flag and initializeViews reads it back.
     */
    private static String PARAM_ACTION = "PARAM_ACTION";
    /**
     * Held only in this field and not in the arguments, so an instance recreated by the system
     * starts with no callback and OK then just dismisses.
     */
    private ConfirmationPopupCallback callback;

    public interface ConfirmationPopupCallback{
        void onAction();
    }

    public void setCallback(ConfirmationPopupCallback callback) {
        this.callback = callback;
    }

    public static ConfirmationPopup newInstance(boolean delete)
    {
        Bundle args = new Bundle();
        args.putBoolean(PARAM_ACTION, delete);

        ConfirmationPopup fragment = new ConfirmationPopup();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.my_matches_actions_custom_dialog, container, false);

        // DialogFragment attaches this view to its dialog after onCreateView returns, so the
        // no-title feature can still be requested here, before any content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initializeViews(rootView);
        return rootView;
    }

    private void initializeViews(View v)
    {
        TextView titleTV = v.findViewById(R.id.mymatches_popup_titletv);
        TextView bodyTextTV = v.findViewById(R.id.mymatches_popup_desctv);

        TextView cancelTV = v.findViewById(R.id.mymatches_popup_Cancel_TV);
        TextView okTV = v.findViewById(R.id.mymatches_popup_Ok_TV);

        // false selects the block strings and true the delete strings; a missing key also reads as
        // false.
        boolean isDelete = getArguments().getBoolean(PARAM_ACTION);
        if(!isDelete)
        {
            titleTV.setText(getActivity().getResources().getString(R.string.matches_popup_block_title));
            bodyTextTV.setText(getActivity().getResources().getString(R.string.matches_popup_block_description));
        }
        else
        {
            titleTV.setText(getActivity().getResources().getString(R.string.matches_popup_delete_title));
            bodyTextTV.setText(getActivity().getResources().getString(R.string.matches_popup_delete_description));
        }

        cancelTV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it fires while this dialog is still
                // attached.
                if(callback != null)
                    callback.onAction();
                dismiss();
            }
        });
    }
}
