/*
 * Pages a ViewPager through a list of campaigns, building one page per campaign with its image,
 * title and text. setCampaigns replaces the list and tells the pager to refresh, and getCount
 * reports zero until a list is given. instantiateItem inflates a page, adds it to the container
 * and returns that same view as the page key. Because of this, isViewFromObject can compare by
 * identity and destroyItem can remove the view directly. Every page's image uses one lazily built
 * DisplayImageOptions with disk caching and a placeholder.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Campaign;
import com.melvatro.android.melvatro.data.model.ImageSet;
import com.melvatro.android.melvatro.data.model.ImageSetEntryType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CampaignAdapter extends PagerAdapter {
    private final LayoutInflater layoutInflater;
    private final ImageLoader imageLoader;

    /**
     * Null until setCampaigns is called, and getCount counts null as zero pages.
     */
    private List<Campaign> campaigns;
    /**
     * Attached to each page as it is instantiated, so pages built before a change keep the
     * listener they were given.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Built on first use by getDisplayOptions and then shared by all pages.
     */
    private DisplayImageOptions _displayOptions;

    public CampaignAdapter(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Keeps the given list itself rather than a copy, then notifies the pager so it re-queries
     * getCount.
     */
    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
        notifyDataSetChanged();
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    /**
     * Returns the number of views which should be instantiated. This means the number
     * of pages the view_pager should have.
     */
    @Override
    public int getCount() {
        if (campaigns != null) {
            return campaigns.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Get view
        View view = layoutInflater.inflate(R.layout.page_campaign, container, false);

        // Insert info
        Campaign campaign = campaigns.get(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.campaign_page_image_view);
        ImageSet imageSet = campaign.getImageSet();
        // Loads the W_640 entry; a campaign without an image loads none.
        imageLoader.displayImage((imageSet == null) ? null : imageSet.getURL(ImageSetEntryType.W_640), imageView, getDisplayOptions());

        TextView textView = (TextView) view.findViewById(R.id.campaign_page_title_text_view);
        // Without a title the whole text layout is hidden, body text included. With a title but no
        // text, only the body text view is hidden.
        if (campaign.hasTitle()) {
            textView.setText(campaign.getTitle());

            textView = (TextView) view.findViewById(R.id.campaign_page_text_text_view);
            if (campaign.hasText()) {
                textView.setText(campaign.getText());
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.campaign_page_text_views_layout).setVisibility(View.GONE);
        }

        // Add view
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Every page shares one listener, so the handler has to work out the campaign from the
        // clicked view or the pager's position.
        view.setOnClickListener(itemClickListener);

        return view;
    }

    /**
     * Lazily creates the options once and reuses them for later pages.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (_displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheOnDisk(true);
            builder.showImageOnLoading(R.drawable.campaign_placeholder);
            builder.showImageOnFail(R.drawable.campaign_placeholder);
            // Clears the image view before a load starts, so the placeholder shows instead of an
            // earlier image.
            builder.resetViewBeforeLoading(true);
            _displayOptions = builder.build();
        }
        return _displayOptions;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned and added, so removing it undoes
        // that add.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so identity decides the match.
        return view == object;
    }
}
