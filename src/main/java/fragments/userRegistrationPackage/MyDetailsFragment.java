/*
 * Collects a user's profile details (name, email, password, birthday, bio) and profile photos
 * inside a MyProfileAcitivity host, sharing one MyDetailsModel with that activity. On attach it
 * takes the activity's model; onCreateView chooses a photo slider adapter, sets the birthday
 * calendar to 18 years before now, binds the views, then fills them from the model and, when a
 * social login token exists, from the social login info. Photos come from the camera, the gallery
 * or a downloaded URL through the overridden picture handlers; each one is appended to the model's
 * photo list and updateViewPager refreshes the slider. saveChanges checks the fields in a fixed
 * order and writes them into the model only when every check passes; onPause calls it without
 * showing popups.
 */
package fragments.userRegistrationPackage;

import adapters.MyDetailsSliderAdapter;
import adapters.MyDetailsSliderAdapterV2;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.MyProfileAcitivity;
import com.ellelio.programize.ellelio.R;
import com.viewpagerindicator.CirclePageIndicator;

import ixroVia.textviews.TTextViewHero;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import utilities.cameraUtils.MyFunctions;
import utilities.dataModelsPackage.MyDetailsModel;
import utilities.dataModelsPackage.MySocialLoginInfo;

/**
 * Overrides the picture handlers of GenericCameraFragment and starts capture through its
 * takePicture, choosePicture and pictureFromFB methods.
 */
public class MyDetailsFragment extends GenericCameraFragment {

    protected SignupEditText firstnameET, emailET, passwordET, confirmPasswordET, bioET;
    protected TTextViewHero birthdayET, birthdayTV;

    private FragmentManager fragmentManager;
    private Uri imageUri;

    protected LinearLayout birthdayLayout, passwordLayout;
    FrameLayout lr_forImages;
    LinearLayout lr_forImagesEdit;

    /**
     * Holds the chosen birthday. It starts 18 years before now and is changed by the date picker,
     * by parsing the model's birthday, or by the social birthday; validateBirthday compares
     * against it.
     */
    protected Calendar myCalendar;

    /**
     * Points at the activity's own model, so values written here are what the activity sees; it
     * stays null until onAttached runs.
     */
    protected MyDetailsModel myDetailsModel = null;

    private CirclePageIndicator indicator;

