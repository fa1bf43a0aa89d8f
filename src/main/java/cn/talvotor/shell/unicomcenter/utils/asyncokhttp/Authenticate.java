/*
 * Answers authentication challenges by resending the request with a Basic Authorization header
 * built from fixed credentials, and gives up when that same header was already sent.
 */
package cn.talvotor.shell.unicomcenter.utils.asyncokhttp;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class Authenticate implements Authenticator {

	@Override
	public Request authenticate(Route route, Response response) throws IOException {
		String credential = Credentials.basic("USERNAME", "PASSWORD");
		// Returning null ends the challenge, so a server that keeps rejecting these credentials
		// does not cause endless resends.
		if (credential.equals(response.request().header("Authorization"))) {
			return null;
		}
		return response.request().newBuilder().header("Authorization", credential).build();
	}

}
