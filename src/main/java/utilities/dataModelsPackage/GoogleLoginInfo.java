/*
 * Runs a Google sign-in, then fills the inherited profile fields and one photo URL. The
 * constructor builds a GoogleApiClient that asks for profile, email and an ID token, and connects
 * it. Once connected, onConnected launches the sign-in screen through the Activity passed as
 * context. The activity result must be handed to handleConnection, which reads the
 * GoogleSignInResult, stores the ID token in AppController and reports onConnected or
 * onConnectionError. destroy signs out and disconnects the client.
 */
package utilities.dataModelsPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.MainActivity;

public class GoogleLoginInfo extends MySocialLoginInfo implements Parcelable, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public GoogleLoginInfo( Context context ) {
		super( context );
		this.type = "google";

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestProfile()
				.requestEmail()
				.requestIdToken( "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com" )
				.build();

		// This object receives both kinds of connection callback, so the connect call below leads
		// to onConnected here.
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addConnectionCallbacks( this )
				.addOnConnectionFailedListener( this )
				.build();

		mGoogleApiClient.connect();
	}

	@Override
	public void destroy()
	{
		super.destroy();

		// Signs out only while connected; disconnect also ends a connection still being made.
		if( mGoogleApiClient != null )
		{
			if( mGoogleApiClient.isConnected() ) Auth.GoogleSignInApi.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();

		}
	}

	@Override
	public void handleConnection ( int requestCode, int resultCode, Intent data )
	{
		// Reads the result from the intent returned by the sign-in activity, so data must come
		// from the RC_SIGN_IN request.
		GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
		getGoogleInfo ( result );
	}

	private void getGoogleInfo( GoogleSignInResult result )
	{
		if ( result.isSuccess() )
		{
            id = result.getSignInAccount().getId();
			first_name = result.getSignInAccount().getDisplayName();
            email = result.getSignInAccount().getEmail();

			// Cleared so that the single sign-in photo replaces any URLs collected earlier.
			if ( !urlArray.isEmpty() )  urlArray.clear();

			AppController.SOCIAL_LOGIN_TOKEN = result.getSignInAccount().getIdToken();
			AppController.SOCIAL_LOGIN_NETWORK = "google";
			AppController.getInstance().setValueString( "SOCIAL_LOGIN_TOKEN", result.getSignInAccount().getIdToken() );

			// Rewrites the s96-c part of the photo URL to s384-c; a URL without that part is added
			// unchanged, and an account with no photo leaves urlArray empty.
			if ( result.getSignInAccount() != null && result.getSignInAccount().getPhotoUrl() != null) urlArray.add( result.getSignInAccount().getPhotoUrl().toString().replace("s96-c","s384-c") );

            if ( callback != null ) callback.onConnected();
		}
		else
		{
			if ( callback != null ) callback.onConnectionError();
		}
	}

	@Override
	public void prepareForImages () {
		// getGoogleInfo leaves at most one URL in urlArray, so no request is needed before
		// downloadImages.
		downloadImages();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel ( out, flags );
	}

	private GoogleLoginInfo( Parcel in ) {
		// An instance rebuilt from a parcel has no GoogleApiClient, which is why destroy checks
		// for null.
		super( in );
	}

	public static final Creator<GoogleLoginInfo> CREATOR = new Creator<GoogleLoginInfo>() {
		public GoogleLoginInfo createFromParcel( Parcel in ) {
			return new GoogleLoginInfo( in );
		}

		public GoogleLoginInfo[] newArray( int size ) {
			return new GoogleLoginInfo[size];
		}
	};

	/**
	 * Built only by the context constructor and not written to the parcel.
	 */
	private GoogleApiClient mGoogleApiClient;

	@Override
	public void onConnected(@Nullable Bundle bundle) {

		// Needs a connected client; the cast requires the context to be an Activity, and the
		// result comes back under MainActivity.RC_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		((Activity) context).startActivityForResult(signInIntent, MainActivity.RC_SIGN_IN);

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

}
