/*
 * Builds the settings screen, where each row and each notification switch carries a ClickActions
 * tag and all of them share one click handler, onClick, which turns the tag back into a constant
 * and dispatches on it. A notification switch's tag records its current state. A tap sends the
 * opposite "enabled" value through updateNotifications, and only a successful response flips the
 * icon, the tag and the user's stored flag. Logout clears the stored login values and restarts
 * MainActivity in a fresh task. The host activity must be a ProfileActivity, because onClick casts
 * to it.
 */
package fragments.homeScreenFragmentsPackage;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.MainActivity;
import com.ellelio.programize.ellelio.ProfileActivity;
import com.ellelio.programize.ellelio.R;

import fragments.homeScreenFragmentsPackage.settings.ChangePasswordFragment;
import fragments.homeScreenFragmentsPackage.settings.SupportFragment;
import fragments.homeScreenFragmentsPackage.settings.TermsFragment;
import fragments.homeScreenFragmentsPackage.settings.UnregisterConfirmationFragment;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;

public class SettingsFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = "SettingsFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v =  inflater.inflate(R.layout.fragment_settings, container, false);

		initializeViews(v);

		return v;
	}

	/**
	 * A constant is stored as a view tag and read back by name in onClick. For the switches,
	 * PRESSED means notifications are on now and UNPRESSED means they are off.
	 */
	private enum ClickActions
	{
		PURCHASE_PRESSED, CHANGE_PRESSED, SUPPORT_PRESSED, TERMS_PRESSED, RATE_PRESSED,SHARE_PRESSED, LOGOUT_PRESSED, 
		NOTIF1_SWITCH_PRESSED, NOTIF2_SWITCH_PRESSED, NOTIF1_SWITCH_UNPRESSED, NOTIF2_SWITCH_UNPRESSED, UNREGISTER_PRESSED
	}

	/**
	 * These are kept as fields because the success callback in updateNotifications changes their
	 * icon and tag after the request returns.
	 */
	private ImageView img_noti1_switch, img_noti2_switch;

	private void initializeViews(View v)
	{
		// The application-wide typeface and black text are applied to every label below.
		Typeface tf = AppController.getInstance().getTypeface();

		LinearLayout layout_purchase, layout_change, layout_support, layout_terms, layout_rate, layout_share, layout_logout, layout_unregister;
		layout_purchase = v.findViewById(R.id.settings_layout_purchase);
		layout_change = v.findViewById(R.id.settings_layout_change);
		layout_support = v.findViewById(R.id.settings_layout_support);
		layout_terms = v.findViewById(R.id.settings_layout_terms);
		layout_rate = v.findViewById(R.id.settings_layout_rate);
		layout_share = v.findViewById(R.id.settings_layout_share);
		layout_logout = v.findViewById(R.id.settings_layout_logout);
		layout_unregister = v.findViewById(R.id.settings_layout_delete_account);

		TextView txt_purchase, txt_change, txt_support, txt_terms, txt_rate, txt_share, txt_logout, txt_notif1, txt_notif2, txt_unregister;
		txt_purchase = v.findViewById(R.id.settings_txt_purchase);
		txt_notif1 = v.findViewById(R.id.settings_txt_notif1);
		txt_notif2 = v.findViewById(R.id.settings_txt_notif2);
		txt_change = v.findViewById(R.id.settings_txt_change);
		txt_support = v.findViewById(R.id.settings_txt_support);
		txt_terms = v.findViewById(R.id.settings_txt_terms);
		txt_rate = v.findViewById(R.id.settings_txt_rate);
		txt_share = v.findViewById(R.id.settings_txt_share);
		txt_unregister = v.findViewById(R.id.settings_txt_delete_account);
		txt_logout = v.findViewById(R.id.settings_txt_logout);

		img_noti1_switch = v.findViewById(R.id.settings_img_notif1);
		img_noti2_switch = v.findViewById(R.id.settings_img_notif2);


		txt_purchase.setTextColor(Color.BLACK);
		txt_purchase.setTypeface(tf);

		txt_notif1.setTextColor(Color.BLACK);
		txt_notif1.setTypeface(tf);

		txt_notif2.setTextColor(Color.BLACK);
		txt_notif2.setTypeface(tf);

		txt_change.setTextColor(Color.BLACK);
		txt_change.setTypeface(tf);

		txt_support.setTextColor(Color.BLACK);
		txt_support.setTypeface(tf);

		txt_terms.setTextColor(Color.BLACK);
		txt_terms.setTypeface(tf);

		txt_rate.setTextColor(Color.BLACK);
		txt_rate.setTypeface(tf);

		txt_share.setTextColor(Color.BLACK);
		txt_share.setTypeface(tf);

		txt_logout.setTextColor(Color.BLACK);
		txt_logout.setTypeface(tf);

		txt_unregister.setTextColor(Color.BLACK);
		txt_unregister.setTypeface(tf);

		// Each row gets its action as a tag, and this fragment as its listener, so a single
		// onClick serves all of them.
		layout_purchase.setTag(ClickActions.PURCHASE_PRESSED);
		layout_purchase.setOnClickListener(this);

		layout_change.setTag(ClickActions.CHANGE_PRESSED);
		layout_change.setOnClickListener(this);

		layout_support.setTag(ClickActions.SUPPORT_PRESSED);
		layout_support.setOnClickListener(this);

		layout_terms.setTag(ClickActions.TERMS_PRESSED);
		layout_terms.setOnClickListener(this);

		layout_rate.setTag(ClickActions.RATE_PRESSED);
		layout_rate.setOnClickListener(this);

		layout_share.setTag(ClickActions.SHARE_PRESSED);
		layout_share.setOnClickListener(this);

		layout_logout.setTag(ClickActions.LOGOUT_PRESSED);
		layout_logout.setOnClickListener(this);

		layout_unregister.setTag(ClickActions.UNREGISTER_PRESSED);
		layout_unregister.setOnClickListener(this);

		// A stored flag of "0" shows the switch off, and any other non-null value shows it on.
		if ((AppController.getUserInstance() != null) && (AppController.getUserInstance().getNotifications_new_magic_heart()!= null)) 
		{
			if(AppController.getUserInstance().getNotifications_new_magic_heart().equals("0"))
			{
				img_noti1_switch.setImageResource(R.drawable.icon_switch_off);
				img_noti1_switch.setTag(ClickActions.NOTIF1_SWITCH_UNPRESSED);
				img_noti1_switch.setOnClickListener(this);

			}else
			{
				img_noti1_switch.setImageResource(R.drawable.icon_switch_on);
				img_noti1_switch.setTag(ClickActions.NOTIF1_SWITCH_PRESSED);
				img_noti1_switch.setOnClickListener(this);
			}
		}else
		{
			//ERROR
			AppController.getUserInstance().setNotifications_new_magic_heart("0");
			img_noti1_switch.setImageResource(R.drawable.icon_switch_off);
			img_noti1_switch.setTag(ClickActions.NOTIF1_SWITCH_UNPRESSED);
			img_noti1_switch.setOnClickListener(this);
		}

		// The message switch follows the same rule, with "0" off and anything else on.
		if(AppController.getUserInstance().getNotifications_new_message().equals("0"))
		{
			img_noti2_switch.setImageResource(R.drawable.icon_switch_off);
			img_noti2_switch.setTag(ClickActions.NOTIF2_SWITCH_UNPRESSED);
			img_noti2_switch.setOnClickListener(this);
		}else
		{
			img_noti2_switch.setImageResource(R.drawable.icon_switch_on);
			img_noti2_switch.setTag(ClickActions.NOTIF2_SWITCH_PRESSED);
			img_noti2_switch.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		// An enum's toString gives the constant's name, which valueOf maps back, so every view
		// wired here must carry a ClickActions tag.
		String tag = v.getTag().toString();
		ClickActions clickActions = ClickActions.valueOf(tag);

		final ProfileActivity profileActivity;

		// The activity is held in a final local so the purchase callback below can use it.
		profileActivity = (ProfileActivity) getActivity();

		switch (clickActions) {
		case PURCHASE_PRESSED:

			MarketPlaceFragment marketPlaceFragment = new MarketPlaceFragment();
			// After a purchase, the profile activity is asked to reload its indicators.
			marketPlaceFragment.setCallback(new MarketPlaceFragment.MarketPlaceFragmentCallback() {
				
				@Override
				public void onPurchase() {
					profileActivity.getIndicators();
				}
			});
			marketPlaceFragment.show(getActivity().getSupportFragmentManager(), "PURCHASES");

			break;

		case NOTIF1_SWITCH_PRESSED: 

			// The switch is on, so the body asks the server to disable magic_hearts. Code 1 tells
			// updateNotifications how to redraw if the request succeeds.
			JSONObject jbody = new JSONObject();
			try {
				jbody.put("type", "magic_hearts");
				jbody.put("enabled", "0");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("TAG",jbody.toString());
			
			updateNotifications(jbody, 1);

			break;

		// The message switch is on, so the body disables messages_matches (code 2).
		case NOTIF2_SWITCH_PRESSED: 
			
			jbody = new JSONObject();
			try {
				jbody.put("type", "messages_matches");
				jbody.put("enabled", "0");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("TAG",jbody.toString());
			
			updateNotifications(jbody, 2);

			break;

		// The magic-hearts switch is off, so the body enables it (code 3).
		case NOTIF1_SWITCH_UNPRESSED: 

			jbody = new JSONObject();
			try {
				jbody.put("type", "magic_hearts");
				jbody.put("enabled", "1");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("TAG",jbody.toString());
			
			updateNotifications(jbody, 3);

			break;

		// The message switch is off, so the body enables messages_matches (code 4).
		case NOTIF2_SWITCH_UNPRESSED: 

			jbody = new JSONObject();
			try {
				jbody.put("type", "messages_matches");
				jbody.put("enabled", "1");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("TAG",jbody.toString());
			
			updateNotifications(jbody, 4);


			break;

		// Password change, support and terms each open through the activity's showFragment.
		case CHANGE_PRESSED: 

			profileActivity.showFragment(new ChangePasswordFragment(), true, "");

			break;

		case SUPPORT_PRESSED: 
			profileActivity.showFragment(new SupportFragment(), true, "");

			break;

		case TERMS_PRESSED: 
			profileActivity.showFragment(new TermsFragment(), true, "");

			break;

		case RATE_PRESSED: 

			final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}

			break;

		case UNREGISTER_PRESSED: 

			// The confirmation dialog is shown over the current activity.
			UnregisterConfirmationFragment unregisterConfirmationFragment = new UnregisterConfirmationFragment();
			unregisterConfirmationFragment.show(getActivity().getSupportFragmentManager(), "");

			break;

		case SHARE_PRESSED: 

			shareApp();

			break;

		case LOGOUT_PRESSED: 

			logout();

			break;

		default:
			break;
		}
	}

	/**
	 * A progress dialog is shown before the request, and each listener dismisses it.
	 */
	private void logout() {
		final ProgressDialog mProgressBar = AppController.getInstance().showProgress(getActivity());
		
		API_Custom.logout(
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					mProgressBar.dismiss();

					// Credentials, social login data and the double-tap message are overwritten
					// with empty strings, and the in-memory user is cleared.
					AppController.getInstance().setValueString("username", "");
					AppController.getInstance().setValueString("password", "");
					AppController.getInstance().setValueString("social_id", "");
					AppController.getInstance().setValueString("social_type", "");
					AppController.getInstance().setValueString("doubleTapMSG", "");
					AppController.getInstance().setValueString("SOCIAL_LOGIN_TOKEN", "");
					AppController.IS_FROM_REGISTER=false;
					AppController.setUserInstance(null);

					// Started from the application, so that it starts also when the answer comes
					// after the screen has left its activity.
					Intent intent = new Intent(AppController.getInstance(), MainActivity.class);
					// NEW_TASK is required to start an activity from the application context.
					// CLEAR_TASK removes the existing activities, so Back does not return to this
					// screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					AppController.getInstance().startActivity(intent);

				}
			}	
			, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mProgressBar.dismiss();

					// The error body is decoded as UTF-8 JSON, and its "error" text is toasted.
					// With no response body, only the dialog is dismissed. A body that is not JSON
					// or has no "error" key is just logged.
					if(error.networkResponse!=null && error.networkResponse.data!=null) {
						try {
							String body;
							JSONObject json;

							try {
								body = new String(error.networkResponse.data,"UTF-8");
								json = new JSONObject(body);
								AppController.getInstance().showToast(json.getString("error"));
								Log.v("TAG error", json.getString("error"));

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
	 * Shares the Play Store link of this app as plain text. The chooser lists the apps that accept
	 * ACTION_SEND with text/plain.
	 */
	public void shareApp() {

		final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+appPackageName);
		sendIntent.setType("text/plain");

		// create intent to show chooser
		Intent chooser = Intent.createChooser(sendIntent, "Select an Email Client:");

		// start the activity
		startActivity(chooser);
	}

	/**
	 * Sends the notification setting, then on success redraws the switch named by type. Code 1
	 * sets magic hearts off, 2 messages off, 3 magic hearts on, and 4 messages on. For example,
	 * tapping an "on" magic-hearts switch sends enabled "0" with type 1, and success shows
	 * icon_switch_off, tags it NOTIF1_SWITCH_UNPRESSED and stores "0".
	 */
	private void updateNotifications(JSONObject jbody, final int type)
	{
		final ProgressDialog mProgressBar = AppController.getInstance().showProgress(getActivity());

		API_Custom.updateNotifications(jbody,
				
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						mProgressBar.dismiss();
						
						// Icon, tag and stored flag are changed together so the next tap sends the
						// opposite value.
						switch (type) {
						case 1: 
							
							img_noti1_switch.setImageResource(R.drawable.icon_switch_off);
							img_noti1_switch.setTag(ClickActions.NOTIF1_SWITCH_UNPRESSED);
							AppController.getUserInstance().setNotifications_new_magic_heart("0");

							
							break;
						case 2:
							
							img_noti2_switch.setImageResource(R.drawable.icon_switch_off);
							img_noti2_switch.setTag(ClickActions.NOTIF2_SWITCH_UNPRESSED);
							AppController.getUserInstance().setNotifications_new_message("0");
							
							break;
						case 3:
							
							img_noti1_switch.setImageResource(R.drawable.icon_switch_on);
							img_noti1_switch.setTag(ClickActions.NOTIF1_SWITCH_PRESSED);
							AppController.getUserInstance().setNotifications_new_magic_heart("1");
							
							break;
						case 4:
							
							img_noti2_switch.setImageResource(R.drawable.icon_switch_on);
							img_noti2_switch.setTag(ClickActions.NOTIF2_SWITCH_PRESSED);
							AppController.getUserInstance().setNotifications_new_message("1");
							
							break;

						default:
							break;
						}	

					}
				}	
				, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressBar.dismiss();

						// On failure the switch is left unchanged, so it still shows the last
						// state the server accepted.
						if(error.networkResponse!=null && error.networkResponse.data!=null) {
							try {
								String body;
								JSONObject json;

								try {
									body = new String(error.networkResponse.data,"UTF-8");
									json = new JSONObject(body);
									AppController.getInstance().showToast(json.getString("error"));
									Log.v("TAG error", json.getString("error"));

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
