/*
 * Reports another user through two chained server calls: a block request carrying the user id from
 * the launching intent, then a report whose email body holds that id and the typed message. The
 * progress indicator is shown before the first call and hidden on either failure or on the
 * report's success. Only full success sets RESULT_OK and closes the screen; a failure shows the
 * server's error text and keeps the screen open.
 */
package com.ellelio.programize.ellelio;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ixroVia.textviews.TTEditTextHero;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;

public class ReportActivity extends GenericProgressBarActivity {

    /**
     * Intent extra key under which the caller passes the id of the user being reported.
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    private static final String TAG = "ReportActivity";

    private String other_user_id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);
        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, replacing the empty default.
            other_user_id = getIntent().getStringExtra(PARAM_USER_ID);
        }

		final TTEditTextHero edit_send = findViewById(R.id.report_edit);
		LinearLayout sendLayout = findViewById(R.id.sendLayout);
		sendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; text made only of spaces is sent.
				if (edit_send.getText().toString().equals("")) {
					AppController.getInstance().showToast("ENTER TEXT");
				} else {
					JSONObject updateValues = new JSONObject();
					try {
						updateValues.put("block_user_id", other_user_id);
					} catch (JSONException e) {
						e.printStackTrace();
					}

                    // The indicator stays up across both requests and is hidden only by a failure
                    // handler or by the report's success.
                    showProgress();
                    blockUser(updateValues, edit_send.getText().toString());
                }
			}
		});
    }

    private void blockUser(JSONObject updateValues, final String report_msg) {
		API_Custom.blockUser(updateValues,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Example: id "42" and text "spam" give the body "Reported user id:42\n spam".
					JSONObject updateValues = new JSONObject();
					try {
						String msgToSend = "Reported user id:" + other_user_id + "\n " + report_msg;
						updateValues.put("email_body", msgToSend);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The report is sent only after the block succeeds, so a failed block also
					// means no report is sent.
					reportUser(updateValues);
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					hideProgress();
					if (error.networkResponse != null && error.networkResponse.data != null) {
						try {
							String body = new String(error.networkResponse.data, "UTF-8");
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(body);
								AppController.getInstance().showToast(jsonObject.getString("error"));
								Log.v("TAG error", jsonObject.getString("error"));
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

    private void reportUser(JSONObject updateValues) {
		API_Custom.reportUser(updateValues,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					hideProgress();
					// RESULT_OK tells the launching screen that both the block and the report went
					// through.
					setResult(RESULT_OK);
					finish();
				}
			},
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    // A failure without a response body hides the indicator silently and leaves
                    // the activity open.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            String body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(body);
                                AppController.getInstance().showToast(jsonObject.getString("error"));
                                Log.v("TAG error", jsonObject.getString("error"));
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
