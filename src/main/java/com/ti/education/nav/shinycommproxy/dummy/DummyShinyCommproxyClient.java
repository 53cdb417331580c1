/*
 * Replaces the superclass's collaborators with local dummies by overriding its factory methods.
 * createShinyClient builds a DummyShinyClient from the same settings. The login, sync and
 * event-dispatcher factories ignore their uri and return DummyShinyLoginService, DummySyncService
 * and DummyShinyEventDispatcher. setClientHandler keeps the previous handler when given null.
 */
package com.ti.education.nav.shinycommproxy.dummy;

import com.ti.education.nav.shinycommproxy.IClientHandler;
import com.ti.education.nav.shinycommproxy.ShinyCommproxyClient;
import com.ti.education.shiny.client.ShinyClient;
import com.ti.education.shiny.client.dummy.DummyShinyClient;
import com.ti.education.shiny.service.ILoginV1;
import com.ti.education.shiny.service.IShinyEventDispatcher;
import com.ti.education.shiny.service.ISyncV1;

/**
 * Dummy implementation of a Shiny communication proxy client. To be used only
 * for testing purposes, because it doesn't really send events to a Shiny server.
 */
public class DummyShinyCommproxyClient extends ShinyCommproxyClient
{
	public DummyShinyCommproxyClient(String host, String serviceframeworkName, boolean fileBasedDiscoveryHelperFlag, int pingOverallTimeOutMs, int pingTimeOutMs, boolean httpCompression, boolean gzipUse)
	{
		// The superclass takes host and serviceframeworkName first, while createShinyClient
		// receives serviceframeworkName last and gzipUse before httpCompression, so watch the
		// order when editing either call.
		super(host, serviceframeworkName,fileBasedDiscoveryHelperFlag, pingOverallTimeOutMs, pingTimeOutMs, httpCompression, gzipUse);
	}

	@Override
	protected ShinyClient createShinyClient(final String host, final boolean fileBasedDiscoveryHelperFlag, final int pingOverallTimeOutMs, final int pingTimeOutMs, final byte[] clientID, final boolean gzipUse, final boolean httpCompression, final String serviceframeworkName)
	{
		// Arguments pass straight through in this method's own parameter order; clientID comes
		// from the caller.
		return new DummyShinyClient(host, fileBasedDiscoveryHelperFlag, pingOverallTimeOutMs,
				pingTimeOutMs, clientID, gzipUse, httpCompression, serviceframeworkName);
	}

    @Override
    public ILoginV1 createLoginService(final String uri) {
            // A fresh instance on every call, so no login state is shared between calls.
            return new DummyShinyLoginService();
    }

	@Override
	protected ISyncV1 createSyncService(String uri) {
		return new DummySyncService();
	}

	@Override
	protected IShinyEventDispatcher createEventDispatcherService(String uri) {
		// Each new dispatcher starts its counter at zero: getNextEvent sleeps and returns null
		// twice, then throws on every later call.
		return new DummyShinyEventDispatcher();
	}
	/**
	 * Sets the client handler; a null handler is ignored.
	 *
	 * @param clientHandler
	 *
	 * @see com.ti.education.nav.shinycommproxy.ShinyCommproxyClient#setClientHandler(com.ti.education.nav.shinycommproxy.IClientHandler)
	 */
	@Override
	public void setClientHandler(final IClientHandler clientHandler) {
	    // A null argument leaves the field untouched, so an earlier handler stays in place.
	    if(null != clientHandler){
	        this.clientHandler = clientHandler;
	    }
	}
}