    private ViewPager mViewPager;
    private PagerAdapter mMyDetailsSliderAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        onAttached();
    }

    /**
     * Hook that subclasses can override; it makes the toolbar visible again and picks up the
     * shared model before any view is built.
     */
    protected void onAttached() {
        MyProfileAcitivity myProfileAcitivity = (MyProfileAcitivity) getActivity();
        if (myProfileAcitivity != null) {

            if (myProfileAcitivity.getToolbar() != null)
                myProfileAcitivity.getToolbar().setVisibility(View.VISIBLE);

            myDetailsModel = myProfileAcitivity.myDetailsModel;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created before loadViewsFromXML because that method hands it to the
        // ViewPager.
        View v = inflater.inflate(R.layout.fragment_my_details, container, false);

        fragmentManager = getActivity().getSupportFragmentManager();

        // With no stored user photos and a host whose simple class name is MyProfileAcitivity, a
        // facebook login shows the social URL array in the V2 adapter, and other logins show the
        // model's bitmaps. Otherwise the V2 adapter shows the AppController user's photos.
        if (AppController.getUserInstance().getPhotos().size() == 0 && getActivity().getClass().getSimpleName().equals("MyProfileAcitivity")) {
            if (AppController.SOCIAL_LOGIN_NETWORK.equals("facebook")) {
                Log.d("ClassicCrash", " first if - facebook V1");
                MySocialLoginInfo myFacebookInfo = ((MyProfileAcitivity) getActivity()).getMySocialLoginInfo();
                mMyDetailsSliderAdapter = new MyDetailsSliderAdapterV2(getActivity(), myFacebookInfo.getUrlArray());
            } else {
                Log.d("ClassicCrash", " first if - else V1 ");
                mMyDetailsSliderAdapter = new MyDetailsSliderAdapter(getActivity(), myDetailsModel.getPhotos());
            }
        } else {
            Log.d("ClassicCrash", "ELSE V2");
            mMyDetailsSliderAdapter = new MyDetailsSliderAdapterV2(getActivity(), AppController.getUserInstance().getPhotos());
        }

        myCalendar = Calendar.getInstance();
        // Starting 18 years back makes the date picker open on the latest birthday it allows; in
        // year Y it opens on today's day and month in year Y-18.
        myCalendar.add(Calendar.YEAR, -18);

        // The views must exist before initializeValuesIfExist writes into them.
        loadViewsFromXML(v);

        initializeValuesIfExist();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        onResumed();
    }

    /**
     * Restores the top bar that editPhotos hides, and refreshes the slider so photo changes made
     * in the other fragment appear.
     */
    protected void onResumed() {

        MyProfileAcitivity myProfileAcitivity = (MyProfileAcitivity) getActivity();
        if (myProfileAcitivity != null) {

            myProfileAcitivity.topbarLayout.setVisibility(View.VISIBLE);
            updateViewPager();

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        onPaused();
    }

    /**
     * A silent save: when any check fails, the model keeps its earlier values and no popup is
     * shown.
     */
    protected void onPaused() {
        saveChanges(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any open keyboard once the host activity is ready.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    protected void loadViewsFromXML(View v) {

        firstnameET = v.findViewById(R.id.fragmentMyDetailsFirstNameET);
        emailET = v.findViewById(R.id.fragmentMyDetailsEmailET);
        birthdayET = v.findViewById(R.id.fragmentMyDetailsBirthdayET);
        birthdayTV = v.findViewById(R.id.fragmentMyDetailsBirthdayTV);
        passwordET = v.findViewById(R.id.fragmentMyDetailsPasswordET);
        confirmPasswordET = v.findViewById(R.id.fragmentMyDetailsConfirmPasswordET);
        bioET = v.findViewById(R.id.fragmentMyDetailsBioET);

        passwordLayout = v.findViewById(R.id.passwordLayout);

        mViewPager = v.findViewById(R.id.fragmentMyDetailsViewpager);
        mViewPager.setAdapter(mMyDetailsSliderAdapter);

        LinearLayout indiLL = v.findViewById(R.id.fragmentMyDetailsIndicatorLL);

        indicator = new CirclePageIndicator(getActivity());
        indicator.setFillColor(Color.parseColor("#ACACAC"));
        indicator.setPageColor(Color.parseColor("#DFDDDE"));
        indicator.setRadius(10);

        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.setMargins(0, 10, 0, 10);
        indicator.setLayoutParams(indicatorParams);

        // The indicator follows the pager's page changes; snap moves the dot only when a page
        // settles.
        indicator.setViewPager(mViewPager);
        indicator.setSnap(true);

        // Index 1 puts the indicator after the layout's first child, so indiLL must already
        // contain at least one child or addView throws.
        indiLL.addView(indicator, 1);
        indiLL.invalidate();

        firstnameET.setNextFocusDownId(R.id.fragmentMyDetailsEmailET);
        emailET.setNextFocusDownId(R.id.fragmentMyDetailsPasswordET);
        passwordET.setNextFocusDownId(R.id.fragmentMyDetailsConfirmPasswordET);
        confirmPasswordET.setNextFocusDownId(R.id.fragmentMyDetailsBioET);

        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored without any
        // shift.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }
        };

        birthdayLayout = v.findViewById(R.id.birthdayLayout);
        birthdayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on the current myCalendar value. Its maximum date is computed
                // again on each click, so it tracks the present day.
                DatePickerDialog d = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                Calendar calendar = Calendar.getInstance();

                // users must be at least 18 years old
                calendar.add(Calendar.YEAR, -18);
                d.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                d.show();
            }
        });

        lr_forImages = v.findViewById(R.id.fragmentMyDetailsLRimages);
        lr_forImages.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectImage();
            }
        });

        lr_forImagesEdit = v.findViewById(R.id.fragmentMyDetailsLRimagesEdit);
        lr_forImagesEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editPhotos();
            }
        });
    }

    /**
     * Hides the top bar while the image editor is shown; onResumed shows it again on return.
     */
    protected void editPhotos() {

        MyProfileAcitivity myProfileAcitivity = (MyProfileAcitivity) getActivity();
        myProfileAcitivity.topbarLayout.setVisibility(View.GONE);

        myProfileAcitivity.showFragment(new MyDetailsImageFragment(), true, "");
    }

    /**
     * The "d MMM yyyy" pattern must match the one used to parse stored birthdays in
     * initializeValuesIfExist, because saveChanges stores the label text itself. For example, day
     * 5 of March prints as "5 Mar" followed by the year in an English locale.
     */
    protected void updateLabel() {

        String myFormat = "d MMM yyyy";

        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        birthdayET.setText(sdf.format(myCalendar.getTime()));
        birthdayTV.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Checks run in this order and stop at the first failure: at least one photo, a non-empty
     * name, an email matching Patterns.EMAIL_ADDRESS, a password of 6 or more characters, a
     * matching confirmation, and a birthday label that passes validateBirthday. A five-character
     * password fails at the length check even if the confirmation matches. A popup appears only
     * when reportError is true.
     */
    public boolean saveChanges(boolean reportError) {
        if (myDetailsModel.getPhotos().size() == 0) {
            if (reportError) {
                AppController.getInstance().showSingleButtonPopup(getActivity(), getResources().getString(R.string.upload_your_profile_picture), "\u039f\u039a");
            }
            return false;
        }

        if (firstnameET.getText().toString().length() == 0) {
            Log.d("AllFields", "MyDetailsFragment check2123");
            if (reportError) {
                AppController.getInstance().showSingleButtonPopup(getActivity(), getResources().getString(R.string.enter_your_name), "OK");
            }
            return false;
        }

        if (!isEmailValid(emailET.getText().toString())) {
            if (reportError) {
                AppController.getInstance().showSingleButtonPopup(getActivity(), getResources().getString(R.string.no_valid_email), "OK");
            }
            return false;
        }

        if (passwordET.getText().toString().length() < 6) {
            if (reportError) {
                AppController.getInstance().showSingleButtonPopup(getActivity(), getResources().getString(R.string.short_password), "OK");
            }
            return false;
        }

        if (!passwordET.getText().toString().equals(confirmPasswordET.getText().toString())) {
            if (reportError) {
                AppController.getInstance().showSingleButtonPopup(getActivity(), getResources().getString(R.string.wrong_password), "OK");
            }
            return false;
        }

        if (birthdayET.getText().length() == 0 || !validateBirthday()) {
            if (reportError) {
                AppController.getInstance().showSingleButtonPopup(getActivity(), getResources().getString(R.string.no_valid_birthday), "\u039f\u039a");
            }
            return false;
        }

        // Reached only when every check passed; the model is changed all at once, never partly.
        myDetailsModel.setFirst_name(firstnameET.getText().toString());
        myDetailsModel.setEmail(emailET.getText().toString());
        myDetailsModel.setPassword(passwordET.getText().toString());
        myDetailsModel.setBirthday(birthdayET.getText().toString());
        myDetailsModel.setBio(bioET.getText().toString());

        return true;
    }


    public void updateViewPager() {
        // The adapter is notified first, so the pager reads the current photo count before
        // visibility is decided.
        mMyDetailsSliderAdapter.notifyDataSetChanged();
        // With photos, the slider and edit button are shown, the add area is hidden, and the
        // slider returns to the first page; with none, only the add area is shown.
        if (myDetailsModel.getPhotos().size() != 0) {
            mViewPager.setVisibility(View.VISIBLE);
            lr_forImagesEdit.setVisibility(View.VISIBLE);
            lr_forImages.setVisibility(View.GONE);
            indicator.onPageSelected(0);
            mViewPager.setCurrentItem(0);
            indicator.notifyDataSetChanged();
        } else {
            mViewPager.setVisibility(View.GONE);
            lr_forImagesEdit.setVisibility(View.GONE);
            lr_forImages.setVisibility(View.VISIBLE);
            indicator.notifyDataSetChanged();
        }
    }

    /**
     * Fills each view only from model values that are present, then lets social login data
     * override them, because addFacebookInfo runs last.
     */
    private void initializeValuesIfExist() {

        if (myDetailsModel != null) {
            Log.d("InitValues", " disabling mpourdes myDetails model : " + myDetailsModel.toString());
            if (myDetailsModel.getFirst_name() != null && myDetailsModel.getFirst_name().length() > 0) {
                Log.d("InitValues", " disabling mpourdes FIRST IF");
                firstnameET.setText(myDetailsModel.getFirst_name());
            }

            if (myDetailsModel.getEmail() != null && myDetailsModel.getEmail().length() > 0) {
                emailET.setText(myDetailsModel.getEmail());
                Log.d("InitValues", " disabling mpourdes SECOND IF");
            }

            // A stored birthday is shown and locked, so the picker can no longer change it.
            if (myDetailsModel.getBirthday().length() != 0) {
                birthdayET.setText(myDetailsModel.getBirthday());
                birthdayTV.setText(myDetailsModel.getBirthday());
                birthdayLayout.setEnabled(false);
            }

            // Both password fields get the same value, so a stored password passes the match check
            // in saveChanges.
            passwordET.setText(myDetailsModel.getPassword());
            confirmPasswordET.setText(myDetailsModel.getPassword());

            bioET.setText(myDetailsModel.getBio());
            String myFormat = "d MMM yyyy";

            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

            try {
                mMyDetailsSliderAdapter.notifyDataSetChanged();

                // Parsing the label back into myCalendar lets validateBirthday check the stored
                // date. If parsing fails, the stack trace is printed and the 18-years-back default
                // stays.
                if (myDetailsModel.getBirthday() != null && myDetailsModel.getBirthday().length() > 0)
                    myCalendar.setTime(sdf.parse(myDetailsModel.getBirthday()));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        mMyDetailsSliderAdapter.notifyDataSetChanged();

        if (AppController.SOCIAL_LOGIN_TOKEN != null && AppController.SOCIAL_LOGIN_TOKEN.length() > 0) {
            addFacebookInfo();
        }
    }

    /**
     * Runs only when the fragment has no arguments and the activity has social info. The name and
     * email it fills are locked against editing.
     */
    protected void addFacebookInfo() {

        MySocialLoginInfo myFacebookInfo = ((MyProfileAcitivity) getActivity()).getMySocialLoginInfo();

        if (getArguments() == null && myFacebookInfo != null) {

            Log.d("InitValues", "inside facebook info");
            if (myFacebookInfo.getFirst_name() != null && myFacebookInfo.getFirst_name().length() > 0) {
                firstnameET.setText(myFacebookInfo.getFirst_name());
                firstnameET.setEnabled(false);
            }

            if (myFacebookInfo.getEmail() != null && myFacebookInfo.getEmail().length() > 0) {
                emailET.setText(myFacebookInfo.getEmail());
                emailET.setEnabled(false);
            }

            // The social birthday comes as yyyy-MM-dd. The same formatter is switched to d MMM
            // yyyy with applyPattern, so the labels match the app's own format and myCalendar gets
            // the parsed date.
            if (myFacebookInfo.getBirthday() != null) {

                String oldFacebookFormat = "yyyy-MM-dd";
                String newDateFormat = "d MMM yyyy";

                SimpleDateFormat sdf = new SimpleDateFormat(oldFacebookFormat, Locale.getDefault());
                try {
                    Date d1 = sdf.parse(myFacebookInfo.getBirthday());
                    sdf.applyPattern(newDateFormat);
                    birthdayET.setText(sdf.format(d1));
                    birthdayTV.setText(sdf.format(d1));
                    myCalendar.setTime(d1);

                    if (birthdayET.getText().length() > 0) {
                        birthdayLayout.setEnabled(false);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mMyDetailsSliderAdapter.notifyDataSetChanged();

            }

            // Each call appends every bitmap in the social info's image list to the model, then
            // refreshes the slider once at the end.
            if (myFacebookInfo.getImages().size() != 0) {

                for (int i = 0; i < myFacebookInfo.getImages().size(); i++) {

                    Bitmap myImage = myFacebookInfo.getImages().get(i);
                    myDetailsModel.addPhotoToList(myImage);
                    mMyDetailsSliderAdapter.notifyDataSetChanged();
                }

                updateViewPager();

            }
        }
    }

    // true if the chosen birthday is more than 18 years ago
    private boolean validateBirthday() {
        Calendar pastCal = Calendar.getInstance();
        int pastYears = pastCal.get(Calendar.YEAR) - 18;
        pastCal.set(pastYears, pastCal.get(Calendar.MONTH), pastCal.get(Calendar.DATE));
        Log.d("CalendarDebug", "inside validateBirthday : past years : " + pastYears + " pastCal year: " + pastCal.get(Calendar.YEAR));
        Log.d("CalendarDebug", "inside validateBirthday : mycall years : " + myCalendar.get(Calendar.YEAR) + " pastCal year: " + pastCal.get(Calendar.YEAR));
        return myCalendar.before(pastCal);
    }

    /**
     * Requires a full match, so an empty string or an address with extra text around it fails.
     */
    public static boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void selectImage() {
        // Choices are told apart by their label text, so any change to a label must also change
        // the comparisons in the listener.
        final CharSequence[] items = {"Choose from Library", "Take Photo", "Choose from Facebook"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Upload picture");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // A random UUID without dashes gives a 32-character hex name, set before
                    // takePicture starts.
                    customImageName = UUID.randomUUID().toString().replace("-", "");
                    takePicture();
                } else if (items[item].equals("Choose from Library")) {
                    choosePicture();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                } else if (items[item].equals("Choose from Facebook")) {
                    pictureFromFB();
                }

            }
        });
        builder.show();
    }

    @Override
    protected void handlePicture(Bitmap imageBitmap) {
        // Appends the captured bitmap to the shared model list and redraws the slider.
        myDetailsModel.getPhotos().add(imageBitmap);
        updateViewPager();
    }

    @Override
    protected void handleSelectedPicture(Intent data) {
        if (data != null) {
            Bitmap bm;
            try {
                imageUri = data.getData();

                if (imageUri != null) {
                    // The bitmap is read through the content resolver of FacebookSdk's application
                    // context. When that returns null, MyFunctions.handleImage is tried on the
                    // same URI.
                    bm = MediaStore.Images.Media.getBitmap(FacebookSdk.getApplicationContext().getContentResolver(), imageUri);

                    if (bm == null) {
                        bm = MyFunctions.handleImage(getActivity(), imageUri, false);
                    }

                    if (bm != null) {
                        // Halving both sides cuts memory to a quarter; a 4000x3000 image is stored
                        // as 2000x1500.
                        bm = getResizedBitmap(bm, bm.getWidth() / 2, bm.getHeight() / 2);
                        myDetailsModel.getPhotos().add(bm);
                        updateViewPager();
                    }
                }
            } catch (IOException e) {
                // On an IOException nothing is added and the slider is left unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void handleFBPicture(Intent data) {
        if (data != null) {
            if (data != null) {
                // The picked image arrives as a URL string extra; when it is missing, nothing
                // happens.
                final String sUrl = data.getStringExtra("URL");
                if (sUrl != null) {
                    // The download runs on a new thread because Android forbids network calls on
                    // the main thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                URL url = new URL(sUrl);
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                InputStream is = connection.getInputStream();
                                final Bitmap bmp = BitmapFactory.decodeStream(is);
                                is.close();
                                connection.disconnect();
                                // A stream that fails to decode yields null and adds nothing;
                                // network errors are only printed.
                                if (bmp != null) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list is read on the main thread, so it is changed there too.
                                            myDetailsModel.getPhotos().add(bmp);
                                            updateViewPager();
                                        }
                                    });
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Toggles only the fields that social login can lock. The password, confirmation and bio
     * fields are not affected.
     */
    public void setEnabledFixedViews(boolean enabled) {
        firstnameET.setEnabled(enabled);
        emailET.setEnabled(enabled);
        birthdayLayout.setEnabled(enabled);
        birthdayET.setEnabled(enabled);
        birthdayTV.setEnabled(enabled);
    }
}
