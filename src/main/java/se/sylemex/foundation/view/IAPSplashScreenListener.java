package se.sylemex.foundation.view;

/**
 * Listening for a splash screen's state changes.
 * 
 */
public interface IAPSplashScreenListener {
    /**
     * Notifies that the state has been updated.
     * 
     * @param screen The splash screen that was changed.
     * @param presentationState The new presentation state for it.
     * 
     * @see APPresentationState
     */
    public void changedState(APSplashScreen screen, APPresentationState presentationState); 
}
