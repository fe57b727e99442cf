package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of profile photos given by their URLs, one picture per page, loaded with Glide. The list
 * is kept by reference: callers change it and then call notifyDataSetChanged().
 */
public class MyDetailsSliderAdapterV2 extends PagerAdapter {

    private final Context mContext;
    private final List<String> mUrls;

    public MyDetailsSliderAdapterV2(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls != null ? mUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView);

        Glide.with(mContext.getApplicationContext())
                .load(mUrls.get(position))
                .placeholder(new ColorDrawable(Color.LTGRAY))
                .centerCrop()
                .crossFade()
                .into(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        if (view instanceof ImageView) {
            Glide.clear(view);
        }
        container.removeView(view);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged(), so removed or reordered photos show.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
