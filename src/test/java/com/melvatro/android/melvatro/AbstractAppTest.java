package com.melvatro.android.melvatro;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AuctionServer;

/**
 * Runs the app under Robolectric with the host's part (AndroidHost) against a fresh stand-in
 * server, which the setting api.server.url points the app at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJobIntentServiceRunner.class, qualifiers = "w400dp-h800dp-xhdpi")
public abstract class AbstractAppTest {
    protected AuctionServer server;

    @Before
    public void startServerAndHost() {
        server = new AuctionServer(0);
        server.start();
        System.setProperty("api.server.url", server.getBaseURL());
        AndroidHost.install();
    }

    @After
    public void stopServerAndHost() throws Exception {
        AndroidHost.uninstall();
        System.clearProperty("api.server.url");
        server.stop();
    }
}
