/*
 * Hosts the profile screens and swaps them in the fragment container R.id.mainLayout. Creation
 * shows the details fragment, the details and profile tabs swap between two kept fragment
 * instances, and the settings tab hides the top bar before showing the settings fragment. The back
 * control pops the fragment back stack or finishes the activity once a single content screen is
 * left. The public toggle methods let other code show or hide the top bar, the bottom bar and the
 * titled action button. makeAttributeUpdates sends one attribute change to the server, and on
 * success writes it into AppController's user instance and reloads the profile fragment.
 */
package com.ellelio.programize.ellelio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.manager.SupportRequestManagerFragment;

import ixroVia.textviews.TTextViewHero;

import fragments.editMyProfilePackage.HomeDetailsFragment;
import fragments.editMyProfilePackage.HomeProfileFragment;
import fragments.homeScreenFragmentsPackage.MarketPlaceFragment;
import fragments.homeScreenFragmentsPackage.SettingsFragment;
import fragments.homeScreenFragmentsPackage.settings.ChangePasswordFragment;
import fragments.homeScreenFragmentsPackage.settings.SupportFragment;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MyDetailsModel;

public class ProfileActivity extends GenericProgressBarActivity {
    public MyDetailsModel myDetailsModel = new MyDetailsModel();
    private LinearLayout actionLayout;
    private TTextViewHero actionTextView;
    private FrameLayout bottomLayout;
    LinearLayout    topLayout;
    LinearLayout detailsLayout;
    LinearLayout profileLayout;
    LinearLayout	settingsLayout;

    /**
     * Each tab tap reuses these same instances, so a fragment is re-shown rather than rebuilt for
     * every switch.
     */
    private HomeDetailsFragment     homeDetailsFragment = new HomeDetailsFragment();
    private HomeProfileFragment     homeProfileFragment = new HomeProfileFragment();
    private SettingsFragment        settingsFragment = new SettingsFragment();

    private enum FragmentsTag {
        FRAGMENT_SETTINGS;
    }

    /**
     * Constant names must match the type strings given to makeAttributeUpdates exactly, because
     * valueOf maps them case-sensitively; a string not listed here makes valueOf throw
     * IllegalArgumentException inside the response listener.
     */
    private enum AttributesTypes {
        gender, birthday, body_type, height, tattoos, piercings, hair_color, nationality, religion, radius, priority, NO_PRIORITY, beard;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the first MarketPlaceFragment in the manager's list; if none is
        // attached, nothing beyond the superclass handles it.
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        MarketPlaceFragment mpf = null;
        // The loop breaks on the first match, so only one fragment receives the result even if
        // several are listed.
        for (Fragment f : fragments) {
            if (f instanceof MarketPlaceFragment) {
                mpf = (MarketPlaceFragment) f;
                break;
            }
        }
        if (mpf != null) {
            mpf.handleResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The content view must be set before showFragment, so that the fragment container exists
		// when the details fragment is placed.
		setContentView(R.layout.activity_profile);
        showFragment(homeDetailsFragment, false, "");
		initializeViews();
	}

