package fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage;

import android.view.animation.Interpolator;

/**
 * A damped spring: overshoots the end and settles on it. amplitude sets how fast the swing dies
 * away (smaller is faster) and frequency how many swings there are.
 */
public class MyBounceInterpolator implements Interpolator {

    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
