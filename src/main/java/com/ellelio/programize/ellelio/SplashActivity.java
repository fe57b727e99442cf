/*
 * Launch screen that decodes a reduced splash background, then starts two independent server
 * calls. One fills AppController.enumerationsLexicon with the choice lists for profile attributes.
 * The other picks a login path from stored preferences: saved credentials, a stored social token,
 * or neither. A successful login stores the returned user in AppController and opens
 * HomeScreenActivity; a failure, or no stored login, leads to MainActivity after one second.
 */
package com.ellelio.programize.ellelio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.User;

public class SplashActivity extends GenericProgressBarActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		//Set the background image of the activity programatically, downscaled
		ImageView imageView = findViewById(R.id.bgImageView);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// A sample size above 1 makes the decoder subsample the image. It may round 3 down to a
		// power of two, so the bitmap can come out at half the width and height, a quarter of the
		// pixels.
		options.inSampleSize = 3;

		Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash, options);
		imageView.setImageBitmap(imageBitmap);

		// Both calls return asynchronously with no ordering between them, so the next screen can
		// open before the enumerations arrive.
		getChoicesEnumerations();
		tryAutoLogin();
	}

	/**
	 * Copies each of eight arrays under response.enum_types into a list of strings and stores each
	 * list under its AppController key.
	 */
	private void getChoicesEnumerations() {
		API_Custom.getEnums(
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							ArrayList<String> gendersList = new ArrayList<>();
							ArrayList<String> bodyTypesList = new ArrayList<>();
							ArrayList<String> tattoosList = new ArrayList<>();
							ArrayList<String> piercingsList = new ArrayList<>();
							ArrayList<String> hairColorsList = new ArrayList<>();
							ArrayList<String> religionsList = new ArrayList<>();
							ArrayList<String> nationalitiesList = new ArrayList<>();
							ArrayList<String> prioritiesList = new ArrayList<>();

							for (int i = 0; i < response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("gender").length(); i++) {
								// toString turns numeric or other non-string elements into their
								// text form.
								String key = response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("gender").get(i).toString();
								gendersList.add(key);
							}

							for (int i = 0; i < response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("body_type").length(); i++) {
								String key = response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("body_type").get(i).toString();
								bodyTypesList.add(key);
							}

							for (int i = 0; i < response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("tattoos").length(); i++) {
								String key = response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("tattoos").get(i).toString();
								tattoosList.add(key);
							}

							for (int i = 0; i < response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("piercings").length(); i++) {
								String key = response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("piercings").get(i).toString();
								piercingsList.add(key);
							}

							for (int i = 0; i < response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("hair_color").length(); i++) {
								String key = response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("hair_color").get(i).toString();
								hairColorsList.add(key);
							}

							for (int i = 0; i < response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("religion").length(); i++) {
								String key = response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("religion").get(i).toString();
								religionsList.add(key);
							}

							for (int i = 0; i < response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("nationality").length(); i++) {
								String key = response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("nationality").get(i).toString();
								nationalitiesList.add(key);
							}

							for (int i = 0; i < response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("priority").length(); i++) {
								String key = response.getJSONObject("response").getJSONObject("enum_types").getJSONArray("priority").get(i).toString();
								prioritiesList.add(key);
							}

							// The puts run only after all eight arrays parse, so one missing array
							// throws before any put and leaves every earlier list in the lexicon.
							AppController.enumerationsLexicon.put(AppController.GENDER_KEY, gendersList);
							AppController.enumerationsLexicon.put(AppController.BODY_TYPE_KEY, bodyTypesList);
							AppController.enumerationsLexicon.put(AppController.TATTOOS_KEY, tattoosList);
							AppController.enumerationsLexicon.put(AppController.PIERCINGS_KEY, piercingsList);
							AppController.enumerationsLexicon.put(AppController.HAIR_COLORS_KEY, hairColorsList);
							AppController.enumerationsLexicon.put(AppController.RELIGIONS_KEY, religionsList);
							AppController.enumerationsLexicon.put(AppController.NATIONALITIES_KEY, nationalitiesList);
							AppController.enumerationsLexicon.put(AppController.PRIORITIES_KEY, prioritiesList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					// A failed enumerations request leaves the lexicon as it was, with no message.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}
		);
	}

	private void tryAutoLogin() {
		// The saved-credential path needs non-empty remember_username and remember_password, but
		// the login itself reads the separate "username" and "password" keys.
		if (AppController.getInstance().getValueString("remember_username") != null && !AppController.getInstance().getValueString("remember_username").equals("")
				&& !AppController.getInstance().getValueString("remember_password").equals("")) {
			requestLogin(AppController.getInstance().getValueString("username"), AppController.getInstance().getValueString("password"));
		} else if (!AppController.getInstance().getValueString("SOCIAL_LOGIN_TOKEN").equals("") && !AppController.getInstance().getValueString("social_type").equals("")) {
			socialLogin(AppController.getInstance().getValueString("social_type"), AppController.getInstance().getValueString("SOCIAL_LOGIN_TOKEN"));
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					// NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh
					// task, so back cannot return to the splash screen.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			}, 1000);
		}
	}

	private void requestLogin(String username, String password) {

		showProgress();
		API_Custom.login(
			username,
			password,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
					hideProgress();
                    try {
                        // If the user object is missing, the exception is printed and the home
                        // screen still opens with the previous user instance.
                        AppController.setUserInstance(AppController.getGson().fromJson(response.getJSONObject("response").getJSONObject("user").toString(), User.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

					// No task flags are set here; finish() alone removes the splash screen from
					// the stack.
					Intent intent = new Intent(SplashActivity.this, HomeScreenActivity.class);
					startActivity(intent);
					finish();
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
					// Only failures with a body show a message. Either way the app falls back to
					// MainActivity one second later, without the task-clearing flags used in
					// tryAutoLogin.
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

					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(SplashActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}, 1000);
                }
            }
		);
	}

	private void socialLogin(final String social_type, final String social_token) {
		showProgress();
		API_Custom.login_social(
			social_type,
			social_token,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    hideProgress();

                    // The token and type are stored only after the server accepts them, under the
                    // keys tryAutoLogin checks.
                    AppController.getInstance().setValueString("SOCIAL_LOGIN_TOKEN", social_token);
                    AppController.getInstance().setValueString("social_type", social_type);

                    try {
                        AppController.setUserInstance(AppController.getGson().fromJson(response.getJSONObject("response").getJSONObject("user").toString(), User.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(SplashActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A social login failure shows no message and keeps the stored token and type,
                    // so the next launch tries the same social login again.
                    hideProgress();

                    new Handler().postDelayed(new Runnable() {
						public void run() {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
						}
					}, 1000);
                }
            }
		);
	}
}
