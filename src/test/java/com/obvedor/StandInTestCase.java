package com.obvedor;

import com.obvedor.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;

/** A test that begins behind the licence check with the stand-in server running. */
public abstract class StandInTestCase {

	protected StandInServer server;

	@Before
	public void startStandIn() throws Exception {
		server = SdkTestSupport.beginWithStandIn();
	}

	@After
	public void stopStandIn() {
		// Each test starts and stops its own server, so requests() holds only that test's
		// requests.
		server.stop();
	}
}
