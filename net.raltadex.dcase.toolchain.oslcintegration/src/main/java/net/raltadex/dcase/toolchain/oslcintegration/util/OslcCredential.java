package net.raltadex.dcase.toolchain.oslcintegration.util;

import java.io.Serializable;

/**
 * The form login of a service provider: authentication URL ("" for the provider's own), user and password.
 */
public class OslcCredential implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String authenticationUrl;
	private final String user;
	private final String password;

	public OslcCredential(String authenticationUrl, String user, String password) {
		this.authenticationUrl = authenticationUrl;
		this.user = user;
		this.password = password;
	}

	public String getAuthenticationUrl() {
		return authenticationUrl;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
