/*
 * Shows a progress indicator, or an error message, inside a RelativeLayout, according to the state
 * its owner reports. Both child views are looked up after inflation and start hidden. A
 * recoverable error makes the whole view tappable, and a tap hands off to the retry handler stored
 * at that time.
 */
package com.melvatro.android.melvatro.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvatro.android.melvatro.R;

public class DefaultLoadingView extends RelativeLayout implements ILoadingView {

	private View progressIndicatingView;
	private TextView errorTextView;

	/**
	 * Stored separately from the TextView and copied into it only when an error state is shown, so
	 * it must be set before the state change.
	 */
	private String errorMessage;

	private ILoadingRetryHandler retryHandler;

	public DefaultLoadingView(Context context) {
		super(context);
	}

	public DefaultLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		progressIndicatingView = findViewById(R.id.loading_view_progress_indicating_view);
		errorTextView = (TextView) findViewById(R.id.loading_view_error_text_view);

		if (progressIndicatingView == null) {
			// Inflation fails fast if either required child ID is absent from the layout.
			throw new IllegalStateException("Found no progress indicating view!");
		} else if (errorTextView == null) {
			throw new IllegalStateException("Found no error text view!");
		}

		progressIndicatingView.setVisibility(View.INVISIBLE);
		errorTextView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	@Override
	public void stateChanged(LoadingState newState) {

		// FINISHED_LOADING has no case, so both children keep their current visibility while the
		// enclosing layout fades this view out.
		switch (newState) {

			case PREPARING:
				progressIndicatingView.setVisibility(View.INVISIBLE);
				errorTextView.setVisibility(View.INVISIBLE);
				break;

			case LOADING:
				// Clearing the listener and clickable flag stops taps during a load from starting
				// another retry.
				setOnClickListener(null);
				setClickable(false);
				progressIndicatingView.setVisibility(View.VISIBLE);
				errorTextView.setVisibility(View.INVISIBLE);
				break;

			case ERROR:
				// A recoverable error allows retrying by tapping; falls through to show the message.
				setOnClickListener(createOnClickListener());
			case FATAL_ERROR:
				errorTextView.setText(this.errorMessage);
				progressIndicatingView.setVisibility(View.INVISIBLE);
				errorTextView.setVisibility(View.VISIBLE);
				break;

		}

	}

	/**
	 * Each handler fires at most once. It is cleared before it runs, so further taps do nothing
	 * until a new one is set, also by the retry itself.
	 */
	private OnClickListener createOnClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				ILoadingRetryHandler handler = retryHandler;
				retryHandler = null;

				if (handler != null) {
					handler.retry();
				}
			}
		};
	}

	@Override
	public void setRetryHandler(ILoadingRetryHandler retryHandler) {
		this.retryHandler = retryHandler;
	}
}
