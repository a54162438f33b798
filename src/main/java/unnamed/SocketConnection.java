package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * <br/>Manages a socket connection and its streams.
 */
public class SocketConnection{

  public InputStream input;

  public PrintStream  output;

  public Socket       socket;

  public SocketConnection(){
  }

  /**
   * <br/>Closes the socket, if one is open.
   */
  public void disconnect ()
                   throws IOException
  {
    // With no open socket this does nothing, so it may be called more than once.
    if ( socket == null )
      return;

    socket.close();
    // The streams are cleared along with the socket and stay null until the next connect.
    socket = null;
    input  = null;
    output = null;
  }

  /**
   * <br/>Opens a socket to the given address and port, closing any previous one.
   * @throws UnknownHostException if the host cannot be resolved.
   * @throws IOException if the connection cannot be opened.
   */
  public final void connect ( String address, int port )
                      throws IOException, UnknownHostException
  {
    if ( socket != null )
      disconnect();

    socket = createSocket ( address, port );
    // Autoflush is on, so each println is pushed through the buffer to the socket.
    output = new PrintStream( new BufferedOutputStream( socket.getOutputStream() ), true );
    input  = new BufferedInputStream( socket.getInputStream() );
  }

  public final Socket createSocket ( String address, int port )
                           throws IOException, UnknownHostException
  {
    return new Socket( address, port );
  }
}
