package se.sylemex.foundation;

/**
 * Adds a liveness check to the context extension for activities.
 */
public interface IAPActivityExtension extends IAPContextExtension {

    /**
     * Key for the enter animation.
     */
    public static final String ENTER_ANIMATION_KEY = "enter_animation";

    /**
     * Key for the exit animation.
     */
    public static final String EXIT_ANIMATION_KEY = "exit_animation";

    boolean isDead();
}
