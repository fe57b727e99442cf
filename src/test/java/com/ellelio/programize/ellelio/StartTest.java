/*
 * Launches the app twice and checks which fragment MainActivity shows: the tutorial on the first
 * launch, then the login fragment once that activity is finished and the app is launched again.
 */
package com.ellelio.programize.ellelio;

import org.junit.Test;

import fragments.homeScreenFragmentsPackage.TutorialMainFragment;
import fragments.loginFragmentsPackage.LoginFragment;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void withNoSavedLoginTheTutorialShowsFirstThenTheLoginScreen() {
        driver.launch();
        // Each check uses driver.describe() as its failure message, so a failed wait reports the
        // driver's view of the screen.
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        assertTrue(driver.describe(), driver.describe().contains(TutorialMainFragment.class.getSimpleName()));

        driver.current().finish();
        driver.idle(100);
        driver.launch();
        assertTrue(driver.describe(), driver.idleUntil(5000, () -> driver.current() instanceof MainActivity));
        assertTrue(driver.describe(), driver.describe().contains(LoginFragment.class.getSimpleName()));
    }
}
