package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection implements
		InputConnection
{
	
	Socket socket;

	/*
	 * L'url a la forme scheme://host:port
	 */
	public SocketConnection(String url) throws IOException
	{
		int hostStart = url.indexOf("://") + 3;
		int portStart = url.lastIndexOf(":") + 1;
		String host = url.substring(hostStart, portStart-1);
		int port = Integer.parseInt(url.substring(portStart));
		socket = new Socket(host, port);
	}
	
	@Override
	public void close() throws IOException
	{
		// Closing the socket also closes both streams it returned.
		socket.close();
	}

	@Override
	public InputStream openInputStream() throws IOException
	{
		return socket.getInputStream();
	}

	@Override
	public OutputStream openOutputStream() throws IOException
	{
		return socket.getOutputStream();
	}

}