	private void initializeViews() {
        actionTextView = findViewById(R.id.actionTextView);
        actionLayout = findViewById(R.id.actionLayout);
        // The shared action button acts on whatever sits in R.id.mainLayout: it changes the
        // password or sends feedback, and taps on any other fragment do nothing.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
                if (fragment != null) {
                    if (fragment instanceof ChangePasswordFragment) {
                        ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) fragment;
                        changePasswordFragment.changePassword();
                    } else if (fragment instanceof SupportFragment) {
                        SupportFragment supportFragment = (SupportFragment) fragment;
                        supportFragment.sendFeedback();
                    }
                }
            }
        });

        LinearLayout layout_back = findViewById(R.id.myProfileActivityMyDetailsLLback);
        bottomLayout = findViewById(R.id.bottomLayout);
        topLayout = findViewById(R.id.topLayout);
        detailsLayout = findViewById(R.id.detailsLayout);
		profileLayout = findViewById(R.id.profileLayout);
		settingsLayout = findViewById(R.id.settingsLayout);

		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                List<Fragment> items = getSupportFragmentManager().getFragments();
                if (items != null) {
                    // Example: a list holding the details fragment and one Glide helper gives a
                    // count of 2 - 1 = 1, which finishes the activity when the back stack is
                    // empty.
                    int count = items.size();
                    // Empty slots, dialogs and Glide's helper fragments are not content screens
                    for (Fragment fragment : items) {
                        if (fragment == null || fragment instanceof DialogFragment || fragment instanceof SupportRequestManagerFragment) {
                            count--;
                        }
                    }
                    // Finishes only when one content screen is left. getFragments() lists only
                    // the fragments on screen, so screens kept on the back stack count through it.
                    if (count == 1 && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        finish();
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                } else {
                    finish();
                }
			}
		});

        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tab colours are set on every tap, so only the selected tab shows the red
                // colour.
                detailsLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.red_buttons_color));
                profileLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.profile_tab_color));
                // The tabs pass false and the settings tab passes true, so the two kinds of screen
                // are shown through different showFragment modes.
                showFragment(homeDetailsFragment, false, "");
            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailsLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.profile_tab_color));
                profileLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.red_buttons_color));
                showFragment(homeProfileFragment, false, "");
            }
        });

		settingsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The top bar is hidden before settings appear; showing it again is left to a
                // later toggleTopLayout(true) call.
                toggleTopLayout(false);
				showFragment(settingsFragment, true, "");
			}
		});
	}

    /**
     * true means VISIBLE and false means GONE, so a hidden bar also gives up its layout space.
     */
    public void toggleTopLayout(boolean toggle) {
        topLayout.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    public void toggleBottomLayout(boolean toggle) {
        bottomLayout.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    public void toggleActionLayout(boolean toggle, String title) {
        actionLayout.setVisibility(toggle ? View.VISIBLE : View.GONE);
        // The title is set even when the button is hidden, so it is already in place when a later
        // call shows the button.
        actionTextView.setText(title);
    }

    /**
     * Shows a progress dialog, then sends updateValues under the given type. On success it stores
     * toSaveValue on the user for the matching attribute and reloads the profile fragment. On
     * failure it dismisses the dialog and only reports the server's message.
     */
    public void makeAttributeUpdates(JSONObject updateValues, final String type, final String toSaveValue) {
		final ProgressDialog progress = AppController.getInstance().showProgress(this);
		API_Custom.updateSearchCriteria(updateValues, type, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progress.dismiss();
						// Listed types without a case here (birthday, radius, priority,
						// NO_PRIORITY) change no local field, but still fall through to the reload
						// below.
						switch (AttributesTypes.valueOf(type)) {
							case gender:
								AppController.getUserInstance().setGender(toSaveValue);
								break;

							case body_type:
								AppController.getUserInstance().setBody_type(toSaveValue);
								break;

							case nationality:
								AppController.getUserInstance().setNationality(toSaveValue);
								break;

							case religion:
								AppController.getUserInstance().setReligion(toSaveValue);
								break;

							case hair_color:
								AppController.getUserInstance().setHair_color(toSaveValue);
								break;

							case tattoos:
								AppController.getUserInstance().setTattoos(toSaveValue);
								break;

							case piercings:
								AppController.getUserInstance().setPiercings(toSaveValue);
								break;

							case height:
								AppController.getUserInstance().setHeight(toSaveValue);
								break;

							case beard:
								AppController.getUserInstance().setBeard(toSaveValue);
								break;
						}
						homeProfileFragment.reloadUI();
					}
				},
				new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
						progress.dismiss();
                        // A failure with no response body, such as a timeout, only dismisses the
                        // dialog and shows nothing.
                        if(error.networkResponse != null && error.networkResponse.data!=null) {
                            try {
                                String body = new String(error.networkResponse.data,"UTF-8");
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(body);
                                    // The body must be JSON with an "error" string; if it is not,
                                    // the JSONException is printed and no toast appears.
                                    AppController.getInstance().showToast(jsonObject.getString("error"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
		);
	}

	/**
	 * Fetches the indicators without a progress dialog and copies magic_hearts onto the user only
	 * when the key is present; otherwise the stored value stays as it was.
	 */
	public void  getIndicators(){
        API_Custom.getIndicators(
			new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
							// A missing "response" or "indicators" object throws JSONException,
							// which is caught below and leaves the user unchanged.
							if(response.getJSONObject("response").getJSONObject("indicators").has("magic_hearts")){
                                AppController.getUserInstance().setMagic_hearts(response.getJSONObject("response").getJSONObject("indicators").getString("magic_hearts"));
							}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                String body = new String(error.networkResponse.data, "UTF-8");
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(body);
                                    AppController.getInstance().showToast(jsonObject.getString("error"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
		);
	}
}
