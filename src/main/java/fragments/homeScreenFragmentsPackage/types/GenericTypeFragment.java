/*
 * Shared base for the two match-list screens: it shows a two-column grid of users and a horizontal
 * strip of users who super-liked the current user. It picks its data by checking whether it is a
 * MyTypeUsersFragment or a TheirTypeUsersFragment. The lists live in static fields on
 * AppController, so fragments, network callbacks and broadcast receivers all read and change the
 * same shared state. onCreateView builds the views, wires swipe-to-refresh and calls the
 * subclass's requestUpdatedMatches when the cached list is empty or an update was asked for.
 * onResume registers two local receivers that toggle a liked-only filter, then handleData redraws
 * both lists from the cache.
 */
package fragments.homeScreenFragmentsPackage.types;

import adapters.HeartUsersAdapter;
import adapters.MyTypeUsersAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.R;
import com.ellelio.programize.ellelio.TypeProfileActivity;

import ixroVia.textviews.TTextViewHero;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MyTypeUsersResponseModel;

/**
 * Subclasses supply the network calls by overriding requestUpdatedMatches and requestMatches. The
 * base versions are empty, and every instanceof check here names one of the two subclasses, so a
 * plain instance loads and shows no users.
 */
public class GenericTypeFragment extends Fragment {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private HeartUsersAdapter adapter;
    private RecyclerView heartRecycleView;
    private RecyclerView mRecyclerView;
    /**
     * Built in initializeViews only when this is one of the two known subclasses; otherwise it
     * stays null.
     */
    public MyTypeUsersAdapter myTypeUsersAdapter;
    private LinearLayout noMatchesLayout;
    TTextViewHero no_mh_msg, no_match_msg1, no_match_msg2;
    private View horizontalLine;
    private FrameLayout heartLayout;
    /**
     * When true, the grid holds only users whose matched user has i_am_liked set, and the hearts
     * strip and divider are hidden. likeFilterIsOn sets it and the LIKEFILTEROFF receiver clears
     * it.
     */
    public boolean enableLikeFilter = false;
    /**
     * Set by a swipe refresh. The subclass response handler shuffles the new list once and then
     * resets it to false.
     */
    public boolean needShuffle = false;
    /**
     * Read from the "needUpdate" argument; true makes onCreateView ask the server even when a
     * cached list exists.
     */
    private boolean needUpdate;
    /**
     * Local broadcast actions. Their receivers are registered only between onResume and onPause,
     * so a broadcast sent while the fragment is paused is not received.
     */
    public static final String LIKEFILTERON="LIKEFILTERON";
    public static final String LIKEFILTEROFF="LIKEFILTEROFF";


    public GenericTypeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        // A missing argument bundle or a missing key both leave needUpdate false, so the cached
        // results are reused.
        if (getArguments() != null && getArguments().containsKey("needUpdate")) {
            needUpdate = getArguments().getBoolean("needUpdate");
        } else {
            needUpdate = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_mytype_matches, container, false);
        initializeViews(v);
        initializeSwipe();

        // The request body carries the user's stored coordinates. A JSONException is only logged,
        // and the request goes out with whatever fields were added before it.
        JSONObject requestValues = new JSONObject();
        try {
            requestValues.put("lat", AppController.getUserInstance().getLat());
            requestValues.put("lon", AppController.getUserInstance().getLon());
            requestValues.put("city", "city");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // && binds tighter than ||, so a true needUpdate triggers a request here whatever the
        // subclass. The else-if covers an empty cache for the their-type list, and at most one
        // request is sent.
        if (this instanceof MyTypeUsersFragment && AppController.myTypeusersResponse.size() == 0 || needUpdate) {
            requestUpdatedMatches(requestValues);
        } else if (this instanceof TheirTypeUsersFragment && AppController.theirTypeusersResponse.size() == 0
                || needUpdate) {
            requestUpdatedMatches(requestValues);
        }


        // Only the hearts strip is filled at this point. The grid is redrawn later by handleData,
        // from onResume or from the response callback.
        handleDataHorizontalHeartsOnly();

        return v;

    }

