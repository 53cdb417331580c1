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
	public DummyShinyCommproxyClient(String address, String applicationName, boolean useSSLforDispatcher, int timeoutRequestMillisConnectionMsecs, int timeoutRequestMillisDataMsecs, boolean tryKeepAliveConnection, boolean tryAutoReconnect)
	{
		super(address, applicationName,useSSLforDispatcher, timeoutRequestMillisConnectionMsecs, timeoutRequestMillisDataMsecs, tryKeepAliveConnection, tryAutoReconnect);
	}

	@Override
	protected ShinyClient createShinyClient(final String address, final boolean useSSLforDispatcher, final int timeoutRequestMillisConnectionMsecs, final int timeoutRequestMillisDataMsecs, final byte[] calConfXMLData, final boolean tryKeepAliveConnection, final boolean tryAutoreconnect, final String applicationName)
	{
		ShinyClient c = new DummyShinyClient(address, useSSLforDispatcher, timeoutRequestMillisConnectionMsecs,
				timeoutRequestMillisDataMsecs, calConfXMLData, tryKeepAliveConnection, tryAutoreconnect, applicationName);
		return c;
	}

    @Override
    public ILoginV1 createLoginService(final String uri) {
            return new DummyShinyLoginService();
    }

	@Override
	protected ISyncV1 createSyncService(String uri) {
		return new DummySyncService();
	}

	@Override
	protected IShinyEventDispatcher createEventDispatcherService(String uri) {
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
	    if(null != clientHandler){
	        this.clientHandler = clientHandler;
	    }
	}
}
