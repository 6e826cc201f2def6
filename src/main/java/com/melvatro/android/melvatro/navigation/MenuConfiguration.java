/*
 * Lays menu sections out as one flat list of rows, as a list adapter shows them: each section
 * takes a header row followed by one row per option. Header positions are computed once and
 * cached. Every conversion between a flat position, a section index and a position inside a
 * section is derived from those cached headers. Two shared configurations, a default one and one
 * for an authenticated bidder, are built lazily from lazily built static sections, and both use
 * the same auctions and help section instances.
 */
package com.melvatro.android.melvatro.navigation;

import com.melvatro.android.melvatro.R;

public class MenuConfiguration {
    /**
     * Returned by getPosition when no section holds the option.
     */
    public static int OPTION_NOT_IN_CONFIGURATION = -1;
    private static MenuConfiguration _defaultMenuConfiguration;
    private static MenuConfiguration _authenticatedBidderMenuConfiguration;
    private static MenuSection _auctionsSection;
    private static MenuSection _defaultBidderSection;
    private static MenuSection _authenticatedBidderSection;
    private static MenuSection _helpSection;
    private final MenuSection[] sections;
    /**
     * Flat position of each section's header row, filled on first use.
     */
    private int[] _sectionPositions;

    public MenuConfiguration(MenuSection[] sections) {
        if (sections == null) {
            throw new IllegalArgumentException("sections cannot be null!");
        }
        this.sections = sections;
    }

    /**
     * One row per section header plus one per option; the default configuration has 3 headers and
     * 5 + 2 + 4 options, so 14 rows.
     */
    public int getTotalItemCount() {
        int count = getSectionCount();
        for (MenuSection section : sections) {
            count += section.getOptionCount();
        }
        return count;
    }

    public int getSectionCount() {
        return sections.length;
    }

    public boolean isSectionPosition(int position) {
        for (int sectionPos : getSectionPositions()) {
            if (position == sectionPos) {
                return true;
            }
        }
        return false;
    }

