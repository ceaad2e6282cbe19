// Stand-in for the host application's logged-in user.
package com.eweaver.base.security.service.acegi;

public class EweaverUser {

	private final String username;

	public EweaverUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
