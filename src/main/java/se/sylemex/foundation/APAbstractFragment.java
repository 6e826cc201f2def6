package se.sylemex.foundation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

import se.sylemex.foundation.util.APActionQueue;
import se.sylemex.foundation.util.APCollectionUtilities;

/**
 * Base class for a {@link android.support.v4.app.Fragment} to inherit from.
 *
 * Also incorporates practical support for:
 * -# A main thread handler through IAPContextExtension.
 * -# State-dependent actions. See {@link #performStateDependantAction(Runnable)} and
 * {@link #performStateDependantAction(Runnable, long)}.
 * -# Child fragments (in views). See {@link #getChildren()}.
 * -# Convenience methods for stacking etc. fragments. See
 * {@link #stackFragment(Fragment)}, {@link #addFragment(Fragment)} and
 * {@link #removeFragment(Fragment)}.
 * -# Convenient access to implementation interfaces. See {@link #getListener(Class)}.
 * -# Transition hints. See {@link #transitionCompleted()}.
 */
public abstract class APAbstractFragment extends Fragment
		implements IAPContextExtension {

	/**
	 * Created in onCreate; destroyHint treats a null queue as not yet created.
	 */
	private APActionQueue actionQueue;
	private boolean pendingInstantTransition;
	/**
	 * True only when the fragment was added with an animated transition; cleared only by
	 * externalTransitionCompletionHint.
	 */
	private boolean pendingTransition;
	private boolean initializedChildren;
	private Handler _handler;
	private Fragment stackedFragment;

	/**
	 * Defaults to instant, so transitionCompleted fires in the first onStart unless willTransition
	 * resets the flag before the fragment starts.
	 */
	protected APAbstractFragment() {
		this.setInstantTransition(true);
	}

	/**
	 * Indicates whether the fragment was created with instantaneous
	 * transition. Only applicable to fragments that implement the lifecycle
	 * rules of APAbstractFragment (e.g. are sub-classes).
	 *
	 * @return True if instantaneous adding transition was applied.
	 */
	public boolean hasInstantTransition() {
		return this.pendingInstantTransition;
	}

	/**
	 * Sets the instant transition flag (hinting at whether the fragment was
	 * added with instantaneous transition).
	 *
	 * @param instantTransition True if instantaneous add.
	 */
	public void setInstantTransition(boolean instantTransition) {
		// The two flags always start as opposites; onStart later clears the instant flag, so both
		// can end up false.
		this.pendingInstantTransition = instantTransition;
		this.pendingTransition = !instantTransition;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.actionQueue = new APActionQueue(true);
		this.initializeChildren();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs at most once. The flag is cleared after the callback, so hasInstantTransition is
		// still true inside transitionCompleted.
		if (this.pendingInstantTransition) {
			this.transitionCompleted();
			this.pendingInstantTransition = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		this.actionQueue.resume();
		// Set by stackFragment; the next resume counts as returning from it, and the reference is
		// dropped so returnedFromFragment runs once per stack.
		if (this.stackedFragment != null) {
			this.returnedFromFragment(this.stackedFragment);
			this.stackedFragment = null;
		}
	}

	/**
	 * Performs an action dependant on the state of the fragment. Actions
	 * will be cached and perform if and when the fragment enters a resumed
	 * state.
	 *
	 * @param action Action to perform.
	 */
	protected void performStateDependantAction(Runnable action) {
		// A dead fragment drops the action instead of queueing it.
		if (this.isDead()) {
			return;
		}
		this.actionQueue.perform(action);
	}

	/**
	 * Performs a state dependant action after a delay. Once the delay has
	 * passed, the action is dispatched just like actions sent with
	 * performStateDependantAction(...).
	 *
	 * @param action Action to perform.
	 * @param delayMillis Delay in milliseconds.
	 * @see #performStateDependantAction(Runnable)
	 */
	protected void performStateDependantAction(final Runnable action, long delayMillis) {
		if (this.isDead()) {
			return;
		}
		// Liveness is checked again when the delay expires, since the posted runnable goes through
		// the undelayed overload.
		this.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				performStateDependantAction(action);
			}
		}, delayMillis);
	}

	/**
	 * Initializes child views, if present.
	 *
	 * @see #getChildren()
	 * @see #getChild(Class)
	 * @see #getChild(int, Class)
	 */
	private void initializeChildren() {
		// Null skips child setup, and initializedChildren stays false so destroyHint does not walk
		// the child fragment manager.
		APChildFragmentDescriptor[] descriptors = this.getChildren();
		if (descriptors == null) {
			return;
		}
		this.initializedChildren = true;
		FragmentManager fragmentManager = this.getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (APChildFragmentDescriptor descriptor : descriptors) {
			int containerID = descriptor.getContainerID();
			// Occupied containers are left alone so children restored after recreation are not
			// replaced by new instances.
			if (fragmentManager.findFragmentById(containerID) != null) {
				continue; //The container already holds a fragment.
			}
			Fragment fragment = descriptor.getFragment();
			transaction.replace(containerID, fragment);
		}
		// commitNow makes the children findable through getChild as soon as onCreate returns.
		transaction.commitNow();
	}

	/**
	 * Returns a child fragment
	 * @param containerID ID of the child container.
	 * @param type Expected child type.
	 * @param <T> Expected child type.
	 * @return Child if correct type; null otherwise.
	 * @see #getChildren()
	 */
	protected <T> T getChild(int containerID, Class<T> type) {
		FragmentManager customChildFragmentManager = this.getChildFragmentManager();
		Fragment child = customChildFragmentManager.findFragmentById(containerID);
		if (child == null) {
			return null;
		}
		// A type mismatch returns null rather than throwing ClassCastException.
		if (!type.isAssignableFrom(child.getClass())) {
			return null;
		}
		//noinspection unchecked
		return (T)child;
	}

	/**
	 * Returns the first child of the given type in the child manager's list order; null slots are
	 * skipped.
	 */
	protected <T> T getChild(Class<T> type) {
		FragmentManager fragmentManager = this.getChildFragmentManager();
		List<Fragment> childFragments = fragmentManager.getFragments();
		if (!APCollectionUtilities.hasContent(childFragments)) {
			return null;
		}
		for (Fragment child : childFragments) {
			if (child == null) {
				continue;
			}
			if (!type.isAssignableFrom(child.getClass())) {
				continue;
			}
			//noinspection unchecked
			return (T)child;
		}
		return null;
	}

	/**
	 * Describes child containers and their corresponding child fragments.
	 * Actual use of this functionality is optional.
	 *
	 * Child fragments are accessed through
	 * {@link #getChild(Class)} and
	 * {@link #getChild(int, Class)}.
	 *
	 * @return A list of child fragment descriptors; null if n/a.
	 */
	protected APChildFragmentDescriptor[] getChildren() {
		return null;
	}

	public void stackFragment(Fragment fragment) {
		this.stackFragment(fragment, APTransitionStyle.DEFAULT);
	}

	/**
	 * Convenience method for cleanly stacking a fragment in the parent fragment
	 * manager, keeping the current fragment in the back stack.
	 *
	 * @param fragment Fragment to push.
	 * @param transitionStyle Custom transition style.
	 */
	public void stackFragment(Fragment fragment, APTransitionStyle transitionStyle) {
		// Without an activity this is a no-op, and stackedFragment is left unchanged.
		FragmentActivity activity = this.getActivity();
		if (activity == null) {
			return;
		}
		// Remembered so onResume can call returnedFromFragment when this fragment comes back.
		this.stackedFragment = fragment;
		//Indicate that the stacked fragment is going to be transitioned, and how.
		this.willTransition(fragment, transitionStyle);
		//Use the parent activity's fragment manager.
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ta = fm.beginTransaction();
		ta.setCustomAnimations(transitionStyle.getTargetEnterAnimationID(), transitionStyle.getTargetExitAnimationID(),
				transitionStyle.getReturningEnterAnimationID(), transitionStyle.getReturningExitAnimationID());
		// Replaces the container this fragment occupies; the back stack entry restores this
		// fragment on pop.
		ta.replace(this.getId(), fragment);
		ta.addToBackStack(null);
		ta.commit();
		// Executed immediately so the target has started before its delayed completion is
		// scheduled.
		fm.executePendingTransactions();
		//Indicate that the transition to the stacked fragment is completed after the animation.
		this.transition(fragment, transitionStyle);
	}

	protected void addFragment(Fragment fragment) {
		this.addFragment(fragment, (String)null);
	}

	protected void addFragment(Fragment fragment, String tag) {
		this.addFragment(fragment, APTransitionStyle.NONE, tag);
	}

	protected void addFragment(Fragment fragment, APTransitionStyle transitionStyle) {
		this.addFragment(fragment, transitionStyle, null);
	}

	/**
	 * Adds into the same container in the activity's fragment manager without a back stack entry,
	 * so only enter and exit animations apply.
	 */
	protected void addFragment(Fragment fragment, APTransitionStyle transitionStyle, String tag) {
		this.willTransition(fragment, transitionStyle);
		FragmentTransaction ta = this.beginTransaction();
		ta.setCustomAnimations(transitionStyle.getTargetEnterAnimationID(), transitionStyle.getTargetExitAnimationID());
		if (tag != null) {
			ta.add(this.getId(), fragment, tag);
		}
		else {
			ta.add(this.getId(), fragment);
		}
		ta.commitNow();
		//Indicate that the transition to the added fragment is completed after the animation.
		this.transition(fragment, transitionStyle);
	}

	/**
	 * Only APAbstractFragment targets get the hint; a zero animation duration marks the target as
	 * instant.
	 */
	private void willTransition(Fragment fragment, APTransitionStyle transitionStyle) {
		if (!(fragment instanceof APAbstractFragment)) {
			return;
		}
		APAbstractFragment apfragment = (APAbstractFragment)fragment;
		int animDuration = transitionStyle.getTargetAnimationDuration(this.getActivity());
		apfragment.setInstantTransition(animDuration == 0);
	}

	private void transition(Fragment fragment, APTransitionStyle transitionStyle) {
		if (!(fragment instanceof APAbstractFragment)) {
			return;
		}
		final APAbstractFragment apfragment = (APAbstractFragment)fragment;
		int animDuration = transitionStyle.getTargetAnimationDuration(this.getActivity());
		if (animDuration == 0) { //No animation; the transition is completed in onStart().
			return;
		}
		// Completion is posted after the animation duration, then routed through the target's
		// action queue so it waits until the target is resumed.
		this.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (apfragment.isDead()) {
					return; //Invalid.
				}
				apfragment.performStateDependantAction(new Runnable() {
					@Override
					public void run() {
						apfragment.transitionCompleted(); //Called once the animation duration has passed.
					}
				});
			}
		}, animDuration);
	}

	/**
	 * Indicates whether this fragment view is listening for transition events
	 * or not.
	 *
	 * @return True if transition callback will be fired.
	 */
	public boolean hasPendingTransition() {
		return this.pendingTransition;
	}

	/**
	 * Call this manually to have {@link #transitionCompleted()} performed
	 * (state dependantly) at this point.
	 */
	public void externalTransitionCompletionHint() {
		// Cleared first, so hasPendingTransition turns false even if the fragment is dead and the
		// action is dropped.
		this.pendingTransition = false;
		this.performStateDependantAction(new Runnable() {
			@Override
			public void run() {
				transitionCompleted();
			}
		});
	}

	/**
	 * Callback executed when the transition to this fragment has been completed.
	 *
	 * Depending on how the transition was to take place, transitionCompleted()
	 * may be called either in onStart (instant transition), once the
	 * animation duration has passed, or by calling
	 * {@link #externalTransitionCompletionHint()}.
	 *
	 */
	protected void transitionCompleted() {
		//Override as desired...
	}

	/**
	 * Convenience method for removing a fragment and returning.
	 * @param fragment Fragment to remove.
	 */
	protected void removeFragment(Fragment fragment) {
		// This overload applies no custom animations.
		this.removeFragment(fragment, this.beginTransaction());
	}

	/**
	 * Offers a transition (typically for a return), to use when removing the
	 * child fragment.
	 *
	 * @param fragment Fragment to remove.
	 * @param transitionStyle Used to specify a<i>returning</i> transition style.
	 */
	protected void removeFragment(Fragment fragment, APTransitionStyle transitionStyle) {
		FragmentTransaction ta = this.beginTransaction();
		ta.setCustomAnimations(transitionStyle.getReturningEnterAnimationID(), transitionStyle.getReturningExitAnimationID());
		this.removeFragment(fragment, ta);
	}

	private void removeFragment(Fragment fragment, FragmentTransaction transaction) {
		transaction.remove(fragment);
		// commitNow removes the fragment before this returns.
		transaction.commitNow();
	}

	protected FragmentTransaction beginTransaction() {
		// Precondition: the fragment is attached, because the activity is used without a null
		// check.
		FragmentActivity activity = this.getActivity();
		return activity.getSupportFragmentManager().beginTransaction();
	}

	/**
	 * Pops a stacked fragment from the parent frament manager. Applicable only
	 * when using {@link #stackFragment(Fragment)}.
	 */
	protected void popFragment() {
		FragmentActivity activity = this.getActivity();
		// Same precondition. Pops the newest activity back stack entry, which undoes the last
		// stackFragment.
		activity.getSupportFragmentManager().popBackStack();
	}

	@Override
	public Handler getHandler() {
		// Created lazily on the main looper, so posted runnables run on the UI thread whatever
		// thread posts them.
		if (this._handler == null) {
			this._handler = new Handler(Looper.getMainLooper());
		}
		return this._handler;
	}

	protected void returnedFromFragment(Fragment fragment) {
		//Override to perform action when returning from a stacked fragment.
	}

	protected <T> T getListener(Class<T> type) {
		return getListener(this, type);
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, the queue holds actions until the next onResume.
		this.actionQueue.pause();
	}

	/**
	 * Prepares fragments for destruction. Once this is called, queued
	 * state dependant actions are blocked.
	 */
	public void destroyHint() {
		if (this.actionQueue == null) {
			return;
		}
		// Children are hinted before this queue is blocked, and notifyFragmentDestruction passes
		// the hint further down the fragment tree.
		if (this.initializedChildren) {
			APAbstractFragment.notifyFragmentDestruction(this.getChildFragmentManager());
		}
		this.actionQueue.block();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Actions still queued at destroy are discarded.
		this.actionQueue.clear();
	}

	/**
	 * Indicates whether the fragment is no longer viable for enqueuing dispatch, etc.
	 *
	 * @return True if the fragment is dead; false otherwise.
	 */
	public boolean isDead() {
		//Dead if either the fragment is detached or it has no parent activity.
		return this.isDetached() ||
				this.getActivity() == null;
	}

	/**
	 * Calls destroyHint on every APAbstractFragment in the manager; other fragments and null slots
	 * are skipped.
	 */
	public static void notifyFragmentDestruction(FragmentManager fragmentManager) {
		List<Fragment> fragments = fragmentManager.getFragments();
		if (!APCollectionUtilities.hasContent(fragments)) {
			return;
		}
		for (Fragment fragment : fragments) {
			if (fragment == null) {
				continue;
			}
			if (!(fragment instanceof APAbstractFragment)) {
				continue;
			}
			((APAbstractFragment)fragment).destroyHint();
		}
	}

	/**
	 * Lookup order is the parent fragment, then the activity, then fragments sharing this
	 * container in the activity's manager. There is no result without an activity.
	 */
	public static <T> T getListener(Fragment fragment, Class<T> type) {
		Fragment parentFragment = fragment.getParentFragment();
		if (parentFragment != null && type.isAssignableFrom(parentFragment.getClass())) {
			//noinspection unchecked
			return (T)parentFragment;
		}
		FragmentActivity activity = fragment.getActivity();
		if (activity == null) {
			return null;
		}
		if (type.isAssignableFrom(activity.getClass())) {
			//noinspection unchecked
			return (T)activity;
		}
		//Look for the last matching fragment in the same container.
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		// The caller itself can match if its own class is assignable to type.
		int containerID = fragment.getId();
		T instance = null;
		// The last match wins, so the latest listed fragment in the container is returned.
		for (Fragment f : fragments) {
			if (f == null || f.getId() != containerID) {
				continue;
			}
			if (type.isAssignableFrom(f.getClass())) {
				//noinspection unchecked
				instance = (T)f;
			}
		}
		if (instance != null) {
			return instance;
		}
		return null;
	}
}