    public MenuSection getSection(int position) {
        int[] sectionPositions = getSectionPositions();
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position == sectionPositions[i]) {
                return sections[i];
            }
        }

        throw new IllegalArgumentException("position is not a section! position: " + position);
    }

    /**
     * Expects an option row; a header position gives a local position of -1, and the lookup in the
     * section's array fails.
     */
    public MenuOption getOption(int position) {
        int sectionIndex = getSectionIndex(position);
        return sections[sectionIndex].getOption(getSectionLocalPosition(sectionIndex, position));
    }

    /**
     * Header rows give a MenuSection, and all other rows give a MenuOption.
     */
    public Object getItem(int position) {
        if (isSectionPosition(position)) {
            return getSection(position);
        }

        return getOption(position);
    }

    /**
     * Returns the first section holding the option. Example in the default configuration: GUIDE is
     * at index 3 of the help section, whose header is at 9, so its position is 9 + 3 + 1 = 13.
     */
    public int getPosition(MenuOption option) {
        int sectionCount = sections.length;
        for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
            int optionPosition = sections[sectionIndex].getOptionPosition(option);
            if(optionPosition != MenuSection.OPTION_NOT_FOUND) {
                return getGlobalPosition(sectionIndex, optionPosition);
            }
        }

        return OPTION_NOT_IN_CONFIGURATION;
    }

    /**
     * Finds the last header at or before the position by scanning for the first later header.
     * Positions past the last header fall to the last section, with no upper bound check. Example:
     * with headers at 0, 6 and 9, position 7 gives section 1.
     */
    private int getSectionIndex(int diffPosition) {
        int[] sectionPositions = getSectionPositions();
        int currentSectionPosition;
        for (int i = 1; i < sectionPositions.length; i++) {
            currentSectionPosition = sectionPositions[i];
            if (diffPosition < currentSectionPosition) {
                return i - 1;
            }
        }

        return sectionPositions.length - 1;
    }

    /**
     * Subtracts the header row; position 7 in section 1, whose header is at 6, gives 0, the first
     * option.
     */
    private int getSectionLocalPosition(int sectionIndex, int diffPosition) {
        return diffPosition - getSectionPositions()[sectionIndex] - 1;
    }

    private int getGlobalPosition(int sectionIndex, int sectionLocalPosition) {
        return getSectionPositions()[sectionIndex] + sectionLocalPosition + 1;
    }

    /**
     * Each header sits one row after the end of the previous section: with 5, 2 and 4 options the
     * headers are at 0, 6 and 9. Slot 0 is written directly, so at least one section is required.
     */
    private int[] getSectionPositions() {
        if (_sectionPositions == null) {
            _sectionPositions = new int[getSectionCount()];
            _sectionPositions[0] = 0;
            for (int i = 1; i < _sectionPositions.length; i++) {
                MenuSection lastSection = sections[i - 1];
                _sectionPositions[i] = _sectionPositions[i - 1] + lastSection.getOptionCount() + 1;
            }
        }
        return _sectionPositions;
    }

    /**
     * Built from the auctions section, the default bidder section and the help section, in that
     * order.
     */
    public static MenuConfiguration getDefaultMenuConfiguration() {
        if (_defaultMenuConfiguration == null) {
            MenuSection[] defaultSections = new MenuSection[]{getAuctionsSection(), getDefaultBidderSection(), getHelpSection()};
            _defaultMenuConfiguration = new MenuConfiguration(defaultSections);
        }
        return _defaultMenuConfiguration;
    }

    private static MenuSection getDefaultBidderSection() {
        if (_defaultBidderSection == null) {
            MenuOption[] options = new MenuOption[]{MenuOption.AUTHENTICATION, MenuOption.CONFIGURATION_LIGHT};
            _defaultBidderSection = new MenuSection(R.string.bidder_section_title, options);
        }

        return _defaultBidderSection;
    }

    /**
     * Uses the same auctions and help sections as the default, with the bidder section swapped for
     * the authenticated bidder options.
     */
    public static MenuConfiguration getAuthenticatedBidderMenuConfiguration() {
        if (_authenticatedBidderMenuConfiguration == null) {
            MenuSection[] authenticatedBidderSections = new MenuSection[]{getAuctionsSection(), getAuthenticatedBidderSection(), getHelpSection()};
            _authenticatedBidderMenuConfiguration = new MenuConfiguration(authenticatedBidderSections);
        }
        return _authenticatedBidderMenuConfiguration;
    }

    private static MenuSection getAuthenticatedBidderSection() {
        if (_authenticatedBidderSection == null) {
            MenuOption[] options = new MenuOption[]{MenuOption.BIDDER_AUCTIONS, MenuOption.BIDDER_NOTIFICATIONS, MenuOption.WATCHLIST, MenuOption.SUBSCRIBED_SEARCHES, MenuOption.CONFIGURATION};
            _authenticatedBidderSection = new MenuSection(R.string.bidder_section_title, options);
        }

        return _authenticatedBidderSection;
    }

    private static MenuSection getAuctionsSection() {
        if (_auctionsSection == null) {
            MenuOption[] options = new MenuOption[]{MenuOption.HOME, MenuOption.CATEGORIES, MenuOption.ENDING_SOON, MenuOption.HIGHLIGHTED, MenuOption.RECENTLY_ADDED};
            _auctionsSection = new MenuSection(R.string.auctions_section_title, options);
        }
        return _auctionsSection;
    }

    private static MenuSection getHelpSection() {
        if (_helpSection == null) {
            MenuOption[] options = new MenuOption[]{MenuOption.AUCTION_HOUSES, MenuOption.SUPPORT, MenuOption.CONTACT_SUPPORT, MenuOption.GUIDE};
            _helpSection = new MenuSection(R.string.help_section_title, options);
        }
        return _helpSection;
    }
}
