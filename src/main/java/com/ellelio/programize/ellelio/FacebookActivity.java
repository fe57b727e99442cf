/*
 * Activity that hosts the Facebook album picker fragments in its main container and starts from
 * the album list. The close button acts as back within that flow. It pops one fragment off the
 * back stack, or it finishes the activity when only the root screen is left or no fragment list is
 * available.
 */
package com.ellelio.programize.ellelio;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.bumptech.glide.manager.SupportRequestManagerFragment;

import ixroVia.textviews.TTextViewHero;

import fragments.userRegistrationPackage.facebook.FacebookAlbumsFragment;

import java.util.List;

public class FacebookActivity extends GenericProgressBarActivity {
    public TTextViewHero tileTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);

        tileTextView = findViewById(R.id.tileTextView);
        tileTextView.setText("Available albums");

        ImageButton closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts real screens after dropping null entries, dialog fragments and the
                // headless fragments Glide adds for lifecycle tracking; for example, album list
                // plus one pushed fragment plus a Glide fragment gives 3 - 1 = 2, so it pops.
                List<Fragment> items = getSupportFragmentManager().getFragments();
                int count = 0;

                if (items != null) {
                    count = items.size();

                    for (Fragment fragment:items) {
                        if (fragment == null || fragment instanceof DialogFragment || fragment instanceof SupportRequestManagerFragment) {
                            count = count - 1;
                        }
                    }


                    if (count == 1) {
                        finish();
                    }
                    else {
                        getSupportFragmentManager().popBackStack();
                    }

                }
                else {
                    finish();
                }

            }
        });

        // Not added to the back stack, so it stays as the root screen that pops return to.
        showFragment(new FacebookAlbumsFragment(), false, "");
    }
}
