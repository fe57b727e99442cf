/*
 * Reuses the tutorial screen from TutorialMainFragment as a demo, hiding its login layout once the
 * parent has loaded its views.
 */
package fragments.homeScreenFragmentsPackage.settings;

import android.view.View;

import fragments.homeScreenFragmentsPackage.TutorialMainFragment;

public class DemoFragment extends TutorialMainFragment {

    private static final String TAG = "SupportFragment";

    @Override
    protected void loadXmlViews(View v) {

        super.loadXmlViews(v);
        loginlayout.setVisibility(View.GONE);
    }

}
