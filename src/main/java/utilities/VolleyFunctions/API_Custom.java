/*
 * Wraps each server call the app makes in a static method: it checks connectivity through
 * AppController, picks an endpoint, and adds user_id and auth_token headers taken from the current
 * user instance where the call needs them. It then passes the body, HTTP method and the caller's
 * two listeners to VolleyWebLayer. No method returns a value, so results reach the caller only
 * through the Response.Listener or Response.ErrorListener it supplied. When the device is offline,
 * most methods show a toast and return without sending and without calling either listener.
 * Authenticated methods read the user instance on every call, while login, social login, forgot,
 * register and getEnums never touch it.
 */
package utilities.VolleyFunctions;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ellelio.programize.ellelio.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so every call reads connection and session state afresh and concurrent calls
 * share nothing in this class.
 */
public class API_Custom {

    /**
     * Sends the caller's JSON object as the POST body exactly as built, with identity carried only
     * in headers, so the object must already hold whatever view id keys the server reads.
     */
    public static void updateViewStatus(JSONObject viewIdObj, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        // The connectivity test runs before any header is read or request built. Offline, the else
        // branch only shows a toast, so a caller that waits on a listener to end a loading state
        // gets no callback at all.
        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/profile/view";

            // Identity is read at call time rather than cached, so a token refreshed on the user
            // instance is picked up by the next call. A null user instance here throws
            // NullPointerException before anything is sent.
            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, viewIdObj, responseHandler, errorHandler, rawHeaders, null);
        } else {
            // Same fixed message in every method; it is the only signal the caller's user sees for
            // the skipped request.
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }

    /**
     * A GET with a null body; the server can tell which user is asking only from the two headers.
     */
    public static void updateAppStatus(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/update-status";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.GET, null, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Unauthenticated, so no headers are sent, which is why this can run before any user instance
     * exists. The two strings travel in the JSON body.
     */
    public static void login(String username, String password, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/auth";

            // The username argument is stored under the email key, so callers pass the email
            // address here. Map order is irrelevant because the map is turned into an unordered
            // JSONObject.
            Map<String, String> params = new HashMap<>();
            params.put("email", username);
            params.put("password", password);


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, new JSONObject(params), responseHandler, errorHandler, null, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }

    /**
     * Also unauthenticated; the social type and token strings are forwarded unchanged in a two-key
     * body with null headers.
     */
    public static void login_social(String social_type, String social_token, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/auth/social";

            Map<String, String> params = new HashMap<>();
            params.put("social_type", social_type);
            params.put("social_token", social_token);


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, new JSONObject(params), responseHandler, errorHandler, null, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Needs only an email, sent as a one-key JSON body with no headers, since the user is by
     * definition not signed in.
     */
    public static void forgot(String email, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/forgot";

            Map<String, String> params = new HashMap<>();
            params.put("email", email);


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, new JSONObject(params), responseHandler, errorHandler, null, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * The caller builds the whole registration body, and it is passed through untouched with null
     * headers, so field names are entirely the caller's responsibility.
     */
    public static void register(JSONObject registerValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/register";



            //Request
            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, registerValues, responseHandler, errorHandler, null, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * A GET with a null body and identity headers, matching the read-only calls such as
     * getTheirTypeUsers and getMyMatches.
     */
    public static void getMyTypeUsers(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {


        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/my-type/get";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());

            //Request
            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.GET, null, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * The POST counterpart of getMyTypeUsers: the caller's JSON is sent as the body with the same
     * identity headers.
     */
    public static void updateMyTypeUsers(JSONObject requestValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/my-type/update";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request
            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, requestValues, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Same shape as getMyTypeUsers but for a different endpoint, a GET with headers and no body.
     */
    public static void getTheirTypeUsers(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {


        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/their-type/get";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request
            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.GET, null, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }

    /**
     * The password values go in the caller-built POST body while the current token still
     * authenticates the request, so it must be called while the old session is valid.
     */
    public static void changePassword(JSONObject changePasswordValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/password/update";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request
            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, changePasswordValues, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * A POST of the caller's feedback JSON with identity headers; nothing is added to the body
     * here.
     */
    public static void sendFeedback(JSONObject feedbackValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/feedback";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request
            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, feedbackValues, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * A POST with a null body, so the headers alone tell the server whose session to end. It does
     * not clear the stored user instance or saved values; that is left to whatever handles the
     * response.
     */
    public static void logout(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/logout";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, null, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Sends one profile or search field update, choosing the endpoint path from the type string
     * and posting the caller's JSON with identity headers. Only the endpoint varies by type;
     * method, headers and body handling are the same for every case.
     */
    public static void updateSearchCriteria(JSONObject searchValues, String type, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {


        if (AppController.getInstance().checkInternetConnection()) {
                // Starts empty so an unmatched type still yields a string. In that case the
                // request goes to the base address plus a single slash rather than failing here.
                String api_endpoint = "";
                // Switching on a String calls hashCode, so a null type throws NullPointerException
                // before the connection branch can send anything. Matching is exact and
                // case-sensitive, so "Gender" would fall through to the empty path.
                switch (type) {
                case "gender":
                        api_endpoint = "/api/gender/update";
                    break;
                case "body_type":
                        api_endpoint =  "/api/body-type/update";
                    break;
                // The birthday key maps to the age update path, while the separate
                // birthday_profile key further down maps to the birthday path. Callers must pick
                // the key that matches the screen they come from.
                case "birthday":
                    api_endpoint =  "/api/age/update";
                    break;
                case "height":
                    api_endpoint =  "/api/height/update";
                    break;
                case "tattoos":
                    api_endpoint = "/api/tattoos/update";
                    break;
                case "piercings":
                    api_endpoint = "/api/piercings/update";
                    break;
                case "hair_color":
                    api_endpoint = "/api/hair-color/update";
                    break;
                case "religion":
                    api_endpoint = "/api/religion/update";
                    break;
                case "nationality":
                    api_endpoint = "/api/nationality/update";
                    break;
                case "radius":
                    api_endpoint = "/api/radius/update";
                    break;
                case "first_name":
                    api_endpoint = "/api/first-name/update";
                    break;
                case "bio":
                    api_endpoint = "/api/bio/update";
                    break;
                case "photos":
                    api_endpoint =  "/api/photos/update";
                    break;
                // A separate key from birthday so the same birthday data can go to a second
                // endpoint. Passing one for the other sends the update to the wrong path.
                case "birthday_profile":
                    api_endpoint =  "/api/birthday/update";
                    break;
                case "beard":
                    api_endpoint =  "/api/beard/update";
                    break;
                }


            // Headers are built after the switch, so a null user instance still throws after a
            // valid type has been chosen. The body is not checked against the chosen type.
            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request
            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request("http://server.example/" + api_endpoint, Request.Method.POST, searchValues, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Goes straight to VolleyWebLayer with no connectivity test, so offline it shows no toast. Any
     * failure reaches the caller only through whatever that layer reports to the error listener.
     */
    public static void updatePriority(JSONObject updateValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {


            //Parameters

            String endpoint = "http://server.example//api/priorities/update";

            // The user instance is read unconditionally here, so this call also requires a
            // signed-in session.
            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, updateValues, responseHandler, errorHandler, rawHeaders, null);

    }


    /**
     * Posts the caller's location JSON as given; no coordinates are read or formatted in this
     * method.
     */
    public static void updateLocation(JSONObject updateValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/location";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, updateValues, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * A POST of the caller's JSON, which presumably names the user to hide, with the acting user
     * identified by headers.
     */
    public static void hideUser(JSONObject hideValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/hide";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, hideValues, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Same request shape as hideUser and reportUser; only the endpoint differs, so the body keys
     * the server expects may differ too.
     */
    public static void blockUser(JSONObject blockValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/block";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, blockValues, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * The report body is forwarded exactly as the caller built it, with identity in headers.
     */
    public static void reportUser(JSONObject reportValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/report";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, reportValues, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * A POST of the caller's like JSON with identity headers; the response handling is left to the
     * listener.
     */
    public static void likeUser(JSONObject likedValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/like";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, likedValues, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * A GET with a null body; the match list comes back through the response listener as a
     * JSONObject.
     */
    public static void getMyMatches(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/matches/get";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.GET, null, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Declares JSONException because reading match_id from the object throws when that key is
     * absent, before any connectivity-dependent work besides the check itself. The value is
     * appended to the query string with its toString form and no URL encoding. For example,
     * {"match_id": 42} produces a query of match_id=42.
     */
    public static void getMessages(JSONObject matchIdObj, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) throws JSONException{

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/messages/get?match_id="+matchIdObj.get("match_id");

            // Starts empty so that, when neither source below has both values, the request still
            // goes out with no identity headers instead of failing here.
            Map<String, String> rawHeaders = new HashMap<>();


            // Prefers the live user instance, and needs both fields non-null to use it. The
            // instance itself must still exist, since getId is called on it directly.
            if(AppController.getUserInstance().getId() != null && AppController.getUserInstance().getAuth_token() != null) {
                rawHeaders.put("user_id", AppController.getUserInstance().getId());
                rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());
            }

            else  if(AppController.getInstance().getValueString("user_id") != null && AppController.getInstance().getValueString("auth_token") != null){
                rawHeaders.put("user_id", AppController.getInstance().getValueString("user_id"));
                rawHeaders.put("auth_token", AppController.getInstance().getValueString("auth_token"));
            }

            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.GET, matchIdObj, responseHandler, errorHandler, rawHeaders, null);        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }

    /**
     * Posts the caller's message JSON unchanged with identity headers; the result comes back
     * through the listener.
     */
    public static void sendMessage(JSONObject messageJson, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/messages/send";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, messageJson, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Registers this device's push token for the signed-in user, but only when a user instance and
     * its auth token both exist. Otherwise nothing is sent and neither listener is called, even
     * though the device is online.
     */
    public static void registerDeviceForPushNotifications(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {


        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/push_notifications/register";

            Map<String, String> rawHeaders = new HashMap<>();

            // Only the token is checked for null, so a user instance with a token but a null id
            // still sends, with a null user_id header.
            if(AppController.getUserInstance() != null && AppController.getUserInstance().getAuth_token() != null) {
                rawHeaders.put("user_id", AppController.getUserInstance().getId());
                rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());

                Map<String, String> params = new HashMap<>();
                // The token is read at call time, and the device type is fixed to android. The
                // pair forms the two-key JSON body.
                String device_token = FirebaseInstanceId.getInstance().getToken();
                String device_type = "android";
                params.put("device_type", device_type);
                params.put("device_token", device_token);
                JSONObject jsonObject = new JSONObject(params);

                //Request

                VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, jsonObject, responseHandler, errorHandler, rawHeaders, null);
            }



        } else {
            // Guards the toast against a missing controller instance.
            if(AppController.getInstance() !=null)
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Posts the caller's JSON, which identifies the conversation to delete, with identity headers;
     * nothing local is removed here.
     */
    public static void deleteConversation(JSONObject paramsJson, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/matches/conversations/delete";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, paramsJson, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }

    /**
     * Posts the caller's JSON with identity headers to the endpoint that marks messages as unseen,
     * the reverse of a read state.
     */
    public static void unreadConversation(JSONObject paramsJson, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/messages/unsee";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, paramsJson, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * A GET with a null body; the indicators come back only through the response listener.
     */
    public static void getIndicators(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            String endpoint = "http://server.example//api/indicators/get";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.GET, null, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }

    /**
     * Posts the caller's notification settings body with identity headers; the method neither
     * validates nor merges settings.
     */
    public static void updateNotifications(JSONObject jbody, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            String endpoint = "http://server.example//api/notifications/update";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, jbody, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }

    /**
     * Forwards the caller's payment JSON unchanged as a POST body with identity headers. Nothing
     * about the payment is checked here, so any validation must be done before the call.
     */
    public static void submitPayment(JSONObject jsonbody, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            String endpoint = "http://server.example//api/payments/submit";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, jsonbody, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }

    /**
     * A POST with a null body, so the server acts on the headers alone for this payment endpoint.
     */
    public static void updateMH_adv(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            String endpoint = "http://server.example//api/payments/magic-heart";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, null, responseHandler, errorHandler, rawHeaders, null);
        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


    /**
     * Unlike updatePriority, this one checks connectivity first and shows the toast when offline,
     * even though both share the same body and header shape.
     */
    public static void removePriority(JSONObject updateValues, Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

        //Parameters

        String endpoint = "http://server.example//api/priorities/remove";

        Map<String, String> rawHeaders = new HashMap<>();
        rawHeaders.put("user_id", AppController.getUserInstance().getId());
        rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


        //Request

        VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.POST, updateValues, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }

    }

    /**
     * The only DELETE in this class, sent with a null body; the account is identified solely by
     * the two headers.
     */
    public static void unregisterAccount( Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler) {

        if (AppController.getInstance().checkInternetConnection()) {

            //Parameters

            String endpoint = "http://server.example//api/unregister";

            Map<String, String> rawHeaders = new HashMap<>();
            rawHeaders.put("user_id", AppController.getUserInstance().getId());
            rawHeaders.put("auth_token", AppController.getUserInstance().getAuth_token());


            //Request

            VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.DELETE, null, responseHandler, errorHandler, rawHeaders, null);

        } else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }

    }


    /**
     * Needs no session and sends null headers, so it can load shared enum data before sign-in. It
     * is a plain GET with a null body.
     */
    public static void getEnums(Response.Listener<JSONObject> responseHandler, Response.ErrorListener errorHandler){

        if (AppController.getInstance().checkInternetConnection()) {

        //Parameters

        String endpoint = "http://server.example//api/enums";


        //Request

        VolleyWebLayer.SendJSONObject_ReceiveJSONObject_Request(endpoint, Request.Method.GET, null, responseHandler, errorHandler, null, null);
        } else {
        // Offline, the enums simply are not requested and no listener fires, so anything waiting
        // on them must cope with never getting a response.
        AppController.getInstance().showToast("Please check your internet connection and try again!");
        }

        }

}
