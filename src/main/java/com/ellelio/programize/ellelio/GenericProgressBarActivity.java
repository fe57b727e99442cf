/*
 * Base activity for screens that call the server or swap fragments. onCreate builds one
 * non-cancelable loading dialog per activity, which subclasses show and hide around requests
 * through showProgress and hideProgress. showFragment replaces the content of the mainLayout
 * container, so each subclass layout needs a view with that id.
 */
package com.ellelio.programize.ellelio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * This activity includes a Progressbar class for show/hide a Progressbar when you request
 * something to the server.
 *
 */

public class GenericProgressBarActivity extends AppCompatActivity {


    protected ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declare a progress bar Dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.setMessage("Wait while loading...");
        mProgressDialog.setCancelable(false);
    }

    /**
     * Show a Progress bar
     */
    public void showProgress() {
        // The dialog exists only after onCreate, so an earlier call throws a NullPointerException.
        mProgressDialog.show();
    }

    /**
     * Hide a Progress bar
     */
    public void hideProgress() {
        // Skipped while the activity is finishing, so the dialog is not dismissed here in that
        // case.
        if (!isFinishing()) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();

            }
        }

    }

    public void showFragment(Fragment f, boolean addToBackstack, String name) {
        Log.d("callSilentLogin", "showFragment name : "+name);

        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();

        if (addToBackstack)
            fTransaction.addToBackStack("back");

        // An empty name adds the fragment without a tag, and every back stack entry shares the
        // name "back"; commitAllowingStateLoss lets the commit go through after the state is
        // saved, at the cost that the change may be lost if the activity is restored.
        if(name.length() != 0) {
            fTransaction.replace(R.id.mainLayout, f, name).commitAllowingStateLoss();
        }else{
            fTransaction.replace(R.id.mainLayout, f).commitAllowingStateLoss();
        }
    }
}
