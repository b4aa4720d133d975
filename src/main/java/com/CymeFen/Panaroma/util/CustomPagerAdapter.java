/*
 * ViewPager adapter that shows one page per image URI. Each page is inflated from
 * panaroma_pager_item, filled by Picasso and added to the pager's container. The page view itself
 * is returned as the page key, which is why isViewFromObject and destroyItem treat the key as that
 * view.
 */
package com.CymeFen.Panaroma.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.CymeFen.ninecutforinstagram.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Uri> uris;


    public CustomPagerAdapter(Context context, ArrayList<Uri> uris) {
        mContext = context;
        this.uris = uris;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check against the view returned by instantiateItem; the cast requires the page
        // layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.panaroma_pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.pager_image_view);
        // fit and centerCrop scale the image to the ImageView's bounds. The two memory policies
        // skip both reading from and writing to Picasso's memory cache, so every page reloads from
        // its URI.
        if(uris != null)
            Picasso.get().load(uris.get(position)).fit().centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        Log.e("Pager",""+position);
        // The page was inflated with attachToRoot false, so it is added here explicitly.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
