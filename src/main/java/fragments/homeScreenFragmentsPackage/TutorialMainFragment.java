/*
 * Shows the tutorial as a ViewPager of child-fragment pages, with a CirclePageIndicator added in
 * code. currentPage is shared between the indicator's tap handler, which advances one page and
 * wraps, and the scroll listener, which keeps it in step with swipes. Tapping the login area asks
 * the host MainActivity to show LoginFragment.
 */
package fragments.homeScreenFragmentsPackage;

import adapters.TutorialPagerAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellelio.programize.ellelio.MainActivity;
import com.ellelio.programize.ellelio.R;
import com.viewpagerindicator.CirclePageIndicator;

import fragments.loginFragmentsPackage.LoginFragment;

public class TutorialMainFragment extends Fragment {

	protected LinearLayout loginlayout;
	private CirclePageIndicator indicator;	
	private int currentPage=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_tutorial_main, container, false);
		loadXmlViews(v);
		return v;
	}

	protected void loadXmlViews(View v){

		final ViewPager tutorialViewPager = v.findViewById(R.id.tutorialVP);
		// The pages are nested fragments, so they are managed by this fragment's child fragment
		// manager.
		final TutorialPagerAdapter tutorialVPAdapter = new TutorialPagerAdapter(getChildFragmentManager());
		FrameLayout tutorialPagerFL = v.findViewById(R.id.tutorialPagerFL);


		tutorialViewPager.setAdapter(tutorialVPAdapter);

		indicator = new CirclePageIndicator(getActivity());
		indicator.setViewPager(tutorialViewPager);
		indicator.setSnap(true);
		indicator.setFillColor (Color.parseColor("#ACACAC"));
		indicator.setPageColor(Color.parseColor("#DFDDDE"));
		indicator.setRadius(10);
		LinearLayout.LayoutParams indicatorParams;
		indicatorParams = new LinearLayout.LayoutParams(		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


		// LayoutParams margins are in pixels.
		indicatorParams.setMargins(0, 105, 0, 10);

		indicator.setLayoutParams(indicatorParams);
		// Inserting at index 1 places the indicator after the first child of the FrameLayout, so
		// it is drawn on top of it.
		tutorialPagerFL.addView(indicator, 1);

		indicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 3 pages, a tap on page 2 makes this 3, which wraps back to page 0.
				currentPage++;
				if (currentPage>=tutorialVPAdapter.getCount()) {
					currentPage=0;
				}
				tutorialViewPager.setCurrentItem(currentPage);
			}
		});

		
		loginlayout= v.findViewById(R.id.loginlayout);
		loginlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host must be a MainActivity for this cast.
				MainActivity activity = (MainActivity) getActivity();
				activity.showFragment(new LoginFragment(), true, "");

			}
		});
		
		tutorialViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.d("FragmentAdapter", " page change listener : "+position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The page position reported during scrolling is stored, so the next tap on the
				// indicator advances from the page the user swiped to.
				currentPage = position;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});


	}
}
