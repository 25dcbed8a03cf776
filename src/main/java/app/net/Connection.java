/*
 * Adds the HTTP parts to InputConnection: the request method and headers, then the response code
 * and date.
 */
package app.net;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * Interface pour representer une connexion HTTP ou HTTPS.
 */
public interface Connection extends
		InputConnection
{
	long getDate();

	int getResponseCode() throws IOException;

	void setRequestMethod(String method) throws ProtocolException;

	void setRequestProperty(String key, String value);
}
