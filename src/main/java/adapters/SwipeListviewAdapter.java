package adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.R;

import fragments.homeScreenFragmentsPackage.popups.ConfirmationPopup;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import de.hdodenhof.circleimageview.CircleImageView;
import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MatchWithUserModel;
import utilities.dataModelsPackage.MessageModel;

/**
 * MatchesFragment's conversation rows: photo, name, last message, time and the unread dot, with
 * two actions per row: mark unread and delete. A deleted conversation moves to the new-matches
 * row (the horizontal list and its adapter given to the constructor). The lists are MatchesFragment's
 * own, which it refills and then calls notifyDataSetChanged. Filterable by first name.
 */
public class SwipeListviewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<MatchWithUserModel> dataList;
    private HomeScreenActivity homeScreenActivity;
    private MyMatchesHorizontalListviewAdapter horizontalAdapter;
    private ArrayList<MatchWithUserModel> newMatchesList;
    private String constraint = "";
    private Filter filter;

    public SwipeListviewAdapter(Context context, ArrayList<MatchWithUserModel> dataList, HomeScreenActivity homeScreenActivity,
                                MyMatchesHorizontalListviewAdapter horizontalAdapter, ArrayList<MatchWithUserModel> newMatchesList) {
        this.context = context;
        this.dataList = dataList;
        this.homeScreenActivity = homeScreenActivity;
        this.horizontalAdapter = horizontalAdapter;
        this.newMatchesList = newMatchesList;
    }

    /**
     * The rows as shown: all conversations, or those whose first name starts with the search text.
     */
    public ArrayList<MatchWithUserModel> getFilteredDataList() {
        if (constraint.length() == 0) {
            return dataList;
        }
        ArrayList<MatchWithUserModel> filtered = new ArrayList<>();
        for (MatchWithUserModel m : dataList) {
            if (firstNameMatches(m, constraint)) {
                filtered.add(m);
            }
        }
        return filtered;
    }

    static boolean firstNameMatches(MatchWithUserModel m, String constraint) {
        MatchUser user = m.getMatched_user();
        return user != null && user.getFirst_name() != null
                && user.getFirst_name().toLowerCase(Locale.getDefault()).startsWith(constraint);
    }

    @Override
    public int getCount() {
        return getFilteredDataList().size();
    }

    @Override
    public MatchWithUserModel getItem(int position) {
        return getFilteredDataList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_swipe_conversation, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MatchWithUserModel match = getItem(position);
        MatchUser user = match.getMatched_user();

        holder.nameTV.setText(user != null && user.getFirst_name() != null ? user.getFirst_name() : "");
        if (user != null && user.getPhoto1().length() != 0) {
            Glide.with(context).load(user.getPhoto1()).dontAnimate().into(holder.photoIV);
        } else {
            Glide.clear(holder.photoIV);
            holder.photoIV.setImageDrawable(null);
        }

        MessageModel last = match.getLast_message();
        String lastText = last != null ? decodeText(last.getText()) : "";
        if (lastText.length() == 0 && last != null && last.getPhoto() != null) {
            lastText = "Photo";
        }
        holder.messageTV.setText(lastText);
        holder.timeTV.setText(last != null && last.getSent_at() != null ? last.computeDateForPrint() : "");
        holder.dotTV.setVisibility(match.mustShowIndicator() ? View.VISIBLE : View.INVISIBLE);

        holder.unreadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markUnread(match);
            }
        });
        holder.deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDelete(match);
            }
        });
        return convertView;
    }

    /**
     * Message text is Base64 of UTF-8 (as ChatActivity sends it); anything else is shown as is.
     */
    static String decodeText(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private void markUnread(final MatchWithUserModel match) {
        JSONObject body = new JSONObject();
        try {
            body.put("match_id", match.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        API_Custom.unreadConversation(body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                match.setSeen_by(null);
                notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(error);
            }
        });
    }

    private void askDelete(final MatchWithUserModel match) {
        ConfirmationPopup popup = ConfirmationPopup.newInstance(true);
        popup.setCallback(new ConfirmationPopup.ConfirmationPopupCallback() {
            @Override
            public void onAction() {
                deleteConversation(match);
            }
        });
        popup.show(homeScreenActivity.getSupportFragmentManager(), "DELETE_CONVERSATION");
    }

    private void deleteConversation(final MatchWithUserModel match) {
        JSONObject body = new JSONObject();
        try {
            body.put("match_id", match.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog progress = AppController.getInstance().showProgress(homeScreenActivity);
        API_Custom.deleteConversation(body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                // As MatchesFragment sorts a fresh answer: a match with deleted_by set is a new match.
                dataList.remove(match);
                match.setDeleted_by(AppController.getUserInstance().getId());
                if (!newMatchesList.contains(match)) {
                    newMatchesList.add(0, match);
                }
                notifyDataSetChanged();
                horizontalAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                showError(error);
            }
        });
    }

    private void showError(VolleyError error) {
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                AppController.getInstance().showToast(jsonObject.getString("error"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence cs) {
                    // Only the search text is kept; the rows are picked from the live list when shown.
                    FilterResults results = new FilterResults();
                    results.values = cs == null ? "" : cs.toString().trim().toLowerCase(Locale.getDefault());
                    return results;
                }

                @Override
                protected void publishResults(CharSequence cs, FilterResults results) {
                    constraint = (String) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    static class ViewHolder {
        CircleImageView photoIV;
        TextView nameTV;
        TextView messageTV;
        TextView timeTV;
        TextView dotTV;
        TextView unreadTV;
        TextView deleteTV;

        ViewHolder(View v) {
            photoIV = (CircleImageView) v.findViewById(R.id.itemConversationPhotoIV);
            nameTV = (TextView) v.findViewById(R.id.itemConversationNameTV);
            messageTV = (TextView) v.findViewById(R.id.itemConversationMessageTV);
            timeTV = (TextView) v.findViewById(R.id.itemConversationTimeTV);
            dotTV = (TextView) v.findViewById(R.id.itemConversationDotTV);
            unreadTV = (TextView) v.findViewById(R.id.itemConversationUnreadTV);
            deleteTV = (TextView) v.findViewById(R.id.itemConversationDeleteTV);
            nameTV.setTypeface(AppController.getInstance().getTypeface());
        }
    }
}
