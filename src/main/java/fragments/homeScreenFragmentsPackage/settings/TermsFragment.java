package fragments.homeScreenFragmentsPackage.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

/**
 * The terms and conditions page (Settings), shown in a WebView.
 */
public class TermsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_terms, container, false);
        WebView termsWV = v.findViewById(R.id.settingsTermsWV);
        // Links open inside the page rather than in a browser.
        termsWV.setWebViewClient(new WebViewClient());
        termsWV.loadUrl(AppController.TERMS_AND_CONDITIONS_URL);
        return v;
    }
}
