/*
 * Gives extension code access to the Android Service it belongs to.
 */
package se.sylemex.foundation;

import android.app.Service;

public interface IAPService {

    public Service getService();

}
