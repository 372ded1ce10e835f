/*
 * Callback that MarbilDownloader calls on the main thread with its result Bundle.
 */
package com.obvedor.navigator.marbilservice;

import android.os.Bundle;

public interface MarbilReceiver {
	public void onReceive(Bundle arg);
}
