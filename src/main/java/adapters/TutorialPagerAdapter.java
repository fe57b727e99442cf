/*
 * Supplies the three tutorial pages to a ViewPager: getItem builds a new fragment for a position,
 * and getCount reports a fixed count of three.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragments.tutorialFragmentsPackage.TutorialFragment0;
import fragments.tutorialFragmentsPackage.TutorialFragment1;
import fragments.tutorialFragmentsPackage.TutorialFragment2;

/**
 * The tutorial's pages, in order: TutorialFragment0, 1 and 2.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 3;

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 and any position outside 0..2 both reach the default branch and get
        // TutorialFragment0, so a bad index yields the first page instead of an error.
        switch (position) {
            case 1:
                return new TutorialFragment1();
            case 2:
                return new TutorialFragment2();
            case 0:
            default:
                return new TutorialFragment0();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
