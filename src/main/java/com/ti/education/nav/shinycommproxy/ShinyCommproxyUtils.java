package com.ti.education.nav.shinycommproxy;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public final class ShinyCommproxyUtils {

	// "host:port", group 1 the host name or IP, group 2 the port
	public static final Pattern HOST_LOCATION_PATTERN = Pattern.compile("\\s*([^\\s:/]+):(\\d{1,5})\\s*");

	private ShinyCommproxyUtils() {
		// make sure this class is not instantiated
		super();
	}

	// the IP address of the host, or the name itself when it can't be resolved
	public static String getIPAddressFromHostName(final String hostName) {
		try {
			return InetAddress.getByName(hostName).getHostAddress();
		} catch (UnknownHostException e) {
			return hostName;
		}
	}
}
