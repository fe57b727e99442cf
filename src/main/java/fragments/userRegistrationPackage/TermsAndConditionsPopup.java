/*
 * Dialog that shows the terms page in a web view, with cancel and agree buttons. It is created
 * through newInstance, which packs the tutorial flag into the arguments that onCreate later reads.
 * Agree notifies the optional callback and then closes the dialog, while cancel only closes it.
 */
package fragments.userRegistrationPackage;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

import fragments.loginFragmentsPackage.LoginFragment;

public class TermsAndConditionsPopup extends DialogFragment{

    private final String CANCEL_PRESSED = "CANCEL_PRESSED";
    private final String AGREE_PRESSED = "AGREE_PRESSED";


    private LoginFragment loginFragment;

    /**
     * Read from the arguments under "kindOfSignup", which newInstance does not store, so for
     * dialogs built there it stays null.
     */
    private String kindOfSignup;


    private boolean isFromTutorial = false;

    public void setCallback(TermsAndConditionsPopupCallback callback) {
        this.callback = callback;
    }

    public interface TermsAndConditionsPopupCallback{
        void onSuccess();
    }

    /**
     * Held only on this instance, not in the arguments, so a dialog rebuilt by the framework has
     * no callback until setCallback is called again.
     */
    private TermsAndConditionsPopupCallback callback;

    public TermsAndConditionsPopup() {
    }

    public static TermsAndConditionsPopup newInstance(boolean isFromTut){
        TermsAndConditionsPopup f = new TermsAndConditionsPopup();
        Bundle args = new Bundle();
        args.putBoolean("isFromTut",isFromTut);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        // getArguments() is non-null only when the dialog came from newInstance or setArguments.
        // Constructing it bare makes these lines throw.
        kindOfSignup = getArguments().getString("kindOfSignup");
        isFromTutorial =  getArguments().getBoolean("isFromTut");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.terms_and_conditions_ask_popup, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background show instead
        // of the theme's window frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadViewsFromXML(v);

        return v;
    }

    private void loadViewsFromXML(View v) {


        WebView termsWV;


        TTextViewHero cancelTV, agreeTV;


        termsWV = v.findViewById(R.id.termsFragmentWV);
        cancelTV = v.findViewById(R.id.termsFragmentCancelTV);
        agreeTV = v.findViewById(R.id.termsFragmentAgreeTV);


        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        agreeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback is optional. onSuccess runs before dismiss, so it fires while the
                // dialog is still attached.
                if(callback != null){
                    callback.onSuccess();
                }

                dismiss();
            }
        });


        termsWV.loadUrl("http://www.terms-site.example/terms-conditions/");

    }

    public void setLoginFragment(LoginFragment fr){
        loginFragment = fr;
    }
}
