/*
 * This is the same wrapper for HTTPS URLs: an HttpsURLConnection reference, set only when the
 * opened connection is of that type, gates the method, response-code and disconnect calls. Unlike
 * the HTTP wrapper, no request method is set in the constructor, so the HttpURLConnection default
 * of GET applies until setRequestMethod is called. The fields are package-private, so classes in
 * app.net can reach the underlying connection directly.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnection implements Connection
{
	/**
	* Ce qui est reellement utilise dans toutes les methodes.
	*/
	URLConnection connection;
	
	/**
	* Regroupe quelques methodes de HttpURLConnection non disponibles dans URLConnection.
	*/
	HttpsURLConnection httpsConnection;

	/**
	 * Ouvre la connexion; les certificats et les noms d'hote sont verifies par la plateforme.
	 * @param i_url
	 * @param i_timeout
	 * @throws IOException
	 */
	
	public HttpsConnection(final String i_url, final int i_timeout) throws IOException
	{
		connection = new URL(i_url).openConnection();
		if (connection instanceof HttpsURLConnection)
		{
			httpsConnection = (HttpsURLConnection) connection;
		}
		connection.setDoInput(true);
	}
	/**
	 * Fermeture de la connexion
	 */
	@Override
	public void close()
	{
		if (httpsConnection != null)
		{
			httpsConnection.disconnect();
		}
	}

	/**
	* getDate return la date
	* @return la date
	*/
	@Override
	public long getDate()
	{
		return connection.getDate();
	}

	/**
	 * getResponseCode
	 * @return le code de reponse, 200 si la connexion n'est pas HTTPS
	 */
	@Override
	public int getResponseCode() throws IOException
	{
		if (httpsConnection != null)
		{
			return httpsConnection.getResponseCode();
		}
		return HttpURLConnection.HTTP_OK;
	}

	/**
	* openInputStream (voir les docs de InputStream)
	* @return inputStream
	* @throws IOException 
	*/
	@Override
	public InputStream openInputStream() throws IOException
	{
		return connection.getInputStream();
	}

	/**
	* openOutputStream (voir les docs de OutputStream)
	* @return outputStream
	* @throws IOException 
	*/
	@Override
	public OutputStream openOutputStream() throws IOException
	{
		// Output must be enabled before getOutputStream is called and before the connection is
		// made.
		connection.setDoOutput(true);
		return connection.getOutputStream();
	}

	/**
	* setRequest body (voir ceux de HttpURLConnection)
	* Sans effet si la connexion n'est pas HTTPS.
	* @param i_method la methode
	* @throws ProtocolException 
	*/
	@Override
	public void setRequestMethod(final String i_method) throws ProtocolException
	{
		if (httpsConnection != null)
		{
			httpsConnection.setRequestMethod(i_method);
		}
	}

	/**
	* setRequestProperty
	* @param i_key la clef de hashtable
	* @param i_entry l'element de hashtable
	*/
	@Override
	public void setRequestProperty(final String i_key, final String i_entry)
	{
		// Like enabling output, this must be called before any stream or the response code is
		// requested.
		connection.setRequestProperty(i_key, i_entry);
	}
}
