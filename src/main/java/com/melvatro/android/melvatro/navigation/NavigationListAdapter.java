/*
 * Feeds the navigation ListView from a MenuConfiguration that mixes section headers with menu
 * options. Three view types keep recycled rows matching their layout: a section header, a plain
 * option, and the notifications option with a badge. The owning fragment sets the badge count and
 * cap; those setters do not notify, so the caller must call notifyDataSetChanged, while
 * setConfiguration notifies by itself. With a null configuration getCount returns 0, and the other
 * methods assume a configuration is set, which holds whenever there are rows.
 */
package com.melvatro.android.melvatro.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.view.BadgeLayout;

public class NavigationListAdapter extends BaseAdapter {
    private MenuConfiguration configuration;

    private int unseenNotificationCount;
    private int maxUnseenNotificationCount;

    private final LayoutInflater layoutInflater;


    public NavigationListAdapter(Context context, MenuConfiguration configuration) {
        this.configuration = configuration;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setConfiguration(MenuConfiguration configuration) {
        this.configuration = configuration;
        notifyDataSetChanged();
    }

    public MenuConfiguration getConfiguration() {
        return configuration;
    }

    public void setMaxUnseenNotificationCount(int maxUnseenNotificationCount) {
        this.maxUnseenNotificationCount = maxUnseenNotificationCount;
    }

    public int getMaxUnseenNotificationCount() {
        return maxUnseenNotificationCount;
    }

    /**
     * Takes effect on the next bind only; the caller has to call notifyDataSetChanged to redraw.
     */
    public void setUnseenNotificationCount(int unseenNotificationCount) {
        this.unseenNotificationCount = unseenNotificationCount;
    }

    public int getUnseenNotificationCount() {
        return unseenNotificationCount;
    }

    @Override
    public int getCount() {
        MenuConfiguration configuration = this.configuration;
        if(configuration == null) {
            return 0;
        }
        return configuration.getTotalItemCount();
    }

    @Override
    public Object getItem(int position) {
        return configuration.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the row id, so ids follow the current configuration's order.
        return position;
    }

    private static final int VIEW_TYPE_SIMPLE = 0;
    private static final int VIEW_TYPE_BADGE = 1;
    private static final int VIEW_TYPE_SECTION = 2;

    @Override
    public int getViewTypeCount() {
        // Must cover the three constants above, since getItemViewType has to return a value from 0
        // to this count minus one.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The section check comes first so that section rows never reach getOption.
        if(configuration.isSectionPosition(position)) {
            return VIEW_TYPE_SECTION;
        }

        MenuOption option = configuration.getOption(position);
        if(option == MenuOption.BIDDER_NOTIFICATIONS) {
            return VIEW_TYPE_BADGE;
        } else {
            return VIEW_TYPE_SIMPLE;
        }
    }

    @Override public boolean areAllItemsEnabled() {
        // False because section header rows are disabled through isEnabled.
        return false;
    }

    @Override public boolean isEnabled(int position) {
        return !configuration.isSectionPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView can be reused here because sections have their own view type and always
        // receive a recycled section row.
        if(configuration.isSectionPosition(position)) {
            View sectionView = convertView;
            if(sectionView == null) {
                sectionView = layoutInflater.inflate(R.layout.adapter_navigation_menu_section_item,
                        parent, false);
            }
            MenuSection section = configuration.getSection(position);
            TextView sectionTextView = (TextView)sectionView.findViewById(R.id.navigation_menu_section_title_text_view);
            sectionTextView.setText(section.getTitleID());
            return sectionView;
        }

        MenuOption option = configuration.getOption(position);
        boolean isBadgedItem = option == MenuOption.BIDDER_NOTIFICATIONS;

        // Reuse is possible because badged and plain rows have separate view types, so a recycled
        // row already has the matching layout.
        View itemView = convertView;
        if(itemView == null) {
            int layout;
            if(isBadgedItem) {
                layout = R.layout.adapter_navigation_badged_menu_item;
            } else {
                layout = R.layout.adapter_navigation_menu_item;
            }
            itemView = layoutInflater.inflate(layout, parent, false);
        }

        TextView textView = (TextView)itemView.findViewById(R.id.navigation_menu_item_title_text_view);
        int titleID = getOptionTitleID(option);
        textView.setText(titleID);

        if(isBadgedItem) {
            BadgeLayout badgeLayout = (BadgeLayout)itemView.findViewById(R.id.navigation_menu_item_badge_layout);
            // Cap and count are applied on every bind, so a recycled badge row never keeps values
            // from an earlier bind.
            badgeLayout.setMaxBadgeCount(maxUnseenNotificationCount);
            badgeLayout.setBadgeCount(unseenNotificationCount);
        }

        return itemView;
    }

    /**
     * Maps each option to its title string; CONFIGURATION and CONFIGURATION_LIGHT share one title,
     * and an option without a case throws as soon as its row is drawn.
     */
    private int getOptionTitleID(MenuOption option) {
        switch(option) {
            case HOME:
                return R.string.home;
            case CATEGORIES:
                return R.string.categories;
            case ENDING_SOON:
                return R.string.ending_soon;
            case HIGHLIGHTED:
                return R.string.highlighted;
            case RECENTLY_ADDED:
                return R.string.recently_added;
            case CONFIGURATION:
            case CONFIGURATION_LIGHT:
                return R.string.configuration;
            case AUTHENTICATION:
                return R.string.authenticate;
            case AUCTION_HOUSES:
                return R.string.auction_houses;
            case SUPPORT:
                return R.string.support;
            case CONTACT_SUPPORT:
                return R.string.contact_support;
            case GUIDE:
                return R.string.guide;
            case BIDDER_AUCTIONS:
                return R.string.bidder_auctions;
            case SUBSCRIBED_SEARCHES:
                return R.string.subscribed_searches;
            case BIDDER_NOTIFICATIONS:
                return R.string.bidder_notifications;
            case WATCHLIST:
                return R.string.watchlist;
            default:
                throw new IllegalArgumentException("Unknown MenuOption: " + option);
        }
    }
}
