package se.sylemex.foundation;

import android.support.v4.app.Fragment;

/**
 * Describes a child fragment and a container ID to which an instance of the child fragment should be attached.
 */
public class APChildFragmentDescriptor {

    private final int containerID;
    private final Fragment fragment;

    /**
     * The fragment is mandatory. containerID is stored unchecked, so it must name a container view
     * in the host layout.
     */
    public APChildFragmentDescriptor(int containerID, Fragment fragment) {
        if (fragment == null)
            throw new IllegalArgumentException("fragment cannot be null!");

        this.containerID = containerID;
        this.fragment = fragment;
    }

    public int getContainerID() {
        return containerID;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
