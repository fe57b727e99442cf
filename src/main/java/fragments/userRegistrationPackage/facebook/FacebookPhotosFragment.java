/*
 * Shows the photos of one album, received as a Parcelable argument, and returns the tapped photo's
 * URL to whoever started the host activity. newInstance packs the album into the fragment
 * arguments, and onCreateView unpacks it and binds its photos list to PhotosAdapter. A tap sets
 * RESULT_OK with a "URL" extra and finishes the activity. The album screen's layouts are reused,
 * so each photo row has the same two text views and image view.
 */
package fragments.userRegistrationPackage.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ellelio.programize.ellelio.FacebookActivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

import java.util.ArrayList;

import utilities.dataModelsPackage.FacebookAlbum;
import utilities.dataModelsPackage.FacebookPhoto;

public class FacebookPhotosFragment extends Fragment {

    private ListView listView;
    private PhotosAdapter adapter;
    private FacebookAlbum currentAlbum;

    /**
     * Argument key shared by newInstance and onCreateView; Bundle.getParcelable returns null if
     * the two keys ever differ.
     */
    private static String PARAM = "PARAM";

    public static FacebookPhotosFragment newInstance(FacebookAlbum facebookAlbum)
    {
        FacebookPhotosFragment facebookPhotosFragment = new FacebookPhotosFragment();
        Bundle args = new Bundle();
        // Passing the album as arguments, rather than as a constructor parameter, lets the
        // framework re-create the fragment with the album intact.
        args.putParcelable(PARAM, facebookAlbum);
        facebookPhotosFragment.setArguments(args);
        return facebookPhotosFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facebook_albums, container, false);

        // Assumes the fragment was created through newInstance; otherwise getArguments() returns
        // null and this line throws.
        currentAlbum = getArguments().getParcelable(PARAM);

        listView = rootView.findViewById(R.id.listView);

        // Reuses the album row layout; getView blanks its second text view.
        adapter = new PhotosAdapter(getActivity() , R.layout.layout_facebook_album);
        adapter.setArray(currentAlbum.photos);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes the album's photos list, which is the same list the
                // adapter displays.
                FacebookPhoto facebookPhoto = currentAlbum.photos.get(i);
                Intent data = new Intent();
                // The caller reads the chosen image from the "URL" extra of the result Intent.
                data.putExtra("URL", facebookPhoto.url);
                getActivity().setResult(Activity.RESULT_OK, data);
                // Finishing the host activity delivers the result right away, skipping any
                // fragments stacked inside it.
                getActivity().finish();
            }
        });

        return rootView;
    }

    /**
     * Sets the activity title to the album name each time this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((FacebookActivity)getActivity()).tileTextView.setText(currentAlbum.name);
    }

    // ------------------- Adapter Functions -------------

    public class PhotosAdapter extends ArrayAdapter
    {
        int layoutResourceId;
        private ArrayList<FacebookPhoto> values = new ArrayList<FacebookPhoto>();
        private Context context;

        public PhotosAdapter(Context c, int resource)
        {
            // The ArrayAdapter's own list stays empty; getCount and getItem read values instead.
            super(c, resource);
            layoutResourceId=resource;
            context=c;
        }

        public void setArray(ArrayList _value)
        {
            this.values= _value;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;

            if(convertView==null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                convertView=inflater.inflate(layoutResourceId, parent, false);

                holder =new ViewHolder();
                holder.nameTextView = convertView.findViewById(R.id.nameTextView);
                holder.photosTextView = convertView.findViewById(R.id.photosTextView);
                holder.image = convertView.findViewById(R.id.imageView);

                // The ViewHolder is tagged under the layout id and read back under the same key
                // when the row is reused.
                convertView.setTag(layoutResourceId, holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag(layoutResourceId);
            }

            final FacebookPhoto facebookPhoto = values.get(position);

            holder.nameTextView.setText(facebookPhoto.name);
            // Blanked because the shared row layout uses this view for the photo count on the
            // album screen.
            holder.photosTextView.setText("");
            // Loads the photo's url and center-crops it to fill the row image.
            Glide.with(context).load(facebookPhoto.url).asBitmap().centerCrop().into(holder.image);

            return convertView;
        }

        @Override
        public int getCount()
        {
            return values.size();
        }

        @Override
        public FacebookPhoto getItem(int position)
        {
            return values.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // ArrayAdapter's default returns the position as the id.
            return super.getItemId(position);
        }

        class ViewHolder
        {
            TTextViewHero nameTextView;
            TTextViewHero photosTextView;
            ImageView image;
        }
    }
}
