/*
 * Wraps one entry of a user list: an id, a hidden flag kept as a string, and two user slots,
 * either of which may be filled. getMatched_user falls back to their_type_user when matched_user
 * is null, while isMyType reads the raw matched_user field.
 */
package utilities.dataModelsPackage;

import java.io.Serializable;

public class MyTypeUsersResponseModel implements Serializable {
    String id;
    String is_hidden;
    MatchUser matched_user;
    MatchUser their_type_user;

    public MyTypeUsersResponseModel() {
    }

    public MyTypeUsersResponseModel(MyTypeUsersResponseModel myTypeUsersResponseModel) {
        this.id = myTypeUsersResponseModel.getId();
        this.is_hidden = myTypeUsersResponseModel.getIs_hidden();
        // Reads the field, not the getter's their_type_user fallback, so isMyType() stays the same.
        this.matched_user = myTypeUsersResponseModel.matched_user;
        this.their_type_user = myTypeUsersResponseModel.getTheir_type_user();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(String is_hidden) {
        this.is_hidden = is_hidden;
    }

    /**
     * With only their_type_user set, this returns that user while isMyType() returns false.
     */
    public MatchUser getMatched_user() {
        return matched_user != null ? matched_user : their_type_user;
    }

    public void setMatched_user(MatchUser matched_user) {
        this.matched_user = matched_user;
    }

    public MatchUser getTheir_type_user() {
        return their_type_user;
    }

    public void setTheir_type_user(MatchUser their_type_user) {
        this.their_type_user = their_type_user;
    }

    public boolean isMyType() {
        return this.matched_user != null;
    }

}
