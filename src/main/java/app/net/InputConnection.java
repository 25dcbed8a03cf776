/*
 * Adds an input stream to output-capable connections, so implementers such as SocketConnection
 * offer both directions.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface pour representer une connexion qui fournit aussi un InputStream.
 */
public interface InputConnection extends
		BaseConnection, OutputConnection
{

	InputStream openInputStream() throws IOException;
}
