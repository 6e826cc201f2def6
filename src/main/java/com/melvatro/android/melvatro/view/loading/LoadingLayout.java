/*
 * Switches between a content view and a loading view, fading between them and blocking touches
 * while loading. Calls made before inflation completes are kept as a single pending Runnable,
 * where the latest call wins, and replayed in onFinishInflate. load shows the loading view;
 * encounteredError sets the message and can install a retry that unblocks touches; finishedLoading
 * fades back to the content. A finish that arrives during the enter fade is deferred until that
 * fade ends. The state is cleared only when the exit fade completes.
 */
package com.melvatro.android.melvatro.view.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melvatro.android.melvatro.R;

import se.sylemex.foundation.view.APTouchBlockingLayout;

public class LoadingLayout extends APTouchBlockingLayout {

	private int animationDuration;

	private boolean animating;
	private boolean pendingFinish;

	private Runnable pendingRunnable;

	private LoadingState state;

	private ILoadingView loadingView;
	private ILoadingRetryHandler retryHandler;

	private View loadingViewInternal;
	private View contentView;

	private String errorMessage;

	public LoadingLayout(Context context) {
		super(context);

		init(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context) {
		// The platform short animation time is used for both the enter fade and the exit fade.
		this.animationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		this.loadingViewInternal = findViewById(R.id.loading_layout_loading_view);

		if (this.loadingViewInternal == null) {
			throw new IllegalStateException("Found no loading view!");
		} else if (!(this.loadingViewInternal instanceof ILoadingView)) {
			throw new IllegalStateException("The loading view must be an instance of ILoadingView!");
		}

		int count = getChildCount();

		// The loading view must be provided, as well as a view representing the content.
		if (count != 2) {
			// Exactly two children are needed: the loading view found by ID, and whatever other
			// child is the content.
			throw new IllegalStateException("There should only be 2 children in a LoadingLayout!");
		}

		// Iterate through the children and find the content view.

		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);

			if (child != this.loadingViewInternal) {
				this.contentView = child;
				break;
			}

		}

		this.loadingView = (ILoadingView) this.loadingViewInternal;

		// Hide the loading view initially.
		this.loadingViewInternal.setVisibility(View.INVISIBLE);

