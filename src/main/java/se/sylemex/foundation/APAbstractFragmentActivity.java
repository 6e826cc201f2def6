/*
 * Hosts fragments in an activity. It places an initial fragment, swaps a container's fragment
 * after clearing the back stack, and shows or dismisses one dialog tracked by a fixed tag.
 * Handler, context and liveness queries go to an APActivityExtension that exists from onCreate
 * until onDestroy.
 */
package se.sylemex.foundation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Acts as a convenience container for fragments.
 *
 * This container also provides the ContextExtension
 * (
 * {@link #getContext()}
 * and
 * {@link #getHandler()}
 * ).
 */
public abstract class APAbstractFragmentActivity extends AppCompatActivity
	implements IAPActivityExtension {

	/**
	 * presentDialogFragment and dismissDialogFragment both look up the current dialog under this
	 * one tag, so they keep track of at most one dialog at a time.
	 */
	private static final String DIALOG_FRAGMENT_TAG = "default_dialog";

	private APActivityExtension activityExtension;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityExtension = new APActivityExtension(this);
	}

	@Override
	public Handler getHandler() {
		return this.activityExtension.getHandler();
	}

	@Override
	public boolean isDead() {
		return this.activityExtension == null ||
				this.activityExtension.isDead();
	}

	@Override
	public Context getContext() {
		return this.activityExtension.getContext();
	}

	protected void addInitialFragment(int containerID, Fragment fragment) {
		FragmentManager manager = this.getSupportFragmentManager();
		// Skipping an occupied container keeps an existing fragment from being covered by a second
		// one.
		if (manager.findFragmentById(containerID) != null) {
			//There's already a fragment added to this view.
			return;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(containerID, fragment);
		transaction.commitNow(); //Make sure the fragment is added before returning.
	}

	protected void changeFragment(int containerID, Fragment fragment) {
		this.changeFragment(containerID, fragment, FragmentTransaction.TRANSIT_NONE);
	}

	protected void changeFragment(int containerID, Fragment fragment, int transit) {
		FragmentManager manager = this.getSupportFragmentManager();
		// Popping inclusively from the bottom empties the whole back stack.
		// notifyFragmentDestruction then gives each remaining APAbstractFragment a destroyHint,
		// which blocks its queued actions before the replace.
		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		APAbstractFragment.notifyFragmentDestruction(manager);

		FragmentTransaction targetTransaction = manager.beginTransaction();
		targetTransaction.replace(containerID, fragment);
		targetTransaction.setTransition(transit);
		// commit is asynchronous, so executePendingTransactions runs it now and the new fragment
		// is in place when the method returns.
		targetTransaction.commit();
		manager.executePendingTransactions();
	}

	protected void presentDialogFragment(DialogFragment dialogFragment) {
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// A dialog already shown under the tag is removed in the same transaction as the new one
		// is added. The transaction goes on the back stack, and show commits it.
		Fragment currentDialog = manager.findFragmentByTag(DIALOG_FRAGMENT_TAG);
		if (currentDialog != null) {
			transaction.remove(currentDialog);
		}
		transaction.addToBackStack(null);
		dialogFragment.show(transaction, DIALOG_FRAGMENT_TAG);
	}

	protected void dismissDialogFragment() {
		FragmentManager manager = this.getSupportFragmentManager();
		Fragment fragment = manager.findFragmentByTag(DIALOG_FRAGMENT_TAG);
		if (fragment == null) {
			return;
		}
		// A fragment under the tag that is not a DialogFragment is left in place.
		if (!(fragment instanceof DialogFragment)) {
			return;
		}
		((DialogFragment)fragment).dismiss();
	}

	protected boolean isBackStackClear() {
		FragmentManager manager = this.getSupportFragmentManager();
		// The stack is clear when no entries remain, for example right after changeFragment.
		int entryCount = manager.getBackStackEntryCount();
		return entryCount == 0;
	}

	@Override
	protected void onDestroy() {
		this.activityExtension.onDestroy();
		this.activityExtension = null;
		super.onDestroy();
	}
}
