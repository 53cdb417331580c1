package com.ti.education.nav.shinycommproxy.dummy;

import com.ti.education.shiny.service.ISyncV1;

import java.io.IOException;
import java.io.InputStream;

/**
 * Dummy implementation of a Shiny sync service. To be used only
 * for testing purposes, because it doesn't really send or receive
 * sync messages to a Shiny server.
 */
class DummySyncService implements ISyncV1 {

	@Deprecated
	public byte[] getFile(String filename) throws IOException {
		// Always returns an empty array, never null.
		return new byte[0];
	}

	@Override
	public void putFile(String path, String fileName, InputStream in) throws IOException {
	}

	/**
	 * Only pauses for 10 ms per call. An interruption ends the pause early and is printed.
	 */
	public void workMyQueue() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
