/*
 * Holds one match between two users: the pair of user ids, who has seen or deleted it, when it was
 * made, its last message and a MatchUser profile. It is Serializable, and its natural order sorts
 * by matched_at with missing or unreadable times placed last. mustShowIndicator reads seen_by to
 * decide whether the match is flagged.
 */
package utilities.dataModelsPackage;

import android.support.annotation.NonNull;

import com.ellelio.programize.ellelio.AppController;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MatchWithUserModel implements Serializable,Comparable<MatchWithUserModel>
{
    String id;
    String user_a_id;
    String user_b_id;
    String seen_by;
    String deleted_by;
    String matched_at;
    MessageModel last_message;
    MatchUser matched_user;

    public MatchWithUserModel(){}

    /**
     * Stores the given objects as they are, so last_message and matched_user are shared with the
     * caller, not copied.
     */
    public MatchWithUserModel(String id, String user_a_id, String user_b_id, String seen_by, String deleted_by, String matched_at, MessageModel last_message, MatchUser matched_user) {
        this.id = id;
        this.user_a_id = user_a_id;
        this.user_b_id = user_b_id;
        this.seen_by = seen_by;
        this.deleted_by = deleted_by;
        this.matched_at = matched_at;
        this.last_message = last_message;
        this.matched_user = matched_user;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_a_id() {
        return user_a_id;
    }

    public void setUser_a_id(String user_a_id) {
        this.user_a_id = user_a_id;
    }

    public String getUser_b_id() {
        return user_b_id;
    }

    public void setUser_b_id(String user_b_id) {
        this.user_b_id = user_b_id;
    }

    public String getSeen_by() {
        return seen_by;
    }

    public void setSeen_by(String seen_by) {
        this.seen_by = seen_by;
    }

    public String getDeleted_by() {
        return deleted_by;
    }

    public void setDeleted_by(String deleted_by) {
        this.deleted_by = deleted_by;
    }

    public String getMatched_at() {
        return matched_at;
    }

    public void setMatched_at(String matched_at) {
        this.matched_at = matched_at;
    }

    public MessageModel getLast_message() {
        return last_message;
    }

    public void setLast_message(MessageModel last_message) {
        this.last_message = last_message;
    }

    public MatchUser getMatched_user() {
        return matched_user;
    }

    public void setMatched_user(MatchUser matched_user) {
        this.matched_user = matched_user;
    }

    /**
     * Returns true only when seen_by is null; any non-null value, "both" or a user id alike,
     * leaves the result false.
     */
    public boolean mustShowIndicator () {
        boolean showIndicator = false;
        if ( seen_by == null ) {
            showIndicator = true;
        } else if ( !seen_by.equals("both") ) {
            AppController.getInstance();
            if ( seen_by.equals( AppController.getUserInstance().getId() ) ) {}
        }
        return showIndicator;
    }

    @Override
    public String toString() {
        // Leaves out last_message and matched_user.
        return "MatchWithUserModel{" +
                "id='" + id + '\'' +
                ", user_a_id='" + user_a_id + '\'' +
                ", user_b_id='" + user_b_id + '\'' +
                ", seen_by='" + seen_by + '\'' +
                ", deleted_by='" + deleted_by + '\'' +
                ", matched_at=" + matched_at + '\'' +
                '}';
    }

    /**
     * Earlier matched_at first. A time that is missing or cannot be parsed sorts after every
     * parsed one, and a missing one after an unparseable one.
     */
    @Override
    public int compareTo(@NonNull MatchWithUserModel o) {

        if (matched_at == null || o.getMatched_at() == null) {
            // If this match has a time and o has none, the result is -1, so this match comes
            // first; if both are missing, the result is 0.
            return matched_at != null ? -1 : o.getMatched_at() != null ? 1 : 0;
        }

        // A new formatter is made on each call. Both strings must have a year-month-day date, a
        // 24-hour time with seconds and a zone name after a space, and zone names are read in
        // English.
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH);
        Date t = null;
        Date t1 = null;
        try {
            t = f.parse(matched_at);
        } catch (ParseException e) {
            // A failed parse only logs and leaves the date null, which the check below sorts last.
            e.printStackTrace();
        }
        try {
            t1 = f.parse(o.getMatched_at());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Unparseable dates sort after parsed ones
        if (t == null || t1 == null) {
            return t != null ? -1 : t1 != null ? 1 : 0;
        }
        // When both times parse, their instants are compared, so equal moments written in
        // different zones compare as 0.
        return t.compareTo(t1);




    }



}
