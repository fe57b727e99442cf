package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ChatActivity;
import com.ellelio.programize.ellelio.R;

import java.util.ArrayList;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;
import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MatchWithUserModel;

/**
 * MatchesFragment's row of new matches (no conversation yet): round photo and first name. A tap
 * opens ChatActivity with the extra "MatchedUser". The list is MatchesFragment's own. Filterable by
 * first name.
 */
public class MyMatchesHorizontalListviewAdapter extends RecyclerView.Adapter<MyMatchesHorizontalListviewAdapter.ViewHolder>
        implements Filterable {

    private Context context;
    private ArrayList<MatchWithUserModel> dataList;
    private String constraint = "";
    private Filter filter;

    public MyMatchesHorizontalListviewAdapter(Context context, ArrayList<MatchWithUserModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The matches as shown: all of them, or those whose first name starts with the search text.
     */
    public ArrayList<MatchWithUserModel> getFilteredDataList() {
        if (constraint.length() == 0) {
            return dataList;
        }
        ArrayList<MatchWithUserModel> filtered = new ArrayList<>();
        for (MatchWithUserModel m : dataList) {
            if (SwipeListviewAdapter.firstNameMatches(m, constraint)) {
                filtered.add(m);
            }
        }
        return filtered;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_horizontal, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MatchWithUserModel match = getFilteredDataList().get(position);
        MatchUser user = match.getMatched_user();
        holder.nameTV.setText(user != null && user.getFirst_name() != null ? user.getFirst_name() : "");
        if (user != null && user.getPhoto1().length() != 0) {
            Glide.with(context).load(user.getPhoto1()).dontAnimate().into(holder.photoIV);
        } else {
            Glide.clear(holder.photoIV);
            holder.photoIV.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("MatchedUser", match);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getFilteredDataList().size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence cs) {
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

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photoIV;
        TextView nameTV;

        ViewHolder(View v) {
            super(v);
            photoIV = (CircleImageView) v.findViewById(R.id.itemMatchHorizontalPhotoIV);
            nameTV = (TextView) v.findViewById(R.id.itemMatchHorizontalNameTV);
            nameTV.setTypeface(AppController.getInstance().getTypeface());
        }
    }
}
