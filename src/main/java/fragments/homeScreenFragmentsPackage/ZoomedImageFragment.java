/*
 * Shows a full-screen dialog where the user swipes through images given as URL strings. It opens
 * at the requested index, and a close button dismisses it.
 */
package fragments.homeScreenFragmentsPackage;

import adapters.ViewPagerImagesUrlAdapter;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellelio.programize.ellelio.R;

import java.util.ArrayList;

public class ZoomedImageFragment extends DialogFragment{


	private final static String TAG = "TAG - ZoomedImageFragment";
	private ArrayList<String> imageArray;
	private int position;


	public static ZoomedImageFragment newInstance(ArrayList<String> imageArray, int position) {

		ZoomedImageFragment f = new ZoomedImageFragment();
		Bundle bdl = new Bundle();
		bdl.putStringArrayList("imageArray", imageArray);
		bdl.putInt("position", position);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The no-title style with a light Holo theme makes the dialog fill the screen.
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

		// Without arguments the list is empty, and -1 marks that no start page was given.
		if(getArguments()!=null)
		{
			imageArray = getArguments().getStringArrayList("imageArray"); 
			position = getArguments().getInt("position");

		}else
		{
			imageArray = new ArrayList<String>(); 
			position=-1;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_zoom_image, container, false);

		// Find the ViewPager that will allow the user to swipe between images
		ViewPager mViewPager = rootView.findViewById(R.id.fragment_zoomedImage_viewPagerImages);
		// Create an adapter that knows which image should be shown on each page
		ViewPagerImagesUrlAdapter mAdapter = new ViewPagerImagesUrlAdapter(getActivity(), imageArray);
		// Set the adapter onto the view pager
		mViewPager.setAdapter(mAdapter);

		// With -1 the pager stays at its first page.
		if (position != -1) {
			mViewPager.setCurrentItem(position);
		}

		ImageView img_close = rootView.findViewById(R.id.fragment_zoomedImage_img_close);
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Remove fragment from stack
				getDialog().dismiss();

			}
		});

		return rootView;
	}

}
