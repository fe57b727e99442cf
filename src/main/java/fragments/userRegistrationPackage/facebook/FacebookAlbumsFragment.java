/*
 * Loads the signed-in user's Facebook albums through a chain of Graph API calls and shows them as
 * a clickable list. getAlbums fetches the album list, then getAlbumsPicture and getAlbumsPhotos
 * walk the albums one request at a time. Both passes share currentAlbumIndex as their cursor, and
 * the adapter is told to redraw only after the last photos response. The adapter holds the same
 * albumsList object that the callbacks fill. Tapping an album hands it to FacebookPhotosFragment
 * through the hosting FacebookActivity.
 */
package fragments.userRegistrationPackage.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.ellelio.programize.ellelio.FacebookActivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.dataModelsPackage.FacebookAlbum;
import utilities.dataModelsPackage.FacebookPhoto;

public class FacebookAlbumsFragment extends Fragment {

    private ListView listView;
    private AlbumsAdapter adapter;
    /**
     * Shared by the adapter (through setArray) and the request callbacks; it is filled in place
     * and never reassigned.
     */
    private ArrayList<FacebookAlbum> albumsList = new ArrayList<FacebookAlbum>();
    /**
     * Index of the album whose request is in flight. Each step increments before reading, so -1
     * means the next step starts at album 0.
     */
    private int currentAlbumIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facebook_albums, container, false);
        listView = rootView.findViewById(R.id.listView);

        // The context must be an Activity, because getView casts it to Activity to get its
        // inflater.
        adapter = new AlbumsAdapter(getActivity() , R.layout.layout_facebook_album);
        // Passes the list reference, so albums the callbacks add later show up once
        // notifyDataSetChanged runs.
        adapter.setArray(albumsList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes albumsList directly, matching the adapter's getItem.
                FacebookAlbum facebookAlbum = albumsList.get(i);
                FacebookPhotosFragment facebookPhotosFragment = FacebookPhotosFragment.newInstance(facebookAlbum);
                ((FacebookActivity)getActivity()).showFragment(facebookPhotosFragment,true,"");
            }
        });

        // Each view creation starts a fresh load, clearing whatever albums were listed before.
        getAlbums();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FacebookActivity)getActivity()).tileTextView.setText("Available albums");
    }

    // ------------------- Adapter Functions -------------

    public class AlbumsAdapter extends ArrayAdapter
    {
        /**
         * The layout id doubles as the tag key for the ViewHolder, since View.setTag(int, Object)
         * needs a resource id as key.
         */
        int layoutResourceId;
        /**
         * Replaced by setArray. The ArrayAdapter's own list stays empty, which is why getCount and
         * getItem read this list instead.
         */
        private ArrayList<FacebookAlbum> values = new ArrayList<FacebookAlbum>();
        private Context context;

        public AlbumsAdapter(Context c, int resource)
        {
            super(c, resource);
            layoutResourceId=resource;
            context=c;
        }

        /**
         * Keeps the caller's list by reference, so later additions to it are visible here.
         */
        public void setArray(ArrayList _value)
        {
            this.values= _value;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;

            // A recycled row already carries its ViewHolder, so the findViewById lookups run once
            // per inflated row.
            if(convertView==null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                convertView=inflater.inflate(layoutResourceId, parent, false);

                holder =new ViewHolder();
                holder.nameTextView = convertView.findViewById(R.id.nameTextView);
                holder.photosTextView = convertView.findViewById(R.id.photosTextView);
                holder.image = convertView.findViewById(R.id.imageView);

                convertView.setTag(layoutResourceId, holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag(layoutResourceId);
            }

            final FacebookAlbum facebookAlbum = values.get(position);

            holder.nameTextView.setText(facebookAlbum.name);
            // The count is the size of the photos list that getAlbumsPhotos filled; for example, 3
            // loaded photos give "3 photos".
            holder.photosTextView.setText(facebookAlbum.photos.size()+" photos");
            // profileUrl is set by getAlbumsPicture; if that album's cover request failed, this
            // code never set it.
            Glide.with(context).load( facebookAlbum.profileUrl ).asBitmap().centerCrop().into(holder.image);

            return convertView;
        }

        @Override
        public int getCount()
        {
            return values.size();
        }

        @Override
        public FacebookAlbum getItem(int position)
        {
            return values.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // ArrayAdapter's default returns the position itself as the id.
            return super.getItemId(position);
        }

        class ViewHolder
        {
            TTextViewHero nameTextView;
            TTextViewHero photosTextView;
            ImageView image;
        }
    }

    // ------------------- Functions -------------

    private void getAlbums()
    {
        // Cleared before the new request so that a repeat load does not list albums twice.
        albumsList.clear();

        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object ends the load here: no chain starts and the list is never
                        // refreshed.
                        if (object != null)
                        {
                            try
                            {
                                // The "albums" field is read as a string and parsed again. If it
                                // is missing, the JSONException is caught and the list stays
                                // empty. The chain below still runs and ends at once in
                                // notifyDataSetChanged.
                                JSONObject data_object = new JSONObject( object.getString("albums") );
                                JSONArray data_array = data_object.getJSONArray("data");

                                for(int i = 0 ; i < data_array.length() ;i++)
                                {
                                    JSONObject albumObject = data_array.getJSONObject(i);
                                    FacebookAlbum facebookAlbum = new FacebookAlbum();
                                    facebookAlbum.extractFromJson( albumObject );
                                    albumsList.add( facebookAlbum );
                                }
                            }
                            catch (JSONException E)
                            {
                                E.printStackTrace();
                            }

                            // Resets the shared cursor so that the first increment in
                            // getAlbumsPicture lands on album 0.
                            currentAlbumIndex = -1;
                            // Cover pictures come first; the photos pass starts only after every
                            // cover request has answered.
                            getAlbumsPicture();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "albums");
        request.setParameters(parameters);
        request.executeAsync();
    }

    // Requests each album's cover picture in turn, then moves on to the photos
    private void getAlbumsPicture()
    {
        // Increment, then test. With 2 albums, the calls at index 0 and 1 send requests, and the
        // call at index 2 takes the else branch.
        currentAlbumIndex += 1;

        if( currentAlbumIndex < albumsList.size() )
        {
            String albumId = albumsList.get(currentAlbumIndex).id;

            Bundle params = new Bundle();
            params.putString("type", "album");
            // With redirect=false the picture endpoint answers with JSON holding data.url instead
            // of redirecting to the image itself.
            params.putBoolean("redirect", false);

            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/"+albumId+"/picture", params, HttpMethod.GET
                    , new GraphRequest.Callback()  {
                @Override
                public void onCompleted(GraphResponse response)
                {
                    try
                    {
                        // A failed request (no JSON object) or an answer without data.url leaves
                        // this album without a cover; the chain goes on with the next album.
                        if (response.getJSONObject() != null) {
                            String url = response.getJSONObject().getJSONObject("data").getString("url");
                            albumsList.get(currentAlbumIndex).profileUrl = url;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // The next request is started from this callback rather than from a loop. So
                    // requests run strictly one after another, and currentAlbumIndex still points
                    // at the album this response belongs to.
                    getAlbumsPicture();
                }
            });
            request.executeAsync();
        }
        else
        {
            // Reset so that getAlbumsPhotos also starts at album 0. For 2 albums the whole load is
            // 1 album-list request, 2 cover requests and 2 photo requests.
            currentAlbumIndex = -1;
            getAlbumsPhotos();
        }
    }

    // Requests each album's photos in turn, then refreshes the list
    private void getAlbumsPhotos()
    {
        currentAlbumIndex += 1;

        if( currentAlbumIndex < albumsList.size() )
        {
            String albumId = albumsList.get(currentAlbumIndex).id;

            Bundle params = new Bundle();
            params.putString("fields", "name,source,id");

            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/"+albumId+"/photos", params, HttpMethod.GET
                    , new GraphRequest.Callback()  {
                @Override
                public void onCompleted(GraphResponse response)
                {
                    try
                    {
                        // Only the "data" array of this response is read; no paging cursor is
                        // followed, so large albums may list only part of their photos. A failed
                        // request or an answer without "data" adds none; the chain goes on.
                        JSONArray data = response.getJSONObject() != null ? response.getJSONObject().getJSONArray("data") : new JSONArray();
                        for(int i = 0 ; i < data.length() ; i++)
                        {
                            FacebookPhoto facebookPhoto = new FacebookPhoto();
                            facebookPhoto.extractFromJson( data.getJSONObject(i) );
                            // Photos are appended to the album at the shared cursor, which cannot
                            // move until getAlbumsPhotos is called again below.
                            albumsList.get(currentAlbumIndex).photos.add( facebookPhoto );
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    getAlbumsPhotos();
                }
            });
            request.executeAsync();
        }
        else
        {
            // This is the single refresh point, so rows, covers and photo counts appear together
            // after the last photos response.
            adapter.notifyDataSetChanged();
        }
    }
}
