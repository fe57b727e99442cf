package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;
import com.ellelio.programize.ellelio.TypeProfileActivity;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;
import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MyTypeUsersResponseModel;

/**
 * The horizontal row of users who sent me a magic heart (GenericTypeFragment). A tap opens
 * TypeProfileActivity with the extra "info".
 */
public class HeartUsersAdapter extends RecyclerView.Adapter<HeartUsersAdapter.ViewHolder> {

    private Context context;
    private ArrayList<MyTypeUsersResponseModel> dataList;

    public HeartUsersAdapter(Context context, ArrayList<MyTypeUsersResponseModel> dataList) {
        this.context = context;
        this.dataList = dataList != null ? new ArrayList<>(dataList) : new ArrayList<MyTypeUsersResponseModel>();
    }

    public void update(ArrayList<MyTypeUsersResponseModel> newList) {
        dataList = newList != null ? new ArrayList<>(newList) : new ArrayList<MyTypeUsersResponseModel>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heart_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyTypeUsersResponseModel model = dataList.get(position);
        MatchUser user = model.getMatched_user();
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
                Intent intent = new Intent(context, TypeProfileActivity.class);
                intent.putExtra("info", model);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photoIV;
        TextView nameTV;

        ViewHolder(View v) {
            super(v);
            photoIV = (CircleImageView) v.findViewById(R.id.itemHeartUserPhotoIV);
            nameTV = (TextView) v.findViewById(R.id.itemHeartUserNameTV);
            nameTV.setTypeface(AppController.getInstance().getTypeface());
        }
    }
}
