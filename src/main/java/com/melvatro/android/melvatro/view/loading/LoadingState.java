/*
 * States reported to loading views, from preparation to finish or failure.
 */
package com.melvatro.android.melvatro.view.loading;

public enum LoadingState {
	PREPARING, LOADING, FINISHED_LOADING, ERROR, FATAL_ERROR
}