    private void initializeViews(View v) {
        no_match_msg1 = v.findViewById(R.id.no_match_msg1);
        no_match_msg2 = v.findViewById(R.id.no_match_msg2);
        no_mh_msg = v.findViewById(R.id.no_mh_msg);
        heartRecycleView = v.findViewById(R.id.heartRecycleView);
        mRecyclerView = v.findViewById(R.id.fragment_mytype_matches_recycler);
        horizontalLine = v.findViewById(R.id.horizontalLine);
        heartLayout = v.findViewById(R.id.heartLayout);
        // The hearts adapter starts with an empty list and gets its filtered users through
        // update().
        heartRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new HeartUsersAdapter(getActivity(), new ArrayList<MyTypeUsersResponseModel>());
        heartRecycleView.setAdapter(adapter);

        // The grid adapter is built over the cached list that matches the concrete subclass. For
        // any other subclass it stays null, and setAdapter below receives null.
        if (this instanceof MyTypeUsersFragment) {
            myTypeUsersAdapter = new MyTypeUsersAdapter(getActivity(), getActivity().getSupportFragmentManager(),
                    getActivity(), AppController.myTypeusersResponse);
        }
        if (this instanceof TheirTypeUsersFragment) {
            myTypeUsersAdapter = new MyTypeUsersAdapter(getActivity(), getActivity().getSupportFragmentManager(),
                    getActivity(), AppController.theirTypeusersResponse);
        }


        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(myTypeUsersAdapter);
        mSwipeRefreshLayout = v.findViewById(R.id.fragment_mytype_matches_swipe_layout);
        noMatchesLayout = v.findViewById(R.id.fragment_mytype_no_matches);

    }


    /**
     * Filters the cached list for this subclass down to users whose matched user super-liked the
     * current user, and switches between the strip and the no-hearts message. For example, 5
     * cached users of whom 2 super-liked give a visible strip of 2. The isAdded guard skips view
     * work once the fragment is detached.
     */
    protected void handleDataHorizontalHeartsOnly() {
        if (isAdded()) {
            ArrayList<MyTypeUsersResponseModel> heartModel = new ArrayList<>();
            ArrayList<MyTypeUsersResponseModel> generalTypeusersResponse = new ArrayList<>();
            if (this instanceof MyTypeUsersFragment) {
                generalTypeusersResponse = AppController.myTypeusersResponse;
            } else if (this instanceof TheirTypeUsersFragment) {
                generalTypeusersResponse = AppController.theirTypeusersResponse;
            }

            for (MyTypeUsersResponseModel model : generalTypeusersResponse) {
                // Entries with no matched user are skipped rather than dereferenced.
                if (model.getMatched_user() != null && model.getMatched_user().getI_am_super_liked()) {
                    heartModel.add(model);
                }
            }
            if (heartModel.size() > 0) {
                no_mh_msg.setVisibility(View.GONE);
                heartRecycleView.setVisibility(View.VISIBLE);
            } else {
                no_mh_msg.setVisibility(View.VISIBLE);
                heartRecycleView.setVisibility(View.GONE);
            }

            adapter.update(heartModel);
        }
    }

    /**
     * Redraws the grid and the strip from the cached list for this subclass. The grid checks run
     * in order: like filter first, then a non-empty list, otherwise the empty-state layout.
     */
    public void handleData() {
        //Skip UI updates when the fragment is no longer attached
        if (isAdded()) {
            ArrayList<MyTypeUsersResponseModel> heartModel = new ArrayList<>();
            ArrayList<MyTypeUsersResponseModel> generalTypeusersResponse = new ArrayList<>();
            if (this instanceof MyTypeUsersFragment) {
                generalTypeusersResponse = AppController.myTypeusersResponse;
            } else if (this instanceof TheirTypeUsersFragment) {
                generalTypeusersResponse = AppController.theirTypeusersResponse;
            }
            for (MyTypeUsersResponseModel model : generalTypeusersResponse) {
                if (model.getMatched_user() != null && model.getMatched_user().getI_am_super_liked()) {
                    heartModel.add(model);
                }
            }
            // Restores the default empty-state texts, because likeFilterIsOn swaps in
            // filter-specific wording.
            no_match_msg1.setText(getString(R.string.no_match_msg1));
            no_match_msg2.setText(getString(R.string.no_match_msg2));
            if (enableLikeFilter) {
                likeFilterIsOn();

            } else if (generalTypeusersResponse.size() != 0) {
                noMatchesLayout.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // After a refresh response, needShuffle is already false here, because the
                // subclass callback resets it before calling handleData.
                myTypeUsersAdapter.update(generalTypeusersResponse, needShuffle);
            } else {
                noMatchesLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }

            if (heartModel.size() > 0) {
                no_mh_msg.setVisibility(View.GONE);
                heartRecycleView.setVisibility(View.VISIBLE);
            } else {
                no_mh_msg.setVisibility(View.VISIBLE);
                heartRecycleView.setVisibility(View.GONE);
            }

            adapter.update(heartModel);

            //Hidden users may come back with a new response,
            //so they are removed from the adapter again here

            if (AppController.hideUserIDList.size() != 0 && myTypeUsersAdapter != null) {
                for (String hID : AppController.hideUserIDList) {
                    myTypeUsersAdapter.removeUser(hID);
                }
            }
        }


    }

