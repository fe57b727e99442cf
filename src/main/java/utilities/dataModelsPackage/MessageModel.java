/*
 * Holds one chat message as strings and turns two of them into display text on request.
 * getTextForOneLine decodes the Base64 text into a UTF-8 string and cuts it to a preview length.
 * computeDateForPrint parses sent_at and picks a clock time, weekday or month-and-day label by how
 * far the message lies from the start of today. The getters and setters only store and return
 * values, and none of them validates its input.
 */
package utilities.dataModelsPackage;

import android.util.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Chat message record, kept as received. Judging by getTextForOneLine, text holds Base64 of UTF-8
 * bytes, and the times are strings parsed only when shown. A photo message carries the photo's URL.
 */
public class MessageModel implements Serializable {

    String id;
    String connection_id;
    String sender_id;
    String receiver_id;
    String text;
    String read_at;
    /**
     * computeDateForPrint parses this with the pattern yyyy-MM-dd HH:mm:ss plus a zone, so other
     * shapes fall back to the current time; read_at is stored but never parsed here.
     */
    String sent_at;
    // URL of the photo sent with the message (the server keeps it apart from the text), or null
    String photo;

    /**
     * Leaves every field null, so getTextForOneLine and computeDateForPrint need text and sent_at
     * set before they are called.
     */
    public MessageModel(){


    }

    /**
     * Neither constructor sets photo, and the class has no setter for it, so it stays null unless
     * code in this package writes the field directly.
     */
    public MessageModel(String id, String connection_id, String sender_id, String receiver_id,
                        String text, String read_at, String sent_at) {
        this.id = id;
        this.connection_id = connection_id;
        this.sender_id = sender_id;
        this.receiver_id = receiver_id;
        this.text = text;
        this.read_at = read_at;
        this.sent_at = sent_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConnection_id() {
        return connection_id;
    }

    public void setConnection_id(String connection_id) {
        this.connection_id = connection_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getText() {
        return text;
    }


    /**
     * Decodes text from Base64 without line wrapping, builds a UTF-8 string from the bytes, then
     * caps its length; the cap counts chars, and the three dots come on top of it.
     */
    public String getTextForOneLine(int maxLength){
        String retMessage;
        byte[] data = Base64.decode(text, Base64.NO_WRAP);

        try {
            retMessage = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            retMessage = null;
            e.printStackTrace();
        }

        // With maxLength 5 and decoded text "Hello world" (11 chars), this yields "Hello..."; text
        // of exactly 5 chars is returned as is.
        if(maxLength < retMessage.length()){
            retMessage = retMessage.substring(0,maxLength) + "...";
        }

        return retMessage;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRead_at() {
        return read_at;
    }

    public void setRead_at(String read_at) {
        this.read_at = read_at;
    }

    public String getSent_at() {
        return sent_at;
    }

    public void setSent_at(String sent_at) {
        this.sent_at = sent_at;
    }

    public String getPhoto() {
        return photo;
    }


    /**
     * Fills all four ids with the same value and uses plain, non-Base64 text and bare clock times;
     * those times do not match computeDateForPrint's pattern, so that method would show the
     * current time for this message.
     */
    public static MessageModel createDummyMessage(String id){
        MessageModel retModel = new MessageModel();
        retModel.id = id;
        retModel.connection_id = id;
        retModel.sender_id = id;
        retModel.receiver_id = id;
        retModel.text = "Blah blah blah";
        retModel.read_at = "16:50";
        retModel.sent_at = "16:49";
        return retModel;
    }


    /**
     * photo is not part of the output.
     */
    @Override
    public String
    toString() {
        return "MessageModel{" +
                "id='" + id + '\'' +
                ", connection_id='" + connection_id + '\'' +
                ", sender_id='" + sender_id + '\'' +
                ", receiver_id='" + receiver_id + '\'' +
                ", text='" + text + '\'' +
                ", read_at='" + read_at + '\'' +
                ", sent_at='" + sent_at + '\'' +
                '}';
    }

    /**
     * Label rules by offset from local midnight today: a time today or later within the same day
     * gives HH:mm, up to about a week earlier gives the weekday abbreviation, and anything else
     * gives month and day.
     */
    public String computeDateForPrint(){
        String dateStr = getSent_at();
        String returnstr;

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");



        try {
            Date dateStrAsDate = format.parse(dateStr);

            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            // Start of today
            Date today = c.getTime();

            // Positive when the message is older than today's midnight, and zero or negative for a
            // message sent today.
            long diff = today.getTime()-dateStrAsDate.getTime();

            // TimeUnit.convert truncates toward zero, so 10 hours before midnight gives 0 days and
            // 30 hours before gives 1 day.
            long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            // A zero day count covers two cases: up to 24 hours before midnight (yesterday) and
            // any time from midnight until 24 hours after it.
            if(diffInDays == 0){
                // Less than a full day away from the start of today
                if(diff > 0){
                    // Date.toString has the form EEE MMM dd HH:mm:ss zzz yyyy, so token 0 is the
                    // weekday.
                    returnstr = dateStrAsDate.toString().split(" ")[0];
                }else{
                    // Token 3 is HH:mm:ss in the default time zone, so a message at 09:15:42 today
                    // becomes "09:15".
                    returnstr = dateStrAsDate.toString().split(" ")[3].split(":")[0] + ":" + dateStrAsDate.toString().split(" ")[3].split(":")[1];
                }
            }else if (diffInDays >= 1 && diffInDays <= 7){
                // A message 30 hours before midnight gives diffInDays 1 and shows its weekday.
                returnstr = dateStrAsDate.toString().split(" ")[0];
            }else{
                // Tokens 1 and 2 are the month abbreviation and day of month. Negative day counts,
                // from times a full day or more after today's midnight, also land here.
                returnstr = dateStrAsDate.toString().split(" ")[1] + " " + dateStrAsDate.toString().split(" ")[2];
            }
        } catch (ParseException e) {
            // A missing or malformed sent_at shows the current local time as HH:mm instead of
            // failing the caller.
            e.printStackTrace();
            DateFormat df = new SimpleDateFormat("HH:mm");
            Date dateobj = new Date();
            returnstr = df.format(dateobj).toString();
        }

        return returnstr;

    }
}
