package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;
import com.ellelio.programize.ellelio.TypeProfileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MyTypeUsersResponseModel;

/**
 * The 2-column grid of user cards in GenericTypeFragment (my type or their type). It keeps its
 * own copy of the list it was last given. A tap opens TypeProfileActivity with the extra "info".
 */
public class MyTypeUsersAdapter extends RecyclerView.Adapter<MyTypeUsersAdapter.ViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<MyTypeUsersResponseModel> dataList;
    private Typeface tf;

    /**
     * The fragment manager is accepted as the callers pass it; a card opens no dialog of its own.
     */
    public MyTypeUsersAdapter(Context context, FragmentManager fragmentManager, Activity activity,
                              ArrayList<MyTypeUsersResponseModel> dataList) {
        this.context = context;
        this.activity = activity;
        this.dataList = dataList != null ? new ArrayList<>(dataList) : new ArrayList<MyTypeUsersResponseModel>();
        this.tf = AppController.getInstance().getTypeface();
    }

    /**
     * Shows a copy of the given list, shuffled if asked.
     */
    public void update(ArrayList<MyTypeUsersResponseModel> newList, boolean shuffle) {
        dataList = newList != null ? new ArrayList<>(newList) : new ArrayList<MyTypeUsersResponseModel>();
        if (shuffle) {
            Collections.shuffle(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops every card of the user with this id.
     */
    public void removeUser(String userId) {
        if (userId == null) {
            return;
        }
        boolean removed = false;
        Iterator<MyTypeUsersResponseModel> it = dataList.iterator();
        while (it.hasNext()) {
            MatchUser user = it.next().getMatched_user();
            if (user != null && userId.equals(user.getId())) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Marks that I sent a magic heart to this user (id "-1" = nobody).
     */
    public void setIHaveSuperliked(String userId, String value) {
        MatchUser user = findUser(userId);
        if (user != null) {
            user.setIs_super_liked_by_me(value);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks that I liked this user (id "-1" = nobody).
     */
    public void setIHaveliked(String userId, String value) {
        MatchUser user = findUser(userId);
        if (user != null) {
            user.setIs_liked_by_me(value);
            notifyDataSetChanged();
        }
    }

    private MatchUser findUser(String userId) {
        if (userId == null || userId.equals("-1")) {
            return null;
        }
        for (MyTypeUsersResponseModel model : dataList) {
            MatchUser user = model.getMatched_user();
            if (user != null && userId.equals(user.getId())) {
                return user;
            }
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_type_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyTypeUsersResponseModel model = dataList.get(position);
        MatchUser user = model.getMatched_user();
        if (user == null) {
            holder.nameTV.setText("");
            holder.scoreTV.setText("");
            holder.badgeTV.setVisibility(View.GONE);
            holder.photoIV.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
            return;
        }

        String name = user.getFirst_name() != null ? user.getFirst_name() : "";
        if (user.getBirthday() != null) {
            name = name + ", " + AppController.getInstance().getAge(user.getBirthday());
        }
        holder.nameTV.setText(name);
        holder.scoreTV.setText(user.getScore() != null ? user.getScore() + " %" : "");

        if (user.getIs_super_liked_by_me()) {
            holder.badgeTV.setText("\u2665");
            holder.badgeTV.setVisibility(View.VISIBLE);
        } else if (user.getIs_liked_by_me()) {
            holder.badgeTV.setText("LIKED");
            holder.badgeTV.setVisibility(View.VISIBLE);
        } else {
            holder.badgeTV.setVisibility(View.GONE);
        }

        if (user.getPhoto1().length() != 0) {
            Glide.with(context).load(user.getPhoto1()).centerCrop().crossFade().into(holder.photoIV);
        } else {
            Glide.clear(holder.photoIV);
            holder.photoIV.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TypeProfileActivity.class);
                intent.putExtra("info", model);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoIV;
        TextView nameTV;
        TextView scoreTV;
        TextView badgeTV;

        ViewHolder(View v) {
            super(v);
            photoIV = (ImageView) v.findViewById(R.id.itemMyTypeUserPhotoIV);
            nameTV = (TextView) v.findViewById(R.id.itemMyTypeUserNameTV);
            scoreTV = (TextView) v.findViewById(R.id.itemMyTypeUserScoreTV);
            badgeTV = (TextView) v.findViewById(R.id.itemMyTypeUserBadgeTV);
            nameTV.setTypeface(tf);
            scoreTV.setTypeface(tf);
        }
    }
}
