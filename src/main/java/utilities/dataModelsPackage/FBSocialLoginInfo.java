/*
 * Runs a Facebook login, then fills the inherited profile fields and image URLs from the Graph
 * API. The constructor registers a login callback, logs out any current session and at once starts
 * a login with four read permissions, so the context passed in must be an Activity. The activity
 * result has to be handed to handleConnection, which feeds the CallbackManager. On success the
 * token is stored in AppController, and getFacebookInfo asks for the profile, remembers the id of
 * the album named Profile Pictures and reports onConnected. prepareForImages then uses that album
 * id to collect up to five photo URLs before calling downloadImages.
 */
package utilities.dataModelsPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ellelio.programize.ellelio.AppController;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBSocialLoginInfo extends MySocialLoginInfo implements Parcelable
{
	
	/**
	 * Receives the login result only when handleConnection passes the activity result on;
	 * writeToParcel does not write it.
	 */
	private CallbackManager callbackManager;
	/**
	 * Stays empty until getFacebookInfo finds an album named exactly Profile Pictures; while it is
	 * empty, prepareForImages makes no photo request.
	 */
	private String myFacebookProfileAlbumID = "";

	public FBSocialLoginInfo( Context context ) {
		super( context );
		this.type = "facebook";

		callbackManager = CallbackManager.Factory.create();

		// Callback registration
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {

				loginResult.getAccessToken();
				// The token is read from the SDK's current token rather than from loginResult, and
				// is kept both in a static field and in stored settings.
				AppController.SOCIAL_LOGIN_TOKEN = AccessToken.getCurrentAccessToken().getToken();

				AppController.SOCIAL_LOGIN_NETWORK = "facebook";
				AppController.getInstance().setValueString( "SOCIAL_LOGIN_TOKEN", AccessToken.getCurrentAccessToken().getToken() );

				getFacebookInfo( loginResult.getAccessToken() );
			}

			@Override
			public void onCancel() {
				// A cancelled login reaches neither onConnected nor onConnectionError, so the
				// caller gets no callback in this case.
				Log.d( "onCancel", "Login cancel" );
			}

			@Override
			public void onError(FacebookException exception) {
				if (callback != null)
					callback.onConnectionError();
			}
		});

		// The old session is cleared before the new login starts; the result comes back through
		// the activity and handleConnection.
		AccessToken.refreshCurrentAccessTokenAsync();
		LoginManager.getInstance().logOut();
		// The cast throws ClassCastException if the context is not an Activity.
		LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email", "user_photos", "user_birthday"));
	}

	@Override
	public void handleConnection ( int requestCode, int resultCode, Intent data )
	{
		// Without this call from the activity's result handling, none of the callbacks registered
		// in the constructor run.
		callbackManager.onActivityResult( requestCode, resultCode, data );
	}

	private void getFacebookInfo( AccessToken accessToken )
	{
		GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted ( JSONObject object, GraphResponse response )
					{
						if ( object != null )
						{
							try {
								// Each field is set only when its key is present, so a missing key
								// leaves the inherited value as it was.
								if(  object.has("id") )
								{
									id = object.getString("id");
								}
								if(  object.has("first_name") )
								{
									first_name = object.getString("first_name");
								}
								if(  object.has("email") )
								{
									email = object.getString("email");
								}
								if(  object.has("birthday") )
								{
									birthday = object.getString("birthday");
								}
							}  catch (JSONException e) {
								e.printStackTrace();
							}

							// Get Albums
							try
							{
								// A response without albums throws here and is caught, so the
								// album id stays empty and onConnected still runs below.
								JSONObject albums = new JSONObject( object.getString( "albums" ) );
								JSONArray albumList = albums.getJSONArray( "data" );

								JSONObject albumObject;

								for ( int i = 0 ; i < albumList.length() ; i++ )
								{
									albumObject = albumList.getJSONObject( i );
									// The match is exact and case-sensitive, and the first
									// matching album wins; an album without a name throws and ends
									// the search.
									if ( albumObject.getString( "name" ).equals("Profile Pictures") )
									{
										myFacebookProfileAlbumID = albumObject.getString("id");
										break;
									}
								}
							}	catch (JSONException e)	{ e.printStackTrace(); }

							if (callback != null)
								callback.onConnected();
						}
						else
						{
							// A null object, as from a failed request, reports onConnectionError
							// instead of onConnected.
							if (callback != null)
								callback.onConnectionError();
						}
					}
				}
		);
		Bundle parameters = new Bundle();
		// albums comes back as a nested object with a data array, which the loop above walks.
		parameters.putString("fields", "first_name,email,about,birthday,picture,albums");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public void prepareForImages () {
		// With no album id there is nothing to fetch, so completion is signalled at once and
		// urlArray is left unchanged.
		if ( myFacebookProfileAlbumID == null || myFacebookProfileAlbumID.length() == 0 )  {
			if ( callback != null ) callback.onImagedDownloaded();
			return;
		}

		GraphRequest request = GraphRequest.newGraphPathRequest(
				AccessToken.getCurrentAccessToken(),
				("/" + myFacebookProfileAlbumID + "/photos"),
				new GraphRequest.Callback() {
					@Override
					public void onCompleted ( GraphResponse response )
					{
						JSONArray photoArray;
						String picURL = "";
						JSONObject object = response.getJSONObject();

						try
						{
							if ( object != null )
							{
								if ( object.getJSONArray("data") != null )
								{
									photoArray = object.getJSONArray("data");
									for ( int i = 0 ; i < photoArray.length() ; i++ )
									{
										// Takes the first entry of each photo's images array as
										// that photo's URL; any missing key throws and jumps to
										// the catch.
										picURL = photoArray.getJSONObject( i ).getJSONArray("images").getJSONObject( 0 ).getString("source");
										urlArray.add( picURL );
									}
								}
							}
							while ( urlArray.size() > 5 ) urlArray.remove(0);
							downloadImages();
						}
						catch ( JSONException e ) {
							// On a parse error downloadImages is skipped and onImagedDownloaded is
							// called directly.
							e.printStackTrace();
							if (callback != null)
								callback.onImagedDownloaded();
						}
					}
				}
		);
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,images");
		// The request asks for five photos; the trim above also caps the list at five.
		parameters.putString("limit","5");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only the superclass state is written; the album id and the CallbackManager are not.
		super.writeToParcel ( out, flags );
	}

	public FBSocialLoginInfo( Parcel in ) {
		// Rebuilds the object from a parcel without registering a callback or starting a login.
		super( in );
	}

	public static final Creator<FBSocialLoginInfo> CREATOR = new Creator<FBSocialLoginInfo>() {
		public FBSocialLoginInfo createFromParcel( Parcel in ) {
			return new FBSocialLoginInfo( in );
		}

		public FBSocialLoginInfo[] newArray( int size ) {
			return new FBSocialLoginInfo[size];
		}
	};
}
