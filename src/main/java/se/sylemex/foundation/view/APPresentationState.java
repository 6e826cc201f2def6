package se.sylemex.foundation.view;

/**
 * Two transition states, each paired with its final resting state.
 */
public enum APPresentationState {
    /**
     * View is in the transition from e.g. off screen to on screen.
     */
    PRESENTING,

    /**
     * View is in its final presented state.
     */
    PRESENTED,

    /**
     * View is in the transition from e.g. on screen to off screen.
     */
    DISMISSING,

    /**
     * View is in its final dismissed state.
     */
    DISMISSED
}
