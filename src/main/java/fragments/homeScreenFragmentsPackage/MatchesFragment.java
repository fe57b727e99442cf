/*
 * Shows the user's matches in two lists: a horizontal strip of matches with no open conversation,
 * and a swipe list of matches that have a last message. Each onResume clears both lists and then
 * refills them from API_Custom.getMyMatches. The response is split by last message and deleted_by,
 * the strip is sorted newest match first, and the placeholder, empty text and containers are
 * switched to fit the counts. While the fragment is resumed, a broadcast receiver either updates a
 * conversation's last message or moves a match from the strip into the conversation list. Each
 * list object is handed to the adapters once, so later changes happen in place and are followed by
 * notifyDataSetChanged.
 */
package fragments.homeScreenFragmentsPackage;

import adapters.MyMatchesHorizontalListviewAdapter;
import adapters.SwipeListviewAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ChatActivity;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.R;

import fragments.homeScreenFragmentsPackage.tips.MatchesTipDialogFragment;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MatchWithUserModel;
import utilities.dataModelsPackage.MessageModel;

/**
 * Used as a full-screen page through the no-title style set in onCreate; its onClick override is
 * empty.
 */
public class MatchesFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "TAG - MatchesFragment";

    private ListView matchesListview;
    private RecyclerView matchesHorizontalRV;
    private LinearLayout searchBarLL;
    private EditText searchET;
    /**
     * Y of the last ACTION_DOWN; both touch listeners write to this field and to endTouchPoint.
     */
    float startTouchPoint = 0;
    float endTouchPoint = 0;
    /**
     * Rows of the swipe list: matches whose last message exists and whose deleted_by is null.
     */
    private ArrayList<MatchWithUserModel> allMatchesWithMessagesList;
    /**
     * Strip items: matches with no last message or with deleted_by set, kept newest match first
     * after each load.
     */
    private ArrayList<MatchWithUserModel> allMatchesList;
    private SwipeListviewAdapter adapter;

    private MyMatchesHorizontalListviewAdapter horizontalAdapter;

    ImageView placeholderIV;
    TextView noMatchesTV;
    LinearLayout fatherLL;

    /**
     * Handles "HOMESCREEN_RECEIVER" broadcasts by reading the "message" extra into a MessageModel
     * with Gson.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newMessageStr = intent.getExtras().getString("message");
            MessageModel tmpMessage = AppController.getGson().fromJson(newMessageStr, MessageModel.class);

            // No break here, so every conversation row whose matched user id equals the sender
            // gets the new message.
            for (int i = 0; i < allMatchesWithMessagesList.size(); i++) {
                if (allMatchesWithMessagesList.get(i).getMatched_user().getId().equals(tmpMessage.getSender_id())) {
                    //set the new message
                    allMatchesWithMessagesList.get(i).setLast_message(tmpMessage);
                    adapter.notifyDataSetChanged();
                }
            }

            //go over all the matches
            for (int i = 0; i < allMatchesList.size(); i++) {
                // Strip entries are matched on user_a_id, not on the matched user's id as in the
                // loop above.
                if (allMatchesList.get(i).getUser_a_id().equals(tmpMessage.getSender_id())) {

                    allMatchesWithMessagesList.add(allMatchesList.get(i));

                    //now allMatchesWithMessagesList.size() is at least 1
                    allMatchesWithMessagesList.get(allMatchesWithMessagesList.size() - 1).setLast_message(tmpMessage);

                    //remove the person from the matches without messages
                    allMatchesList.remove(i);

                    adapter.notifyDataSetChanged();
                    horizontalAdapter.notifyDataSetChanged();
                    noMatchesTV.setVisibility(View.GONE);

                    // Stops after the first moved match, so the loop never walks on over indices
                    // shifted by the removal.
                    break;

                }

            }
        }
    };

    /**
     * Empty public constructor, which Android needs in order to re-create the fragment.
     */
    public MatchesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shown as a dialog it has no title bar and uses the Holo Light theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_matches, container, false);

        // The lists are created before loadViewsFromXML because the adapter constructors there
        // receive these exact references; a new view gets new lists and new adapters.
        allMatchesList = new ArrayList<>();
        allMatchesWithMessagesList = new ArrayList<>();

        loadViewsFromXML(v);

        return v;
    }

    private void loadViewsFromXML(View v) {

        Typeface tf = AppController.getInstance().getTypeface();

        placeholderIV = v.findViewById(R.id.matchesPlaceHolderIV);
        noMatchesTV = v.findViewById(R.id.matchesNoMatchesTV);
        fatherLL = v.findViewById(R.id.matchesFatherLL);

        matchesListview = v.findViewById(R.id.matchesListView);
        matchesHorizontalRV = v.findViewById(R.id.matchesHorizontalLL);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        matchesHorizontalRV.setLayoutManager(mLayoutManager);
        matchesHorizontalRV.setItemAnimator(new DefaultItemAnimator());

        horizontalAdapter = new MyMatchesHorizontalListviewAdapter(getActivity(), allMatchesList);
        matchesHorizontalRV.setAdapter(horizontalAdapter);

        // The host activity is cast to HomeScreenActivity, so any other host throws
        // ClassCastException; the swipe adapter also gets the strip adapter and the strip list.
        adapter = new SwipeListviewAdapter(getActivity(), allMatchesWithMessagesList, ((HomeScreenActivity) getActivity()), horizontalAdapter, allMatchesList);
        matchesListview.setAdapter(adapter);
        matchesListview.invalidate();

        matchesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the conversation count are ignored; the row sent to
                // ChatActivity comes from the adapter's filtered list, so it matches what a search
                // is showing.
                if (position < allMatchesWithMessagesList.size()) {
                    Intent i = new Intent(getActivity(), ChatActivity.class);
                    i.putExtra("MatchedUser", adapter.getFilteredDataList().get(position));
                    startActivity(i);
                }
            }
        });

        searchBarLL = v.findViewById(R.id.matchesSearchBarLL);
        searchET = v.findViewById(R.id.matchesSearchET);
        searchET.setTypeface(tf);

        searchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Each text change sends the whole current text to both filters, so the strip and
                // the conversation list narrow together.
                horizontalAdapter.getFilter().filter(cs);
                adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


        // A drag down shows the search bar and any move hides it. Example: down at y=100 and up at
        // y=130 gives 30 > 20, so the bar appears and the event is consumed; up at y=110 gives 10,
        // so the bar stays hidden. Returning false in every other case leaves scrolling to the
        // RecyclerView.
        matchesHorizontalRV.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTouchPoint = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endTouchPoint = event.getY();
                        if (endTouchPoint - startTouchPoint > 20) {
                            searchBarLL.setVisibility(View.VISIBLE);
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        searchBarLL.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        // Same gesture as the strip but with a larger threshold, and only while the list is at its
        // top. Example: down at 100 and up at 160 gives 60 > 50, so the bar shows; the same drag
        // while the list is scrolled down does nothing.
        matchesListview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startTouchPoint = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endTouchPoint = event.getY();
                        if (listIsAtTop()) {
                            if (endTouchPoint - startTouchPoint > 50) {
                                searchBarLL.setVisibility(View.VISIBLE);
                                return true;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        searchBarLL.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Checks whether the Listview is on the top of the screen or not.
     *
     * @return true if listview is on the top of the list
     */
    private boolean listIsAtTop() {
        // An empty list counts as at the top; otherwise the first visible child must sit exactly
        // at the list's top edge.
        return matchesListview.getChildCount() == 0 || matchesListview.getChildAt(0).getTop() == 0;
    }

    /**
     * Adds a newly matched user to the horizontal list of matches.
     */
    public void addNewMatchedUser(MatchWithUserModel m) {
        // Appended at the end without re-sorting, so newest-first order only returns at the next
        // load.
        allMatchesList.add(m);
        horizontalAdapter.notifyDataSetChanged();
    }

    /**
     * Gets the Matches of the user
     */
    private void getMatches() {

        API_Custom.getMyMatches(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Reads response.my_matches, looking up the array again on every pass.
                    for (int i = 0; i < response.getJSONObject("response").getJSONArray("my_matches").length(); i++) {

                        JSONObject tmpJson = response.getJSONObject("response").getJSONArray("my_matches").getJSONObject(i);
                        MatchWithUserModel tmpUser = AppController.getGson().fromJson(tmpJson.toString(), MatchWithUserModel.class);

                        // Example: a match with a last message and a null deleted_by goes to the
                        // conversation list; the same match with deleted_by set goes back to the
                        // strip.
                        if (tmpUser.getLast_message() == null || tmpUser.getLast_message() != null && tmpUser.getDeleted_by() != null) {
                            allMatchesList.add(tmpUser);
                        } else {
                            allMatchesWithMessagesList.add(tmpUser);
                        }
                    }

                    //set the number of conversations
                    AppController.getInstance().getPeople().set("CONVERSATIONS", allMatchesWithMessagesList.size());

                    adapter.notifyDataSetChanged();

                    // Only the strip is sorted; conversations keep the server's order. The
                    // comparator swaps its arguments (date2 against date1), so the later
                    // matched_at comes first.
                    Collections.sort(allMatchesList, new Comparator<MatchWithUserModel>() {
                        // One formatter per sort, held by this comparator instance.
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH);
                        public int compare(MatchWithUserModel o1, MatchWithUserModel o2)  {
                            Date date1 = null,date2 = null;
                            try {
                                date1 = format.parse(o1.getMatched_at());
                                date2 =format.parse(o2.getMatched_at());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // a date out of the pattern is ordered by its text, newest first as well
                                return o2.getMatched_at().compareTo(o1.getMatched_at());
                            }

                            return date2.compareTo(date1);
                        }
                    });

                    horizontalAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();

                    // Visibility follows the counts: conversations show the container and hide the
                    // empty text, and no conversations shows the empty text. In both cases the
                    // placeholder is hidden.
                    if (allMatchesWithMessagesList.size() > 0) {
                        placeholderIV.setVisibility(View.GONE);
                        fatherLL.setVisibility(View.VISIBLE);
                        noMatchesTV.setVisibility(View.GONE);
                    }

                    if (allMatchesWithMessagesList.size() == 0) {
                        placeholderIV.setVisibility(View.GONE);
                        noMatchesTV.setVisibility(View.VISIBLE);
                    }

                    // Also shows the container, so it becomes visible when either list has items.
                    if (horizontalAdapter.getItemCount() == 0) {
                        matchesHorizontalRV.setVisibility(View.GONE);
                    } else {
                        fatherLL.setVisibility(View.VISIBLE);
                        matchesHorizontalRV.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed response leaves the lists partly filled, and the views are not
                    // refreshed.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a server body is used: it is decoded as UTF-8 JSON and its "error" string
                // is shown as a toast; failures without a body are silently ignored.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                            AppController.getInstance().showToast(jsonObject.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();


        // Cleared so that each resume reloads from scratch instead of appending duplicates; the
        // adapters are not notified until the response arrives.
        allMatchesWithMessagesList.clear();
        allMatchesList.clear();

        getMatches();
        ((HomeScreenActivity) getActivity()).getIndicators();
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // fragment is resumed.
        getActivity().registerReceiver(myReceiver, new IntentFilter("HOMESCREEN_RECEIVER"));

        ((HomeScreenActivity) getActivity()).toggleTopBar(false);

        // The tip shows only while the stored value is empty; storing "Done" afterwards keeps it
        // from showing on later resumes.
        if (AppController.getInstance().getValueString("MatchesTip").length() == 0) {
            MatchesTipDialogFragment matchesTipDialogFragment = new MatchesTipDialogFragment();
            matchesTipDialogFragment.show(getActivity().getSupportFragmentManager(), "");

            AppController.getInstance().setValueString("MatchesTip", "Done");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(myReceiver);
    }

    @Override
    public void onStop() {
        // Calls toggleTopBar with true, the opposite of the false passed in onResume.
        super.onStop();
        ((HomeScreenActivity) getActivity()).toggleTopBar(true);
    }
}
