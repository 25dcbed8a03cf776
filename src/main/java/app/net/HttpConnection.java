/*
 * Wraps a URLConnection opened from a URL string behind the Connection interface. When the opened
 * connection is HTTP, a second reference to it as HttpURLConnection carries the HTTP-only calls:
 * request method, response code and disconnect. When that reference is absent, those calls do
 * nothing or fall back to a default. Callers set the method and request properties, optionally
 * write a body through openOutputStream, then read the response, and close only disconnects HTTP
 * connections.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public final class HttpConnection implements
		Connection
{

	/**
	 * Ce qui est reellement utilise dans toutes les methodes.
	 */
	private URLConnection connection;
	
	/**
	 * Regroupe quelques methodes de HttpURLConnection non disponibles dans URLConnection.
	 */
	private HttpURLConnection httpConnection;

	/**
	 * Le constructeur d'HttpConnection qui ouvre un URLConnection sur l'url donne.
	 * Une connexion HTTP est initialisee en GET.
	 * @param i_url L'url complet
	 * @param i_timeout Le timeout (non utilise)
	 * @throws IOException Quand l'ouverture de la connexion echoue
	 */
	public HttpConnection(final String i_url, final int i_timeout)
			throws IOException
	{
		// The URL is parsed and a connection object is created, but no network traffic happens
		// until a stream or the response code is requested.
		connection = new URL(i_url).openConnection();
		if (connection instanceof HttpURLConnection)
		{
			// Both fields point at the same object, and httpConnection stays null for non-HTTP
			// schemes, which is what the null checks below test.
			httpConnection = (HttpURLConnection) connection;
			httpConnection.setRequestMethod("GET");
		}
		connection.setDoInput(true);
	}

	/**
	 * Fermeture de la connexion
	 */
	@Override
	public final void close()
	{
		if (httpConnection != null)
		{
			httpConnection.disconnect();
		}
	}

	/**
	 * getDate
	 * @return la date
	 */
	@Override
	public final long getDate()
	{
		return connection.getDate();
	}

	/**
	 * @return le code de reponse, 200 si la connexion n'est pas HTTP
	 */
	@Override
	public final int getResponseCode() throws IOException
	{
		if (httpConnection != null)
		{
			return httpConnection.getResponseCode();
		}
		return HttpURLConnection.HTTP_OK;
	}

	/**
	 * openInputStream (voir les docs de InputStream)
	 * @return inputStream
	 * @throws IOException 
	 */
	@Override
	public final InputStream openInputStream() throws IOException
	{
		return connection.getInputStream();
	}

	/**
	 * openOutputStream (voir les docs de OutputStream)
	 * @return outputStream
	 * @throws IOException 
	 */
	@Override
	public final OutputStream openOutputStream() throws IOException
	{
		// Output must be enabled before getOutputStream, which otherwise throws. Enabling it after
		// the connection is made throws IllegalStateException, so call this before reading the
		// response.
		connection.setDoOutput(true);
		return connection.getOutputStream();
	}

	/**
	 * setRequest body (voir ceux de HttpURLConnection)
	 * Sans effet si la connexion n'est pas HTTP.
	 * @param i_method la methode
	 * @throws ProtocolException 
	 */
	@Override
	public final void setRequestMethod(final String i_method)
			throws ProtocolException
	{
		if (httpConnection != null) {
			httpConnection.setRequestMethod(i_method);
		}
	}

	/**
	 * setRequestProperty
	 * @param i_key la clef de hashtable
	 * @param i_entry l'element de hashtable
	 */
	@Override
	public final void setRequestProperty(final String i_key, final String i_entry)
	{		
		// This must be called before the connection is made, because URLConnection throws
		// IllegalStateException once it is connected.
		connection.setRequestProperty(i_key, i_entry);
	}
}
