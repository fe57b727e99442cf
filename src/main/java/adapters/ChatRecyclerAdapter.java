package adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ChatActivity;
import com.ellelio.programize.ellelio.R;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;
import utilities.dataModelsPackage.MatchUser;
import utilities.dataModelsPackage.MatchWithUserModel;
import utilities.dataModelsPackage.MessageModel;

/**
 * ChatActivity's messages: mine on the right, the matched user's on the left with their photo.
 * Text is Base64 of UTF-8 and is decoded for display. A message whose text is a URI (the local
 * echo of a photo, content://...) or a URL is shown as that picture; a message with a photo URL
 * (MessageModel.getPhoto) shows the photo under its text, if any.
 */
public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder> {

    private static final int TYPE_MINE = 0;
    private static final int TYPE_THEIRS = 1;

    private ChatActivity activity;
    private ArrayList<MessageModel> messages;
    private MatchWithUserModel matchedUser;

    public ChatRecyclerAdapter(ChatActivity activity, ArrayList<MessageModel> messages, MatchWithUserModel matchedUser) {
        this.activity = activity;
        this.messages = messages;
        this.matchedUser = matchedUser;
    }

    @Override
    public int getItemViewType(int position) {
        String senderId = messages.get(position).getSender_id();
        MatchUser other = matchedUser != null ? matchedUser.getMatched_user() : null;
        if (other != null && other.getId() != null) {
            return other.getId().equals(senderId) ? TYPE_THEIRS : TYPE_MINE;
        }
        String myId = AppController.getUserInstance().getId();
        return myId != null && myId.equals(senderId) ? TYPE_MINE : TYPE_THEIRS;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MINE ? R.layout.item_chat_message_mine : R.layout.item_chat_message_theirs;
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageModel message = messages.get(position);
        String text = message.getText();

        String photo = message.getPhoto();
        if (isPictureUri(text)) {
            holder.textTV.setVisibility(View.GONE);
            holder.photoIV.setVisibility(View.VISIBLE);
            Glide.with(activity).load(Uri.parse(text.trim())).fitCenter().crossFade().into(holder.photoIV);
        } else {
            String decoded = SwipeListviewAdapter.decodeText(text);
            boolean hasPhoto = photo != null && photo.trim().length() != 0;
            holder.textTV.setVisibility(decoded.length() != 0 || !hasPhoto ? View.VISIBLE : View.GONE);
            holder.textTV.setText(decoded);
            if (hasPhoto) {
                holder.photoIV.setVisibility(View.VISIBLE);
                Glide.with(activity).load(photo.trim()).fitCenter().crossFade().into(holder.photoIV);
            } else {
                Glide.clear(holder.photoIV);
                holder.photoIV.setVisibility(View.GONE);
            }
        }

        holder.timeTV.setText(message.getSent_at() != null ? message.computeDateForPrint() : "");

        if (holder.userPicIV != null) {
            MatchUser other = matchedUser != null ? matchedUser.getMatched_user() : null;
            if (other != null && other.getPhoto1().length() != 0) {
                Glide.with(activity).load(other.getPhoto1()).dontAnimate().into(holder.userPicIV);
            } else {
                Glide.clear(holder.userPicIV);
                holder.userPicIV.setImageDrawable(null);
            }
        }
    }

    private static boolean isPictureUri(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim().toLowerCase();
        return t.startsWith("content://") || t.startsWith("file://") || t.startsWith("http://") || t.startsWith("https://");
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTV;
        TextView timeTV;
        ImageView photoIV;
        CircleImageView userPicIV;

        ViewHolder(View v) {
            super(v);
            textTV = (TextView) v.findViewById(R.id.itemChatMessageTextTV);
            timeTV = (TextView) v.findViewById(R.id.itemChatMessageTimeTV);
            photoIV = (ImageView) v.findViewById(R.id.itemChatMessagePhotoIV);
            // Only their messages carry the matched user's photo.
            userPicIV = (CircleImageView) v.findViewById(R.id.itemChatMessageUserPicIV);
        }
    }
}
