/*
 * Shows a message dialog that the user cannot dismiss, with text passed through newInstance. After
 * three seconds it clears stored login values and relaunches the app from its launch intent.
 */
package fragments.homeScreenFragmentsPackage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

public class ShowUnregisterMesssageFragment extends DialogFragment{

    /**
     * The text goes into the arguments bundle, so a dialog recreated by the system still finds it
     * in onCreateView.
     */
    public static ShowUnregisterMesssageFragment newInstance(String text) {

        ShowUnregisterMesssageFragment f = new ShowUnregisterMesssageFragment();
        Bundle bdl = new Bundle();
        bdl.putString("text", text);
        f.setArguments(bdl);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Typeface tf = AppController.getInstance().getTypeface();

        View rootView = inflater.inflate(R.layout.fragment_show_unregister_message, container, false);
        // requestFeature must come before the dialog's content is set, and a DialogFragment sets
        // that content after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so it stays up until the delayed
        // restart.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView txt_description = rootView.findViewById(R.id.fragment_show_message_description);
        txt_description.setTypeface(tf);
        txt_description.setTextColor(Color.BLACK);
        
        txt_description.setText(getArguments().getString("text"));

        // The Handler posts to the main thread, and the runnable runs once after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() 
            {
            	AppController.getInstance().setValueString("username", null);
    			AppController.getInstance().setValueString("password", null);
    			AppController.getInstance().setValueString("remember_username", "");

                // Start Main Activity, unless the dialog has left its activity (a recreated
                // activity shows it again, and that one restarts the app)
                if (getActivity() != null) {
                    Intent i = getActivity().getPackageManager().
                            getLaunchIntentForPackage(getActivity().getPackageName() );
                    // CLEAR_TOP finishes activities above an existing instance of the launch
                    // activity in the task.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        }, 3000);

        return rootView;
    }

}
