package unnamed;

import com.branotia.qg.util.SmtpProtocolException;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;

/**
 * <br/>One SMTP conversation with a mail relay on port 25.
 */
public class MailSession extends SocketConnection {

  public MailSession(String host) throws IOException {
    connect(host, 25);
    readReply(220);
    command("HELO " + InetAddress.getLocalHost().getHostName(), 250);
  }

  public final void setFrom(String address) throws IOException {
    command("MAIL FROM:<" + address + ">", 250);
  }

  public final void setTo(String address) throws IOException {
    command("RCPT TO:<" + address + ">", 250);
  }

  /**
   * <br/>Starts the message; the headers and text go to the returned stream.
   */
  public final PrintStream openStream() throws IOException {
    command("DATA", 354);
    return output;
  }

  /**
   * <br/>Ends the message, says QUIT and closes the connection.
   */
  public final void send() throws IOException {
    command("\r\n.", 250);
    command("QUIT", 221);
    disconnect();
  }

  public final void command(String line, int expected) throws IOException {
    output.print(line + "\r\n");
    output.flush();
    readReply(expected);
  }

  /**
   * <br/>Reads a reply, continuation lines included; unless its code is the expected one it
   * closes the connection and throws.
   */
  public final void readReply(int expected) throws IOException {
    String line;
    do {
      StringBuffer sb = new StringBuffer();
      for (int c = input.read(); c != '\n'; c = input.read()) {
        if (c == -1) {
          disconnect();
          throw new SmtpProtocolException("connection closed, expected " + expected);
        }
        sb.append((char) c);
      }
      line = sb.toString().trim();
    } while (line.length() > 3 && line.charAt(3) == '-');
    if (!line.startsWith(String.valueOf(expected))) {
      disconnect();
      throw new SmtpProtocolException(line);
    }
  }
}
