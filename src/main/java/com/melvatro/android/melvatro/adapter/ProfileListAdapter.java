/*
 * Shows a profile as a short, non-clickable list of sections. Information always comes first,
 * address and company details appear only when the profile has them, and a margin row always comes
 * last. The section order is fixed once in the constructor. getView maps each position to its
 * section and returns a view inflated and filled on first request, then cached. The cached view is
 * returned on every later request. Recycling is switched off through IGNORE_ITEM_VIEW_TYPE, so
 * convertView never carries another section's view.
 */
package com.melvatro.android.melvatro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.data.model.Profile;
import com.melvatro.android.melvatro.view.MiscellaneousFormatter;

import java.util.ArrayList;
import java.util.List;

public class ProfileListAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;

    private final Profile profile;
    /**
     * Computed once at construction, so sections don't appear or disappear if the profile changes
     * later.
     */
    private final Section[] sections;

    /**
     * Each of these four fields holds a section view that is inflated and filled on first use and
     * then returned as it is, so later profile changes aren't shown.
     */
    private View _informationSection;
    private View _addressSection;
    private View _companySection;
    private View _marginView;

    public ProfileListAdapter(Context context, Profile profile) {
        this.profile = profile;
        // calculateSections reads the profile, so the profile has to be assigned first.
        sections = calculateSections();

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds the section list in a fixed order. For example, a profile with an address but no
     * company gives INFORMATION, ADDRESS, MARGIN, so getCount is 3. The count ranges from 2 to 4.
     */
    private Section[] calculateSections() {
        List<Section> sectionList = new ArrayList<>(Section.values().length);
        sectionList.add(Section.INFORMATION);
        if (profile.hasAddressInformation()) {
            sectionList.add(Section.ADDRESS);
        }
        if (profile.hasCompanyInformation()) {
            sectionList.add(Section.COMPANY);
        }
        sectionList.add(Section.MARGIN);
        return sectionList.toArray(new Section[sectionList.size()]);
    }

    @Override
    public int getCount() {
        return sections.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object, so the position serves as both the item and its ID.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this makes every row non-selectable and non-clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * IGNORE_ITEM_VIEW_TYPE keeps views from being recycled. The cached per-section
     * views depend on this. Otherwise a cached view could be handed back as convertView for a
     * different section.
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, since each section has exactly one cached view.
        return getView(sections[position], parent);
    }

    private View getView(Section section, ViewGroup parent) {
        switch (section) {
            case INFORMATION:   return getInformationSection(parent);
            case ADDRESS:       return getAddressSection(parent);
            case COMPANY:       return getCompanySection(parent);
            case MARGIN:        return getMarginView(parent);
            // None of the four current constants reach this branch. It throws if a constant is
            // added without a matching case.
            default:
                throw new IllegalArgumentException("Unknown Section: " + section);
        }
    }

    private View getInformationSection(ViewGroup parent) {
        if (_informationSection == null) {
            View view = layoutInflater.inflate(R.layout.adapter_profile_information_item, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.profile_name_text_view);
            textView.setText(profile.getFullName());

            textView = (TextView) view.findViewById(R.id.profile_email_text_view);
            textView.setText(profile.getEmail());

            textView = (TextView) view.findViewById(R.id.profile_mobile_phone_number_text_view);
            textView.setText(MiscellaneousFormatter.getDetailString(profile.getMobilePhoneNumber()));

            textView = (TextView) view.findViewById(R.id.profile_other_phone_numbers_text_view);
            textView.setText(MiscellaneousFormatter.getDetailString(profile.getOtherPhoneNumbers()));

            _informationSection = view;
        }
        return _informationSection;
    }

    private View getAddressSection(ViewGroup parent) {
        if (_addressSection == null) {
            View view = layoutInflater.inflate(R.layout.adapter_profile_address_item, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.profile_city_text_view);
            textView.setText(profile.getCity());

            textView = (TextView) view.findViewById(R.id.profile_street_text_view);
            textView.setText(profile.getStreet());

            textView = (TextView) view.findViewById(R.id.profile_second_street_text_view);
            textView.setText(MiscellaneousFormatter.getDetailString(profile.getSecondStreet()));

            textView = (TextView) view.findViewById(R.id.profile_zip_code_text_view);
            textView.setText(profile.getZipCode());

            _addressSection = view;
        }
        return _addressSection;
    }

    private View getCompanySection(ViewGroup parent) {
        if (_companySection == null) {
            View view = layoutInflater.inflate(R.layout.adapter_profile_company_item, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.profile_company_name_text_view);
            textView.setText(profile.getCompanyName());

            textView = (TextView) view.findViewById(R.id.profile_company_organization_number_text_view);
            textView.setText(MiscellaneousFormatter.getDetailString(profile.getCompanyOrganizationNumber()));

            _companySection = view;
        }
        return _companySection;
    }

    private View getMarginView(ViewGroup parent) {
        if (_marginView == null) {
            // The margin row binds no profile data.
            _marginView = layoutInflater.inflate(R.layout.adapter_profile_margin_item, parent, false);
        }
        return _marginView;
    }

    /**
     * calculateSections adds sections in this order, so the order here matches the on-screen
     * order.
     */
    private enum Section {
        INFORMATION,
        ADDRESS,
        COMPANY,
        MARGIN
    }
}
