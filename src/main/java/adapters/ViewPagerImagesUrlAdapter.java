/*
 * Builds one full-size, center-cropped ImageView per URL and loads the picture into it with Glide.
 * instantiateItem returns the view itself as the page key, isViewFromObject compares the two by
 * identity, and destroyItem cancels the load before removing the view.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page per image URL (TypeProfileActivity's photo pager and ZoomedImageFragment). The pages
 * are not clickable, so touches reach the pager and the gesture detector set on it.
 */
public class ViewPagerImagesUrlAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrls;

    public ViewPagerImagesUrlAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing; a non-null
        // list is kept as given, not copied.
        this.imageUrls = imageUrls != null ? imageUrls : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The dark gray background shows until the image has arrived.
        imageView.setBackgroundColor(Color.DKGRAY);
        Glide.with(context).load(imageUrls.get(position)).centerCrop().crossFade().into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Clearing the Glide request first keeps a load that finishes late from landing in a view
        // that has left the pager.
        Glide.clear(view);
        container.removeView(view);
    }
}
