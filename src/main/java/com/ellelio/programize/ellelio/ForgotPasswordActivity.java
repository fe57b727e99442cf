/*
 * Screen where the user enters an email address to ask the server for a password reset. The submit
 * handler checks connectivity first, then a non-empty field, then the email format, and shows a
 * toast for the first check that fails. Only when all pass does it call requestForgot. That method
 * shows the inherited progress dialog, calls the forgot endpoint through API_Custom and hides the
 * dialog in both outcomes. Success closes the screen, while a failure shows the server's error
 * text when one can be read.
 */
package com.ellelio.programize.ellelio;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fragments.userRegistrationPackage.ForgotPasswordEditText;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;

public class ForgotPasswordActivity extends GenericProgressBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        emailET = findViewById(R.id.forgotPasswordEmailET);

        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout submitLayout = findViewById(R.id.submitLayout);
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().checkInternetConnection()) {
                    // length() counts characters, so a field holding only spaces passes here and
                    // is left to the email-format check.
                    if (emailET.length() != 0) {

                        if (AppController.getInstance().checkValidEmail(emailET.getText())) {
                            requestForgot();
                        } else {
                            AppController.getInstance().showToast(getResources().getString(R.string.no_valid_email));
                        }
                    } else {
                        AppController.getInstance().showToast(getResources().getString(R.string.no_complete_fields_message));
                    }
                } else {
                    AppController.getInstance().showToast(getResources().getString(R.string.no_internet_msg));
                }
            }
        });
    }

    /**
     * Set in onCreate; requestForgot reads it, so it must only run after onCreate.
     */
    ForgotPasswordEditText emailET;

    public void requestForgot() {
        showProgress();
        // The success handler ignores the response body and closes the screen after the toast.
        API_Custom.forgot(emailET.getText().toString(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideProgress();
                    AppController.getInstance().showToast("Please check your email in order to get a new password!");
                    finish();
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Hidden before any branch, so the dialog closes even when no message can be
                    // shown.
                    hideProgress();
                    // timeouts and connection failures carry no network response
                    if (error.networkResponse != null && error.networkResponse.data!=null) {
                        try {
                            // The body is decoded as UTF-8 and read as a JSON object whose "error"
                            // string becomes the toast text.
                            String body = new String(error.networkResponse.data,"UTF-8");
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                AppController.getInstance().showToast(jsonObject.getString("error"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // a body with no error text to show still fails the request
                                AppController.getInstance().showToast("Something went wrong, please try again!");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }
}
