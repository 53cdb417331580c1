/*
 * Maps fixed course names to login results so tests can reach each outcome. The four known names
 * give 1, -1, -2 or -3, and three names call DummyShinyClient's static exception helpers.
 * revalidate waits 100 ms and reports false, while logout always throws.
 */
package com.ti.education.nav.shinycommproxy.dummy;

import com.ti.education.shiny.client.dummy.DummyShinyClient;
import com.ti.education.shiny.service.ILoginV1;

/**
 * Dummy implementation of a Shiny login service. To be used only
 * for testing purposes, because it doesn't really perform login
 * operations to a Shiny server.
 */
class DummyShinyLoginService implements ILoginV1 {

	public DummyShinyLoginService(){
	}

	@Override
	public int login(final String course) {
	    // Stays 0 for any unmatched name, including null, since equals is called on the literals.
	    int res = 0;
	    if("ApprovedClass".equals(course)){
	        res = 1;
	    }else if ("SeatsNotAvailable".equals(course)){
	        res = -1;
	    }else if ("WrongUserCredentials".equals(course)){
	        res = -2;
	    }else if ("ClassNotAvailable".equals(course)){
	        res = -3;
	    }else if("NodeCommExceptionClass".equals(course)){
	        // If a helper returns without throwing, login returns 0.
	        DummyShinyClient.sendNodeCommException();
	    }else if("HessianRuntimeExceptionClass".equals(course)){
	        DummyShinyClient.sendHessianRuntimeException();
	    }else if("HessianConnectionExceptionClass".equals(course)){
	        DummyShinyClient.sendHessianConnectionException();
	    }

		return res;
	}

	@Override
	public boolean revalidate() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// The interrupt is swallowed and false is still returned.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void logout() {
	    throw new RuntimeException("Error logging out.");
	}
}
