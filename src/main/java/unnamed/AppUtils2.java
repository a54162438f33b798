package unnamed;

import com.branotia.qg.util.Delegate;
import com.branotia.qg.util.HTTPException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.VetoableChangeSupport;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class AppUtils2 implements QuoteConstants {
	public static final Font defaultFont = new Font("Dialog", Font.PLAIN, 10);
	public static final Color lightBackground = new Color(-3795834);
	public static final Color darkText = new Color(-11462514);

	public static final Color rolloverColor = new Color(-12799119);

	public static final Color highlightColor = new Color(13444646);
	public static final Color borderColor = new Color(-9872945);
	public static final Color linkColor = new Color(-3748146);

	public static final Color textColor = new Color(-12995983);

	public static final Toolkit toolkit = Toolkit.getDefaultToolkit();

	public static final Image deleteIcon = loadImage("delete.gif");
	public static final Image nullArrowIcon = loadImage("null_arrow.gif");
	public static final Image upArrowIcon = loadImage("haut_small.gif");

	public static final Image downArrowIcon = loadImage("bas_small.gif");
	public static final Image portfolioIcon = loadImage("portfolio.gif");
	public static final Image folderIcon = loadImage("mini_folder.gif");
	public static final Image openBookIcon = loadImage("open_book.gif");
	public static final Image closedBookIcon = loadImage("closed_book.gif");
	public static final Image helpItemIcon = loadImage("help_item.gif");

	public static final Perl5Compiler regexCompiler = new Perl5Compiler();

	public static final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance();
	public static final DecimalFormat percentFormat = (DecimalFormat) NumberFormat.getPercentInstance();
	public static final DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getInstance();

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static final Perl5Substitution emptyReplacement = new Perl5Substitution("", Perl5Substitution.INTERPOLATE_NONE);
	public static final Perl5Substitution spaceReplacement = new Perl5Substitution(" ", Perl5Substitution.INTERPOLATE_NONE);

	// regular expression patterns
	public static Perl5Pattern numericEntityPattern, htmlTagPattern, whitespacePattern;

	public static final Properties config = new Properties();

	public static boolean enabled = true;
	public static long timeoutMillis = 60000;

	public static File dataDir;
	public static File cacheDir;

	public static Applet applet;
	public static String proxyHost = null;
	public static int proxyPort = 80;

	public static boolean registered = false;
	public static int serverPort = 12369;

	public static final VetoableChangeSupport vetoSupport = new VetoableChangeSupport(Delegate.class);

	static {
		for (int i = 0; i < COLUMN_NAMES.length; i++) {
			COLUMN_VALUES[i] = URLEncoder.encode(COLUMN_NAMES[i]);
		}
		for (int i = 0; i < CURRENCY_NAMES.length; i++) {
			CURRENCY_VALUES[i] = URLEncoder.encode(CURRENCY_NAMES[i]);
		}
		try {
			numericEntityPattern = (Perl5Pattern) regexCompiler.compile("&#(\\d+);", Perl5Compiler.READ_ONLY_MASK);
			htmlTagPattern = (Perl5Pattern) regexCompiler.compile("<(/[^a]|[^/a])[^<>]*>|&\\w+;?", Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.SINGLELINE_MASK | Perl5Compiler.CASE_INSENSITIVE_MASK);
			whitespacePattern = (Perl5Pattern) regexCompiler.compile("[ \t]+", Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.SINGLELINE_MASK | Perl5Compiler.CASE_INSENSITIVE_MASK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		priceFormat.applyPattern("###,##0.00");
		numberFormat.applyPattern("###,##0");
		percentFormat.applyPattern("00%");
	}

	/**
	 * Splits the string at each occurrence of the given character. Empty
	 * elements are kept.
	 */
	public static final Vector split(String string, char c) {
		char[] chars = string.toCharArray();
		StringBuffer part = new StringBuffer();
		Vector parts = new Vector();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				parts.addElement(part.toString());
				part.setLength(0);
			} else {
				part.append(chars[i]);
			}
		}
		parts.addElement(part.toString());
		return parts;
	}

	/**
	 * Copies the HTTP and SOCKS proxy settings from the configuration into the
	 * system properties, or removes them when they are not set.
	 */
	public static final void applyProxySettings() {
		Properties props = System.getProperties();
		if ("true".equals(config.getProperty("proxySet")) && (proxyHost = config.getProperty("http.proxyHost")) != null && proxyHost.trim().length() > 0) {
			props.put("proxySet", "true");
			props.put("http.proxyHost", proxyHost);
			props.put("http.proxyPort", config.getProperty("http.proxyPort", "80"));
			try {
				proxyPort = Integer.parseInt(config.getProperty("http.proxyPort"));
			} catch (Exception e) {
				proxyPort = 80;
			}
		} else {
			props.remove("proxySet");
			props.remove("http.proxyHost");
			props.remove("http.proxyPort");
		}

		if ("true".equals(config.getProperty("socksProxySet"))) {
			props.put("socksProxySet", "true");
			props.put("socksProxyHost", config.getProperty("socksProxyHost", ""));
			props.put("socksProxyPort", config.getProperty("socksProxyPort", "1080"));
		} else {
			props.remove("socksProxySet");
			props.remove("socksProxyHost");
			props.remove("socksProxyPort");
		}
		System.setProperties(props);
	}

	/**
	 * Returns a String with all elements in the int array, separated by the
	 * tokens specified in the second char argument after each element except
	 * for the last, which has no token after it.
	 */
	public static final String joinInts(int[] ints, char token) {
		StringBuffer out = new StringBuffer();
		for (int index = 0; index < ints.length; index++) {
			out.append(ints[index]);
			out.append(token);
		}
		out.setLength(Math.max(0, out.length() - 1));
		return out.toString();
	}

	/**
	 * Strips html tags from the specified text, collapses runs of blanks to a
	 * single space, and converts numeric ("&#nnn;") entities to characters.
	 */
	public static final String htmlToText(String html) {

		Perl5Matcher matcher = new Perl5Matcher();

		// strip html tags
		String text = Util.substitute(matcher, htmlTagPattern,
				emptyReplacement, html, Util.SUBSTITUTE_ALL);

		// convert numeric html entity codes to characters
		text = AppUtils2.decodeNumericEntities(Util.substitute(
				matcher, whitespacePattern, spaceReplacement, text, Util.SUBSTITUTE_ALL));

		return text;
	}

	/**
	 * Sorts the Vector according to the compareTo() methods of its elements.
	 */
	public static void sortVector(Vector vec) {
		Object[] objs = new Object[vec.size()];
		vec.copyInto(objs);
		quickSort(objs, null, 0, objs.length - 1, true);
		for (int j = 0; j < objs.length; j++) {
			vec.setElementAt(objs[j], j);
		}
	}

	/**
	 * Sends the message to the given mail address, from that same address, via
	 * the given SMTP host. Returns true on success, false on failure.
	 */
	public static final boolean sendMail(String mailAddr, String message, String host, String xMailer) {
		PrintStream ps = null;
		try {

			MailSession s = new MailSession(host);
			s.setFrom(mailAddr);
			s.setTo(mailAddr);
			ps = s.openStream();
			ps.println("From: " + mailAddr);
			ps.println("To: " + mailAddr);
			ps.println("Subject: " + message);
			ps.println("X-Mailer: " + xMailer);
			ps.println();
			ps.println(message);
			s.send();
			return true;
		} catch (Exception e) {
			System.out.println(e);
		}
		return false;
	}

	/**
	 * Reads a string from the DataInputStream in the format below:
	 * 
	 * A single byte with the number of characters in the string, followed by
	 * one byte per character. A length of 0 yields null.
	 * 
	 * @param in
	 *            the open DataInputStream from which the bytes are to be read
	 */
	public static final String readString(DataInputStream in) throws IOException {
		byte length = in.readByte();
		if (length == 0) {
			return null;
		}
		char[] name = new char[length];
		for (int index = 0; index < length; index++) {
			name[index] = (char) in.readByte();
		}
		return new String(name);
	}

	/**
	 * Returns a hash code of the string. Strings of 16 or more characters are
	 * hashed on a sample of their characters only.
	 */
	public static final int hashString(String key) {
		int h = 0;
		int off = 0;
		char val[] = new char[key.length()];
		int len = key.length();
		key.getChars(0, key.length(), val, 0);
		if (len < 16) {
			for (int i = len; i > 0; i--) {
				h = (h * 37) + val[off++];
			}
		} else {
			// only sample some characters
			int skip = len / 8;
			for (int i = len; i > 0; i -= skip, off += skip) {
				h = (h * 39) + val[off];
			}
		}

		return h;
	}

	/**
	 * Compares as the pivot's compareTo does; a missing (null) pivot ranks below every value, where
	 * Reading.compareTo places a missing value.
	 */
	private static int rank(Comparable pivot, Object item) {
		return pivot != null ? pivot.compareTo(item) : item == null ? 0 : -1;
	}

	/**
	 * Sort the given array of Comparable objects using the Quick Sort method.
	 * This method is ~O(n*log(n)).
	 * 
	 * @param items
	 *            array of items to sort
	 * @param data
	 *            optional array whose elements are swapped along with items
	 * @param lowIndex
	 * @param highIndex
	 * @param asc
	 *            true for ascending order
	 */
	public static void quickSort(Object[] items, Object[] data, int lowIndex, int highIndex, boolean asc) {
		if (items.length <= 1) {
			return; // already sorted
		}

		int i = lowIndex;
		int j = highIndex;
		Comparable pivot = (Comparable) items[(lowIndex + highIndex) / 2];
		do {
			if (asc) {
				while (i < highIndex && (rank(pivot, items[i]) > 0)) {
					i++;
				}
				while (j > lowIndex && (rank(pivot, items[j]) < 0)) {
					j--;
				}
			} else {
				while (i < highIndex && (rank(pivot, items[i]) < 0)) {
					i++;
				}
				while (j > lowIndex && (rank(pivot, items[j]) > 0)) {
					j--;
				}
			}
			if (i < j) {
				Object quoteTemp = items[i];
				items[i] = items[j];
				items[j] = quoteTemp;
				if (data != null) {
					quoteTemp = data[i];
					data[i] = data[j];
					data[j] = quoteTemp;
				}
			}
			if (i <= j) {
				i++;
				j--;
			}
		} while (i <= j);

		if (lowIndex < j) {
			quickSort(items, data, lowIndex, j, asc);
		}
		if (i < highIndex) {
			quickSort(items, data, i, highIndex, asc);
		}
	}

	/**
	 * Returns a copy of <code>r</code> whose x or y is moved to the middle of
	 * the screen when it lies beyond four fifths of the screen width or height.
	 * 
	 * @param r
	 *            requested popup bounds
	 * @return adjusted copy of the bounds
	 */
	public static final Rectangle clampToScreen(final Rectangle r) {
		final Dimension screenSize = AppUtils2.toolkit.getScreenSize();
		final Rectangle result = new Rectangle(r.x, r.y, r.width, r.height);
		if (r.x > ((4 * screenSize.width) / 5)) {
			result.x = screenSize.width / 2;
		}
		if (r.y > ((4 * screenSize.height) / 5)) {
			result.y = screenSize.height / 2;
		}
		return result;
	}

	/**
	 * Returns a String containing the given milliseconds in hours:minutes:
	 * seconds format with leading zeros.
	 */
	public static final String formatDuration(long millis) {
		int seconds = (int) (millis / 1000);
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;
		return (hours < 10 ? "0" : "") + hours + ':' + (minutes < 10 ? "0" : "") + minutes + ':' + (secs < 10 ? "0" : "") + secs;
	}

	/**
	 * Returns true if the current Java VM is running in an <code>Applet</code>
	 * environment.
	 */
	public static final boolean hasApplet() {
		return applet != null;
	}

	/**
	 * Parses integers out of the specified string and places their values into
	 * the specified array. Any slots in the array for which no integer was
	 * found will be assigned the index value of that array element.
	 * 
	 * @param array
	 *            ints to fill
	 * @param value
	 *            string to parse
	 * @param delimiter
	 *            token to split on
	 */
	public static final void parseIntsInto(int[] array, String value, char delimiter) {
		StringTokenizer tok = new StringTokenizer(value, String.valueOf(delimiter));
		for (int i = 0; i < array.length; i++) {
			if (tok.hasMoreTokens()) {
				array[i] = Integer.parseInt(tok.nextToken());
			} else {
				array[i] = i;
			}
		}
	}

	/**
	 * Returns the integers in the string, separated by the given delimiter.
	 */
	public static final int[] parseInts(String value, char delimiter) {
		StringTokenizer tok = new StringTokenizer(value, String.valueOf(delimiter));
		int[] array = new int[tok.countTokens()];
		int index = 0;
		while (tok.hasMoreTokens()) {
			array[index] = Integer.parseInt(tok.nextToken());
			index++;
		}
		return array;
	}

	/**
	 * Opens an unbuffered InputStream using HTTP GET from the given URL, either
	 * through the applet's hosting server, through the configured proxy, or
	 * directly. The response headers are consumed before the stream is
	 * returned; a 3xx or 4xx answer throws an HTTPException with its code.
	 * 
	 * @param url
	 *            URL from which to open a stream using the GET method
	 * @param output
	 *            Observer for progress reports (not used here)
	 * @param httpHeaders
	 *            extra request headers as name/value pairs, or null
	 * @return opened, unbuffered, raw response Stream from the remote server
	 *         after all HTTP headers have been consumed
	 */
	public static final InputStream openHttpStream(URL url, Observer output, String[][] httpHeaders) throws Exception {
		String responseHeaders = null;
		Socket socket = null;
		try {
			InputStream in = null;
			final int port = url.getPort() == -1 ? 80 : url.getPort();
			final StringBuffer sb = new StringBuffer(512);
			if (applet != null) {

				// open network socket to this applet's hosting server
				socket = new Socket(applet.getCodeBase().getHost(), serverPort);

				// send with the full URL
				sb.append("GET " + url + " HTTP/1.1\r\n");
				sb.append("Host: " + url.getHost() + ":" + port + "\r\n");
			} else if (Boolean.getBoolean("proxySet")) {
				System.out.println("USING PROXY:" + proxyHost);

				// connect to proxy using hostname and port
				socket = new Socket(proxyHost, proxyPort);

				sb.append("GET " + url + " HTTP/1.1\r\n");
				sb.append("Host: " + proxyHost + ":" + proxyPort + "\r\n");
				if (Boolean.valueOf(config.getProperty("proxy.authSet", "false")).booleanValue() && config.containsKey("proxy.encodedProxyAuth")) {
					sb.append("Proxy-Authorization: Basic " + config.getProperty("proxy.encodedProxyAuth") + "\r\n");
				}
			} else {

				// connect directly using hostname and port
				socket = new Socket(url.getHost(), port);

				// send with just the file portion of the URL as in HTTP spec
				sb.append("GET " + url.getFile() + " HTTP/1.1\r\n");
				sb.append("Host: " + url.getHost() + ":" + port + "\r\n");
			}

			if (httpHeaders != null) {

				// append the extra request headers
				for (int headerIndex = 0; headerIndex < httpHeaders.length; headerIndex++) {
					sb.append(httpHeaders[headerIndex][0] + ": " + httpHeaders[headerIndex][1] + "\r\n");
				}
			}

			// finish header block
			sb.append("\r\n");

			socket.getOutputStream().write(sb.toString().getBytes());

			in = socket.getInputStream();
			// read the response headers up to the blank line that ends them
			sb.setLength(0);
			int lastChar = 0;
			while (lastChar != -1) {
				lastChar = in.read();
				switch (lastChar) {
				case -1:
					throw new EOFException();
				case '\n':
					final int len = sb.length() - 1;
					if (len >= 2 && (sb.charAt(len - 2) == '\r' && sb.charAt(len - 1) == '\n' && sb.charAt(len) == '\r' || sb.charAt(len) == '\n')) {
						sb.setLength(len - 2); // cut off final "\r\n\r\n"
						lastChar = -1; // break out of the loop
						continue;
					}
					break;
				default:
					break;
				}
				sb.append((char) lastChar);
			}

			responseHeaders = sb.toString();

			// first header has response code
			final int start;
			final int responseCode = Integer.parseInt(responseHeaders.substring((start = responseHeaders.indexOf(' ') + 1), start + 3));

			switch (responseCode) {
			case 200:
			case 100:
			case 101:

				break;

			// 2xx is success
			case 206:
			case 205:
			case 204:
			case 203:
			case 202:
			case 201:

			{
				System.out.println("reponse:" + responseCode);
				break;
			}
			// 4xx is client side problem
			case 406:
			case 405:
			case 404:
			case 403:
			case 402:
			case 401:
			case 400:

				// 3xx is redirection
			case 305:
			case 304:
			case 303:
			case 302:
			case 301:
			case 300:

			{
				// the page is not the data asked for
				System.out.println("reponse:" + responseCode);
				throw new HTTPException(responseHeaders, responseCode);
			}
			case 407: // proxy authentication required

			{
				throw new HTTPException(responseHeaders, 407);
			}
			default: {
				System.out.println("reponse:" + responseCode);
			}
			}
			return in;
		} catch (Exception e) {
			System.out.println("RESPONSE WAS:\n" + responseHeaders);
			System.out.println("byteArrayFromStream():" + e);
			if (socket != null) {
				socket.close();
			}
			throw e;
		}
	}

	/**
	 * Searches an array of objects that respond to equals() to see if one of
	 * them is equal to the specified object. If so, its element index is
	 * returned, otherwise -1 is returned.
	 * 
	 * @param array
	 *            collection of objects to search in
	 * @param key
	 *            object to search for
	 */
	public static int indexOfObject(Object[] array, Object key) {
		for (int index = 0; index < array.length; index++) {
			if (array[index].equals(key)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Returns the top window which the specified <code>Component</code> is
	 * attached.
	 * 
	 * @param component
	 *            component inside the frame
	 */
	public static final Frame getFrame(Component component) {

		// top of current component tree
		while (component.getParent() != null) {
			component = component.getParent();
		}

		return (Frame) component;
	}

	/**
	 * Returns the floating point value of the mixed fraction expressed in the
	 * String value.
	 */
	public static final float parseMixedFraction(String value) throws Exception {
		float wholepart = 0;
		float fractionalpart = 0;
		int index, slash, signIndex = 0;
		if ((index = value.indexOf('+')) != -1) {
			value = value.substring(1);
		} else if ((index = value.indexOf("- ")) != -1) {
			char negativeSign = '-';
			value = negativeSign + value.substring(2);
		}
		value = value.trim();
		index = value.indexOf(' ');
		slash = value.indexOf('/');
		if (index == -1) {
			fractionalpart = Float.valueOf(value.substring(0, slash)).floatValue();
		} else {
			wholepart = Float.valueOf(value.substring(0, index)).floatValue();
			fractionalpart = Float.valueOf((wholepart < 0 ? "-" : "") + value.substring(index + 1, slash)).floatValue();
		}

		return wholepart + fractionalpart / Integer.parseInt(value.substring(slash + 1));
	}

	/**
	 * Compute and format a Rational fraction, in 64ths, given its floating
	 * point equivalent.
	 */
	public static final String formatFraction(float value) {
		String signum;
		float remainder = Math.abs(value - ((int) value));
		if (remainder == 0 || remainder <= 1f / 64) {
			return "" + (int) value;
		}

		int numerator = (int) (remainder / (1d / 64));
		int denominator = 64;
		while (numerator % 2 == 0) {
			denominator /= 2;
			numerator /= 2;
		}

		// put the raw fraction together
		signum = (int) value == 0 ? (value < 0 ? "-" : "") : (int) value + " ";
		return signum + numerator + "/" + denominator;
	}

	/**
	 * Returns a String that replaces any "&#nnn;" numeric entity sequences in
	 * the given string with the character whose code is nnn.
	 */
	public static String decodeNumericEntities(String value) {
		// adjust for offset as the value changes due to substitution
		int originalLength, adjustment = 0;
		Perl5Matcher matcher = new Perl5Matcher();

		final PatternMatcherInput input = new PatternMatcherInput(value);
		while (matcher.contains(input, numericEntityPattern)) {
			MatchResult match = matcher.getMatch();
			originalLength = value.length();
			value = value.substring(0, match.beginOffset(0) - adjustment) + (char) Integer.parseInt(match.group(1)) + value.substring(match.endOffset(0) - adjustment);
			adjustment += originalLength - value.length();
		}
		return value;
	}

	/**
	 * Adds a Component to a GridBagLayout container with the specified
	 * geometry, internal padding and top,left,bottom,right insets.
	 */
	public static final void addGridComponent(final Container panel, final Component comp, final int x, final int y, final int width, final int height, final int fill, final int anchor, final double weightx, final double weighty,
			final int ipadx, final int ipady, final int top, final int left, final int bottom, final int right) {
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		c.gridheight = height;
		c.fill = fill;
		c.anchor = anchor;
		c.weightx = weightx;
		c.weighty = weighty;
		c.ipadx = ipadx;
		c.ipady = ipady;
		if ((top + left + bottom + right) > 0) {
			c.insets = new Insets(top, left, bottom, right);
		}
		((GridBagLayout) panel.getLayout()).setConstraints(comp, c);
		panel.add(comp);
	}

	public static final void addGridComponentDefaultPadding(final Container panel, final Component comp, final int x, final int y, final int width, final int height, final int fill, final int anchor, final double weightx, final double weighty, final int top,
			final int left, final int bottom, final int right) {
		AppUtils2.addGridComponent(panel, comp, x, y, width, height, fill, anchor, weightx, weighty, 0, 0, top, left, bottom, right);
	}

	/**
	 * Given a DbItem at timestamp "date", computes and stores the Var. % for
	 * that date based on the Last and Var. fields
	 */

	public static final void computeVariancePercent(final DbItem q, final long date) {
		float last = 0, var = 0;
		if (q.contains("Last")) {
			last = ((Reading) q.get("Last")).getNumber();
		}

		if (q.contains("Var.")) {
			var = ((Reading) q.get("Var.")).getNumber();
		}
		q.put("Var_%", new Float(last != 0 ? (((last + var) / last) - 1) * 100 : 0), date);
	}

	/**
	 * Returns the smallest timestamp of the given field over all items in the
	 * table, starting from init, or 0 if any item lacks the field.
	 * 
	 * @param table
	 * @param fieldName
	 * @param init
	 */
	public static final long minOfField(Hashtable table, String fieldName, long init) {
		long minimum = init;
		for (Enumeration elements = table.elements(); elements.hasMoreElements();) {
			DbItem q = (DbItem) elements.nextElement();
			if (q.contains(fieldName)) {
				minimum = Math.min(minimum, ((Reading) q.get(fieldName)).timestamp);
			} else {
				return 0;
			}
		}
		return minimum;
	}

	/**
	 * Returns the string without its last character.
	 */
	public static final String removeLastChar(final String value) {
		return value.substring(0, Math.max(value.length() - 1, 0));
	}

	/**
	 * Checks the registration key against the e-mail address and user name,
	 * and stores the result in <code>registered</code>.
	 */
	public static final boolean verifyRegKey(final String emailAddress, final String userName, String regKey) {
		final String regString = (emailAddress.trim().toLowerCase()) + " " + (userName.trim().toLowerCase()) + " " + (-2248418238452848963L);
		try {
			return registered = !(regKey.equals("")) && !(emailAddress.equals("")) && !(userName.equals("")) && (AppUtils2.hashString(regString) == Integer.parseInt(regKey.trim()));
		} catch (Exception e) {
			System.out.println("reg:" + e);
		}
		return false;
	}

	/**
	 * Verifies the registration stored in the configuration.
	 */
	public static final boolean isRegistered() {

		return AppUtils2.verifyRegKey(config.getProperty("user.e-mail", ""), config.getProperty("user.name", ""), config.getProperty("user.regkey", ""));

	}

	/**
	 * Centers the window on the screen.
	 */
	public static final void centerWindow(Window window) {
		Dimension screenSize = AppUtils2.toolkit.getScreenSize();
		Rectangle bounds = new Rectangle(window.getBounds());
		bounds.x = (int) Math.floor(((screenSize.width - bounds.width) / 2d));
		bounds.y = (int) Math.floor(((screenSize.height - bounds.height) / 2d));
		window.setBounds(bounds);
	}

	/**
	 * Returns the specified string with its first letter in each element
	 * capitalized, and the remaining letters decapitalized. Spaces, hyphens,
	 * slashes and underscores separate the elements and are preserved.
	 * 
	 * @param element
	 *            string to Title Case
	 * @return Title Case representation of the element
	 */
	public static final String toTitleCase(String element) {
		String title = "";
		StringTokenizer tok = new StringTokenizer(element, " -/_", true);
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			title += token.substring(0, 1).toUpperCase() + (token.length() > 1 ? token.substring(1).toLowerCase() : "");
		}
		return title.trim();
	}

	/**
	 * Reads the stream to its end, reporting progress to the observer, and
	 * closes it.
	 * 
	 * @param in
	 * @param output
	 * @param source
	 *            text appended to each progress message
	 * @return the bytes read
	 * @throws IOException
	 */
	public static final byte[] readStreamWithProgress(InputStream in, Observer output, String source) throws IOException {
		int total = 0, count = 0;
		byte[] allText = new byte[0];
		byte[] buffer = new byte[512];
		while ((count = in.read(buffer, allText.length, 512)) != -1) {

			// resize received text array, to append next buffer.
			allText = new byte[allText.length + count];
			System.arraycopy(buffer, 0, allText, 0, allText.length);
			buffer = new byte[allText.length + 512];
			System.arraycopy(allText, 0, buffer, 0, allText.length);

			total += count;
			if (output != null) {
				output.update(null, "read " + total + (" bytes") + source);
			}
		}

		in.close();
		return allText;
	}

	/**
	 * @param in
	 * @return the bytes read
	 * @throws IOException
	 */
	public static final byte[] readAllBytes(InputStream in) throws IOException {
		return readStreamWithProgress(in, null, null);
	}

	/**
	 * Downloads the content of the URL, reporting progress to the observer.
	 * 
	 * @param url
	 * @param output
	 * @return the bytes read
	 */

	public static final byte[] fetchUrl(URL url, Observer output) throws Exception {
		if (output != null) {
			output.update(null, "Contacting host...");
		}
		final InputStream in = AppUtils2.openHttpStream(url, output, QuoteConstants.FULL_HTTP_HEADERS);
		final byte[] data = readStreamWithProgress(in, output, " from " + url.getHost());
		if (output != null) {
			output.update(null, "");
		}
		return data;
	}

	/**
	 * @param imageName
	 *            file name in the /images/ resource folder
	 * @return the image, or null if it could not be loaded
	 */
	public static final Image loadImage(final String imageName) {
		try {
			return AppUtils2.toolkit.createImage(readAllBytes(Delegate.class.getResourceAsStream("/images/" + imageName)));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param string
	 * @param c
	 *            separator
	 * @return the parts of the string
	 */
	public static final String[] splitToArray(final String string, final char c) {
		final Vector s = AppUtils2.split(string, c);
		final String[] array = new String[s.size()];
		s.copyInto(array);
		return array;
	}

	/**
	 * @param string
	 *            URL-encoded string
	 * @return the decoded string
	 */
	public static final String urlDecode(final String string) {
		final StringBuffer cleaner = new StringBuffer(string.length());
		int i = 0;
		final int length = string.length();
		while (i < length) {
			char c = string.charAt(i++);
			switch (c) {
			case '+':
				c = ' ';
				break;
			case '%':
				// Hex
				final String sub = string.substring(i, i + 2);
				final int checkByte = Integer.parseInt(sub, 16);
				i += 2;
				c = (char) checkByte;
				break;
			}
			cleaner.append(c);
		}
		return new String(cleaner);
	}

}
