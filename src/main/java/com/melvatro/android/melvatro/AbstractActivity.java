package com.melvatro.android.melvatro;

import se.sylemex.foundation.APAbstractActivity;

/**
 * Base of the app's activities that host no fragments.
 */
public abstract class AbstractActivity extends APAbstractActivity {
}
