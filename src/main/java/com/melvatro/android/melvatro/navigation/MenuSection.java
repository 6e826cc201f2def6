/*
 * Holds a menu section's title resource id and its ordered options, with index lookups that
 * MenuConfiguration uses to place options in the flat menu.
 */
package com.melvatro.android.melvatro.navigation;

public class MenuSection {
    public static final int OPTION_NOT_FOUND = -1;
    private final MenuOption[] options;
    private final int titleID;

    public MenuSection(int titleID, MenuOption[] options) {
        if (options == null) {
            throw new IllegalArgumentException("options cannot be null!");
        }
        this.titleID = titleID;
        this.options = options;
    }

    public int getTitleID() {
        return titleID;
    }

    public int getOptionCount() {
        return options.length;
    }

    /**
     * No bounds check, so an index outside 0 to count - 1 throws ArrayIndexOutOfBoundsException.
     */
    public MenuOption getOption(int index) {
        return options[index];
    }

    /**
     * Compares by identity, which is exact for enum constants, and returns the first match.
     */
    public int getOptionPosition(MenuOption option)  {
        int optionCount = options.length;
        for(int position = 0; position < optionCount; position++) {
            if(option == options[position]) {
                return position;
            }
        }

        return OPTION_NOT_FOUND;
    }
}
