package com.ti.education.nav.shinycommproxy.interfaces;

public interface IShinyCommProxyStatusListener<T> {
	// the type of the statuses this listener hears
	public Class<T> getStatusType();
	// a status came (available) or went
	public void statusChanged(final T status, final boolean available);
}