    //overridden by subclasses to fetch matches
    public void requestMatches() {

    }

    /**
     * Hook for subclasses. In the base class it does nothing, so onCreateView and swipe refresh
     * fetch nothing unless it is overridden.
     */
    public void requestUpdatedMatches(JSONObject requestValues) {

    }

    /**
     * Only the listener is set here. Stopping the refresh spinner is left to the subclass response
     * and error handlers.
     */
    private void initializeSwipe() {

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        //This is so that all old hidden users are cleared from 'hidden' List
                        //since the response will be different. and if we want to show user instead of
                        //before then they must be available
                        AppController.hideUserIDList.clear();

                        //ask for most recent location just in case
                        ((HomeScreenActivity) getActivity()).getLastLocation();

                        JSONObject requestValues = new JSONObject();
                        try {
                            requestValues.put("lat", AppController.getUserInstance().getLat());
                            requestValues.put("lon", AppController.getUserInstance().getLon());
                            requestValues.put("city", "city");
                            // Set only after all three puts succeed. The next successful response
                            // shuffles the new list once.
                            needShuffle = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        requestUpdatedMatches(requestValues); //server call

                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("TypeDebug", "ON RESUME MY TYPE");
        // Marks the users whose ids TypeProfileActivity holds in its static fields as super-liked
        // and liked, with "1" as the flag value, before the grid is redrawn.
        myTypeUsersAdapter.setIHaveSuperliked(TypeProfileActivity.HAS_SUPER_LIKED_NOW_ID, "1");
        myTypeUsersAdapter.setIHaveliked(TypeProfileActivity.HAS_SIMPLE_LIKED_NOW_ID, "1");
        mRecyclerView.invalidate();


        ((HomeScreenActivity) getActivity()).getIndicators();

        // Registered here and unregistered in onPause, so each registration is paired with one
        // resume.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLikeFilterOn, new IntentFilter(LIKEFILTERON));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLikeFilterOff, new IntentFilter(LIKEFILTEROFF));



        // Hidden users are removed here before handleData, and handleData removes them again after
        // it updates the adapter.
        if (AppController.hideUserIDList.size() != 0 && myTypeUsersAdapter != null) {
            for (String hID : AppController.hideUserIDList) {
                myTypeUsersAdapter.removeUser(hID);
            }
        }

        // The divider and hearts strip follow the filter flag before handleData runs, because the
        // like-filter branch of handleData hides them itself while the other branches never show
        // them.
        if (enableLikeFilter) {
            horizontalLine.setVisibility(View.GONE);
            heartLayout.setVisibility(View.GONE);

        } else {
            horizontalLine.setVisibility(View.VISIBLE);
            heartLayout.setVisibility(View.VISIBLE);

        }
        handleData();

    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLikeFilterOn);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLikeFilterOff);

    }


    /**
     * Applies the liked-only filter. It hides the strip and keeps users whose matched user has
     * i_am_liked, then shows them unshuffled or shows the filter's empty message. For example, 10
     * cached users with 3 liked leave a grid of 3.
     */
    protected void likeFilterIsOn() {

        horizontalLine.setVisibility(View.GONE);
        heartLayout.setVisibility(View.GONE);

        ArrayList<MyTypeUsersResponseModel> generalTypeusersResponse = new ArrayList<>();
        if (this instanceof MyTypeUsersFragment) {
            generalTypeusersResponse = AppController.myTypeusersResponse;
        } else if (this instanceof TheirTypeUsersFragment) {
            generalTypeusersResponse = AppController.theirTypeusersResponse;
        }
        //filtering the liked persons
        enableLikeFilter = true;
        ArrayList<MyTypeUsersResponseModel> likeModel = new ArrayList<>();
        for (MyTypeUsersResponseModel model : generalTypeusersResponse) {
            if (model.getMatched_user() != null && model.getMatched_user().getI_am_liked()) {
                likeModel.add(model);
            }
        }

        no_match_msg1.setText(getString(R.string.no_match_filter_msg1));
        no_match_msg2.setText(getString(R.string.no_match_filter_msg2));

        if (likeModel.size() != 0) {
            noMatchesLayout.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            myTypeUsersAdapter.update(likeModel, false);
        } else {
            noMatchesLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * LocalBroadcastManager delivers on the main thread, so these handlers change views directly.
     */
    private BroadcastReceiver mLikeFilterOn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            likeFilterIsOn();
        }
    };

    private BroadcastReceiver mLikeFilterOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            enableLikeFilter = false;
            horizontalLine.setVisibility(View.VISIBLE);
            heartLayout.setVisibility(View.VISIBLE);

            no_match_msg1.setText(getString(R.string.no_match_msg1));
            no_match_msg2.setText(getString(R.string.no_match_msg2));
            ArrayList<MyTypeUsersResponseModel> generalTypeusersResponse = new ArrayList<>();
            // Chooses the list from whatever fragment sits in R.id.mainLayout, not from this
            // instance. If that fragment is neither subclass, the list stays empty and the
            // empty-state layout is shown.
            Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainLayout);
            if (currentFragment instanceof MyTypeUsersFragment) {
                generalTypeusersResponse = AppController.myTypeusersResponse;
            } else if (currentFragment instanceof TheirTypeUsersFragment) {
                generalTypeusersResponse = AppController.theirTypeusersResponse;
            }
            if (generalTypeusersResponse.size() != 0) {
                noMatchesLayout.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                myTypeUsersAdapter.update(generalTypeusersResponse, false);
            } else {
                noMatchesLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        }
    };


    /**
     * Asks the server only when this subclass's cache is empty. Otherwise it redraws from the
     * cache only when the caller flags a heart notification, and does nothing more.
     */
    public void updateList(boolean updateFromHeartNotification) {

        JSONObject requestValues = new JSONObject();
        try {
            requestValues.put("lat", AppController.getUserInstance().getLat());
            requestValues.put("lon", AppController.getUserInstance().getLon());
            requestValues.put("city", "city");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (this instanceof MyTypeUsersFragment && AppController.myTypeusersResponse.size() == 0) {
            requestUpdatedMatches(requestValues);
        } else if (this instanceof TheirTypeUsersFragment && AppController.theirTypeusersResponse.size() == 0) {
            requestUpdatedMatches(requestValues);
        } else if (updateFromHeartNotification) {
            handleData();
        }
    }

    /**
     * Replaces the cached user object whose id matches: the matched user in the my-type list and
     * the their-type user in the other. Only the first match in each list is replaced, and no view
     * is redrawn here.
     */
    public void updateHorizontalHeartRecycler(MatchUser matchUser) {
        if (matchUser == null) {
            return;
        }


        for (MyTypeUsersResponseModel tmp : AppController.myTypeusersResponse) {
            if (tmp.getMatched_user() != null && tmp.getMatched_user().getId().equals(matchUser.getId())) {
                tmp.setMatched_user(matchUser);
                break;
            }
        }
        for (MyTypeUsersResponseModel tmp : AppController.theirTypeusersResponse) {
            if (tmp.getTheir_type_user() != null && tmp.getTheir_type_user().getId().equals(matchUser.getId())) {
                tmp.setTheir_type_user(matchUser);
                break;
            }
        }
    }

    /**
     * Sets i_am_liked to "1" on the first cached user with the given id in this subclass's list. A
     * null argument matches nothing, because String.equals(null) is false. The views are not
     * refreshed here.
     */
    public void updateIamLiked(String liked_from_user_id) {


        if (this instanceof MyTypeUsersFragment) {
            for (MyTypeUsersResponseModel model : AppController.myTypeusersResponse) {
                if (model.getMatched_user() != null && model.getMatched_user().getId() != null &&
                        model.getMatched_user().getId().equals(liked_from_user_id)) {
                    model.getMatched_user().setI_am_liked("1");
                    break;
                }
            }

        } else if (this instanceof TheirTypeUsersFragment) {
            for (MyTypeUsersResponseModel model : AppController.theirTypeusersResponse) {
                if (model.getTheir_type_user() != null && model.getTheir_type_user().getId() != null &&
                        model.getTheir_type_user().getId().equals(liked_from_user_id)) {
                    model.getTheir_type_user().setI_am_liked("1");
                    break;
                }
            }

        }

    }

}
