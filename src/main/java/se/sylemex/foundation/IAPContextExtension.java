/*
 * Exposes the context and handler that an extension works with.
 */
package se.sylemex.foundation;

import android.content.Context;
import android.os.Handler;

public interface IAPContextExtension {

    public Context getContext();

    public Handler getHandler();
}
