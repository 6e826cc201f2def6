package se.sylemex.foundation;

import android.content.Context;
import android.content.res.Resources;

/**
 * Defines a set of transition animations, a cross-fade, horizontal slide or no animation.
 */
public enum APTransitionStyle {

    /**
     * Cross-fade both when opening the target Activity and when returning.
     */
    DEFAULT(
            R.anim.fade_in, R.anim.fade_out,        // current -> target
            R.anim.fade_in, R.anim.fade_out,        // target -> returning
            R.integer.fade_animation_duration, R.integer.fade_animation_duration
    ),
    /**
     * Opening the target Activity is not animated; when returning, the target Activity fades out.
     */
    DEFAULT_NO_TARGET_ANIMATION(
            0, 0,                                   // current -> target
            0, R.anim.fade_out,                     // target -> returning
            0, R.integer.fade_animation_duration
    ),
    /**
     * The target Activity is pushed from the right and the returning Activity is pushed in from the left.
     */
    PUSH(
            R.anim.slide_in_right, R.anim.slide_out_left,   // current -> target
            R.anim.slide_in_left, R.anim.slide_out_right,   // target -> returning
            R.integer.slide_animation_duration, R.integer.slide_animation_duration
    ),
    /**
     * Opening the target Activity is not animated and neither is closing the target Activity.
     */
    NONE(
            0, 0,
            0, 0,
            0, 0);

    /**
     * The animation fields are anim resource IDs. The duration fields hold integer resource IDs,
     * not milliseconds. Zero means none.
     */
    private int targetEnterAnimationID,
            targetExitAnimationID,
            returningEnterAnimationID,
            returningExitAnimationID,
            targetAnimationDurationID,
            returningAnimationDurationID;

    /**
     * Argument order: target enter, target exit, returning enter, returning exit, then the target
     * and returning duration resource IDs.
     */
    APTransitionStyle(int targetEnterAnimationID, int targetExitAnimationID, int returningEnterAnimationID,
                      int returningExitAnimationID, int targetAnimationDurationID, int returningAnimationDurationID) {
        this.targetEnterAnimationID = targetEnterAnimationID;
        this.targetExitAnimationID = targetExitAnimationID;
        this.returningEnterAnimationID = returningEnterAnimationID;
        this.returningExitAnimationID = returningExitAnimationID;
        this.targetAnimationDurationID = targetAnimationDurationID;
        this.returningAnimationDurationID = returningAnimationDurationID;
    }

    public int getTargetEnterAnimationID() {
        return targetEnterAnimationID;
    }

    public int getTargetExitAnimationID() {
        return targetExitAnimationID;
    }

    public int getReturningEnterAnimationID() {
        return returningEnterAnimationID;
    }

    public int getReturningExitAnimationID() {
        return returningExitAnimationID;
    }

    /**
     * Resolved from resources on each call, so the duration can vary by configuration.
     */
    public int getTargetAnimationDuration(Context context) {
        return getAnimationDuration(context, targetAnimationDurationID);
    }

    public int getReturningAnimationDuration(Context context) {
        return getAnimationDuration(context, returningAnimationDurationID);
    }

    /**
     * Zero returns 0 ms without a lookup because 0 is never a valid resource ID. This covers NONE
     * and the target side of DEFAULT_NO_TARGET_ANIMATION.
     */
    private int getAnimationDuration(Context context, int animationDurationID) {
        if (animationDurationID == 0)
            return 0;

        Resources resources = context.getResources();

        return resources.getInteger(animationDurationID);
    }
}
