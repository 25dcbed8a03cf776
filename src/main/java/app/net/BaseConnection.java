/*
 * A single close operation that may fail with an IOException.
 */
package app.net;

import java.io.IOException;

/**
 * Interface pour representer une connexion que l'on ferme.
 */
public interface BaseConnection
{
	void close() throws IOException;
}