		// Replays the last load or error request made before the views existed.
		executePendingState();
	}

	/**
	 * Only PREPARING, LOADING, ERROR and FATAL_ERROR are copied, without animation. A null state
	 * means the other layout is idle or has finished, so nothing happens.
	 */
	public void copyState(LoadingLayout other) {

		if (other == null) {
			return;
		}

		LoadingState state = other.state;

		if (state == null) {
			return;
		}

		switch (state) {

			case PREPARING:
			case LOADING:
				load(false, state);
				break;

			case ERROR:
			case FATAL_ERROR:
				encounteredError(other.retryHandler, state, other.errorMessage);
				break;

		}

	}

	public boolean isSetup() {
		return this.loadingViewInternal != null;
	}

	private boolean hasPendingState() {
		return this.pendingRunnable != null;
	}

	private void executePendingState() {
		if (!hasPendingState()) {
			return;
		}

		Runnable pendingRunnable = this.pendingRunnable;
		this.pendingRunnable = null;

		pendingRunnable.run();
	}

	public boolean isLoading() {
		// Visibility decides this, not state, so it stays true during the exit fade until
		// exitAnimationCompleted sets the loading view to GONE.
		return isSetup() && this.loadingViewInternal.getVisibility() == View.VISIBLE;
	}

	public void prepare() {
		load(false, LoadingState.PREPARING);
	}

	public void load() {
		load(false, LoadingState.LOADING);
	}

	public void load(final boolean animate) {
		load(animate, LoadingState.LOADING);
	}

	public void load(final boolean animate, final LoadingState state) {
		if (isLoading()) {
			// Ignoring PREPARING keeps prepare() from moving a running load backwards. Other
			// states only notify the view if they differ from the current one.
			if (state != LoadingState.PREPARING) {
				updateState(state);
			}
			return;
		}

		if (!isSetup()) {
			// Replaces any earlier pending request, so only the last call before inflation is
			// replayed.
			this.pendingRunnable = new Runnable() {
				@Override
				public void run() {
					load(animate, state);
				}
			};
			return;
		}

		this.state = state;

		beginLoad();

		this.loadingViewInternal.setVisibility(View.VISIBLE);

		// Either fade the loading view in over the content view, or switch directly.
		if (animate) {

			this.animating = true;

			// Starts fully transparent so it fades from 0 to 1 while the content fades from 1 to
			// 0.
			this.loadingViewInternal.setAlpha(0F);

			this.contentView.animate()
					.alpha(0F)
					.setDuration(this.animationDuration)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							enterAnimationCompleted();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							// Cancellation also counts as completion, so the animating flag and
							// any deferred finish are not stuck.
							enterAnimationCompleted();
						}
					});

			this.loadingViewInternal.animate()
					.alpha(1F)
					.setDuration(this.animationDuration)
					.setListener(null);

		} else {

			// Without animation the final alphas are set directly and animating stays false, so a
			// finish is never deferred.
			this.loadingViewInternal.setAlpha(1F);

			this.contentView.setAlpha(0F);
			this.contentView.setVisibility(View.INVISIBLE);

		}

	}

	private void enterAnimationCompleted() {
		this.contentView.setVisibility(View.INVISIBLE);

		this.animating = false;

		// Runs the finish that arrived during the enter fade, now that the content is hidden.
		if (this.pendingFinish) {
			this.pendingFinish = false;
			finishedLoading();
		}
	}

	private void beginLoad() {
		setBlockTouches(true);

		// A null state passed to load(boolean, LoadingState) falls back to LOADING.
		if (this.state == null) {
			this.state = LoadingState.LOADING;
		}

		this.loadingView.stateChanged(this.state);
	}

	private void retryLoad() {
		// Back to LOADING before the caller's retry, so touches are blocked again and the view
		// drops its click listener before work restarts.
		this.state = LoadingState.LOADING;

		beginLoad();

		if (this.retryHandler != null) {
			this.retryHandler.retry();
		}
	}

	public void finishedLoading() {

		// Also cancels a request queued before inflation, so finishing early leaves the layout
		// idle.
		this.pendingRunnable = null;

		if (!isLoading()) {
			return;
		}

		if (this.animating) {
			// Actual loading finished, but we need to wait for the enter animation to complete.
			this.pendingFinish = true;
			return;
		}

		// Cleared so that copyState on an idle layout cannot carry over stale error data. state
		// itself is cleared later, in exitAnimationCompleted.
		this.retryHandler = null;
		this.errorMessage = null;

		this.loadingView.stateChanged(LoadingState.FINISHED_LOADING);

		// The content was made INVISIBLE on entry and must be visible again before its alpha fades
		// back to 1.
		this.contentView.setVisibility(View.VISIBLE);

		// Fade out the loading view and fade in the content view.
		this.contentView.animate()
				.alpha(1F)
				.setDuration(this.animationDuration)
				.setListener(null);

		this.loadingViewInternal.animate()
				.alpha(0F)
				.setDuration(this.animationDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						exitAnimationCompleted();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						exitAnimationCompleted();
					}
				});

	}

	private void exitAnimationCompleted() {
		this.loadingViewInternal.setVisibility(View.GONE);

		setBlockTouches(false);

		// With state null, copyState from this layout does nothing, and the next load starts
		// fresh.
		this.state = null;
	}

	public void encounteredError(ILoadingRetryHandler retryHandler, String errorMessage) {
		encounteredError(retryHandler, LoadingState.ERROR, errorMessage);
	}

	public void encounteredFatalError(String errorMessage) {
		encounteredError(null, LoadingState.FATAL_ERROR, errorMessage);
	}

	private void encounteredError(final ILoadingRetryHandler retryHandler, final LoadingState state, final String errorMessage) {
		if (!isSetup()) {
			this.pendingRunnable = new Runnable() {
				@Override
				public void run() {
					encounteredError(retryHandler, state, errorMessage);
				}
			};
			return;
		}

		// Must come before load, because load notifies the view of the error state and the view
		// copies the message only at that moment.
		this.loadingView.setErrorMessage(errorMessage);

		if (!isLoading()) {
			// When loading was not already shown, load sends the error state itself, so the
			// updateState below finds it unchanged and does nothing.
			load(false, state);
		}

		this.retryHandler = retryHandler;
		this.errorMessage = errorMessage;

		if (retryHandler != null) {
			// Touches are unblocked so that taps can reach the loading view's retry listener.
			// Fatal errors pass null and stay blocked.
			setBlockTouches(false);

			// Wrapped so that a tap goes through retryLoad, which restores LOADING before calling
			// the caller's handler.
			this.loadingView.setRetryHandler(new ILoadingRetryHandler() {
				@Override
				public void retry() {
					retryLoad();
				}

			});
		}

		updateState(state);
	}

	private void updateState(LoadingState state) {
		// Skips duplicate notifications, for example ERROR followed by ERROR.
		if (this.state == state) {
			return;
		}

		this.loadingView.stateChanged(state);

		this.state = state;
	}

}
