package se.sylemex.foundation;

/**
 * Keys are prefixed with this interface's full name, e.g.
 * se.sylemex.foundation.IAPIntentServiceExtension.silent, so extras do not collide.
 */
public interface IAPIntentServiceExtension {

    /**
     * Key of a bundle in the Intent that started the service; the bundle is copied onto the result Intent delivered
     * back.
     */
    public static final String BUNDLE_KEY = IAPIntentServiceExtension.class.getName() + ".bundle";

    /**
     * Key used for making a service silent, do not deliver any broadcast from this service
     */
    public static final String SILENT_KEY = IAPIntentServiceExtension.class.getName() + ".silent";
}
