/*
 * Adds an output stream to the basic connection contract, and InputConnection builds on it.
 */
package app.net;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface pour representer des connexions ayant un outputstream.
 */
public interface OutputConnection extends
		BaseConnection
{
	OutputStream openOutputStream() throws IOException;
}
