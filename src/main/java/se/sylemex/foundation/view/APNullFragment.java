/*
 * Shows an empty view filled with one background color taken from the fragment's arguments.
 * newInstance(int) stores the color under COLOR_KEY, onCreate reads it back, and onCreateView
 * paints the inflated layout with it. The color is therefore fixed before the view exists.
 */
package se.sylemex.foundation.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.sylemex.foundation.R;

/**
 * Fragment container for view needed only as placeholders and replaced later.
 */
public class APNullFragment extends Fragment {

    public static final String COLOR_KEY = "color";

    private int color;

    public static APNullFragment newInstance() {
        return new APNullFragment();
    }

    public static APNullFragment newInstance(int color) {
        APNullFragment fragment = new APNullFragment();

        // Keeping the color in the arguments bundle rather than a field lets it survive when the
        // framework recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putInt(COLOR_KEY, color);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        int transparent = ContextCompat.getColor(getContext(), android.R.color.transparent);
        // With no arguments, as from the no-argument factory, or no COLOR_KEY entry, the
        // background falls back to transparent.
        color = arguments != null ? arguments.getInt(COLOR_KEY, transparent) : transparent;
    }

    /**
     * Inflates the null fragment layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.null_fragment_layout, container, false);
        view.setBackgroundColor(color);
        return view;
    }
}
