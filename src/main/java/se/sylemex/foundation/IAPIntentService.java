package se.sylemex.foundation;

/**
 * An intent service that also exposes its Service and the result-delivery keys.
 */
public interface IAPIntentService extends IAPService, IAPIntentServiceExtension {

    /**
     * Whether or not the service should be considered critical to the application.
     */
    boolean isCritical();
}
