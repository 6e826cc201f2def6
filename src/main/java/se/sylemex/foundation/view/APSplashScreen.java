package se.sylemex.foundation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import se.sylemex.foundation.R;

/**
 * A splash screen with API to show and dismiss it after a minimum time.
 *
 */
public final class APSplashScreen extends Dialog {
    /*
     * Statics.
     */

    private static final int DEFAULT_DISMISSAL_ANIMATION_ID = R.anim.fade_out_slow;

    /*
     * Instance
     */

    /** Listener. */
    private IAPSplashScreenListener listener;

    /** The dismissal animation to play when removing this splash screen. */
    private int dismissalAnimationID;

    /** The presentation timer that deals with the logic of minimum presentation time. */
    private final APPresentationTimer presentationTimer = new APPresentationTimer();

    /**
     * Private so instances come only from createSplashScreen, which also makes them non-cancelable
     * and sets the layout.
     */
    private APSplashScreen(Context context) {
        // A translucent platform theme with no title bar, so the window shows only the given
        // layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        // Goes through the setter so the default is held to the same greater-than-zero rule.
        setDismissalAnimationID(DEFAULT_DISMISSAL_ANIMATION_ID);
    }

    /**
     * Sets the listener notified of this splash screen's state changes.
     * 
     * @param newListener The listener to use.
     */
    public void setSplashScreenListener(IAPSplashScreenListener newListener) {
        this.listener = newListener;
    }

    /**
     * @return The listener currently used.
     */
    public IAPSplashScreenListener getSplashScreenListener() {
        return listener;
    }

    /**
     * Sets the dismissal animation ID to run when removing this splash screen. Must be greater than 0.
     * 
     * @param newDismissalAnimationID The dismissal animation ID to use.
     */
    public void setDismissalAnimationID(int newDismissalAnimationID) {
        if (newDismissalAnimationID <= 0) {
            throw new IllegalArgumentException("dismissalAnimationID cannot be <= 0!");
        }
        this.dismissalAnimationID = newDismissalAnimationID;
    }

    /**
     * @return The dismissal animation ID currently used.
     */
    public int getDismissalAnimationID() {
        return dismissalAnimationID;
    }

    /**
     * Present this splash screen for at least minimumTime miliseconds.
     * 
     * @param minimumTime Minimum time, in milliseconds.
     */
    public void present(long minimumTime) {
        // dismiss() does nothing unless isShowing() is already true, so this pairing needs time()
        // to have shown the dialog before it returns. The timer then holds removal until
        // minimumTime has passed.
        show(minimumTime);
        dismiss();
    }

    /**
     * Present and dismiss as soon as possible.
     */
    public void flash() {
        show();
        dismiss();
    }

    @Override
    public void show() {
        // INSTANT is the minimum time used for "as soon as possible", as flash() relies on.
        show(APPresentationTimer.INSTANT);
    }

    /**
     * Show this splash screen for at least minimumTime miliseconds. Use the method dismiss() to force dismissal.
     * 
     * @param minimumTime The minimum presentation time, in ms.
     */
    public void show(long minimumTime) {
        // Repeated calls while visible are ignored, so the minimum time is not restarted.
        if (isShowing()) {
            return;
        }

        presentationTimer.setMinimumPresentationTime(minimumTime);
        presentationTimer.time(new Runnable() {
            @Override
            public void run() {
                // Must call Dialog.show directly; this.show() is overridden and would go back
                // through the timer.
                APSplashScreen.super.show();
                notifyStateChange(APPresentationState.PRESENTED);
            }
        });
    }

    @Override
    public void dismiss() {
        dismiss(true);
    }
    

    public void dismiss(final boolean animated) {
        if (!isShowing()) {
            return;
        }
        
        // Removal is handed to the timer so it waits for any remaining minimum presentation time.
        presentationTimer.done(new Runnable() {
            @Override
            public void run() {
                remove(animated);
            }
        });
    }
    
    private void remove(boolean animated) {
        if (animated) {
            // Listeners get DISMISSING before the animation and DISMISSED only once it has ended.
            notifyStateChange(APPresentationState.DISMISSING);

            Animation anim = AnimationUtils.loadAnimation(getContext(), dismissalAnimationID);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dialog is dismissed only here so it stays on screen while the animation
                    // runs.
                    finalRemove();
                }
            });

            getView().startAnimation(anim);
        } else {
            finalRemove();
        }
    }
    
    private void finalRemove() {
        // Bypasses the overridden dismiss() so the isShowing check and timer are not entered
        // again.
        super.dismiss();
        notifyStateChange(APPresentationState.DISMISSED);
    }

    /**
     * @return The content view of this dialog.
     */
    private View getView() {
        // android.R.id.content is the frame holding the layout set through setContentView.
        return findViewById(android.R.id.content);
    }

    /**
     * Notifies the listener that the state has been changed.
     * 
     * @param presentationState The new presentation state.
     */
    private void notifyStateChange(APPresentationState presentationState) {
        if (listener != null) {
            listener.changedState(this, presentationState);
        }
    }

    /**
     * Creates a new, non-cancelable splash screen showing the given layout.
     * 
     * @param context The context the splash screen will exist in.
     * @param resourceId What view it should render.
     * @return The created instance.
     */
    public static APSplashScreen createSplashScreen(Context context, int resourceId) {
        APSplashScreen splash = new APSplashScreen(context);
        // The back key cannot close the splash screen.
        splash.setCancelable(false);
        splash.setContentView(resourceId);
        
        return splash;
    }
}
