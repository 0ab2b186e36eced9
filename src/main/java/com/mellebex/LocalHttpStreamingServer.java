/*
 * Runs a minimal HTTP server on localhost port 5678 that serves one file, decrypted through
 * EncFileUtil, to a media player. start schedules run on a single-thread executor that loops on
 * accept, and each connection goes to mNormalPool, where processRequest reads the request head,
 * parses it with decodeHeader and answers 200, or 206 when a Range header is present, before
 * streaming from the requested byte. The file is the one last given to setMovieFile, opened anew
 * per connection whatever path the request names; stop clears isRunning and closes the socket to
 * end the loop.
 */
package com.mellebex;

import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.threadfactory.ThreadPoolProxy;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalHttpStreamingServer implements Runnable {
	private static final String TAG = LocalHttpStreamingServer.class
			.getSimpleName();

	private int port = 5678;
	private boolean isRunning = false;
	private ServerSocket socket;

	private File mMovieFile;

	private ExecutorService mThreadPoll = Executors.newSingleThreadExecutor();// 负责接收请求线程
	private ThreadPoolProxy mNormalPool = new ThreadPoolProxy(2, 6, 3000L);// 负责处理请求线程

	public void setMovieFile(File file) {
		mMovieFile = file;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Returns the base URL, or null if the socket could not be opened, in which case run logs an
	 * error and exits at once.
	 */
	public String init() {
		String urlStr = null;
		try {
			socket = new ServerSocket(port, 0, InetAddress.getByName("localhost"));
			// accept waits at most 600000 ms; the timeout is caught in run and the loop simply
			// waits again.
			socket.setSoTimeout(600000);
			urlStr = "http://localhost:" + port;
			logi("Server started at " + urlStr);
		} catch (UnknownHostException e) {
			loge("Error UnknownHostException server", e);
		} catch (IOException e) {
			loge("Error IOException server", e);
		}
		return urlStr;
	}

	/**
	 * Puts the file's absolute path in the URL path and needs setMovieFile to have been called;
	 * the server does not use that path to choose what it sends.
	 */
	public String getFileUrl() {
		return "http://localhost:" + port + mMovieFile.getAbsolutePath();
	}

	public void start() {
		// Reopens the socket when stop has closed it, so the server can be started again.
		if (socket == null || socket.isClosed()) {
			init();
		}
		isRunning = true;
		mThreadPoll.execute(this);// 开启子线程服务
	}

	public void stop() {
		isRunning = false;
		logi("Stopping server.");
		if (socket != null) {
			try {
				// Closing the socket makes a blocked accept throw, after which run sees the closed
				// socket and leaves its loop.
				socket.close();
			} catch (IOException e) {
				loge("Error closing server", e);
			}
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public void run() {
		logi("running");
		// Takes the socket once at start, so a later init that replaces the field does not change
		// the socket this loop serves.
		final ServerSocket server = socket;
		if (server == null || server.isClosed()) {
			isRunning = false;
			loge("Server socket not available");
			return;
		}
		while (isRunning && !server.isClosed()) {
			try {
				logd("wait socket...");
				final Socket client = server.accept();
				if (client == null) {
					continue;
				}

				logd("client connected at " + port);
				mNormalPool.execute(new Runnable() {

					@Override
					public void run() {
						try {
							// A new EncFileUtil is built per connection, so the trailer is checked
							// again and a file changed with setMovieFile is picked up by the next
							// request.
							processRequest(new ExternalResourceDataSource(mMovieFile), client);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								client.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						logd("process finish");
					}
				});

			} catch (SocketTimeoutException e) {
				// 等待超时，继续等待client
			} catch (IOException e) {
				loge("Error connecting to client", e);
				continue;// 继续等待client
			}
		}

		logi("Server interrupted or stopped. Shutting down.");

	}

	/**
	 * Returns the index just after the first CRLF CRLF within rlen bytes, or 0 if none; for "GET /
	 * HTTP/1.1" followed by CRLF CRLF that is 18.
	 */
	private int findHeaderEnd(final byte[] buf, int rlen) {
		int splitbyte = 0;
		while (splitbyte + 3 < rlen) {
			if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n'
					&& buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n') {
				return splitbyte + 4;
			}
			splitbyte++;
		}
		return 0;
	}

	private void processRequest(ExternalResourceDataSource dataSource,
			Socket client) throws IllegalStateException, IOException {
		InputStream inputStream = null;
		inputStream = client.getInputStream();
		int rlen = 0;
		byte[] buf = new byte[8192];

		// Reads until the blank line ending the head appears, the stream ends, or the 8192-byte
		// buffer is full, when read is asked for zero bytes and returns 0.
		int read = inputStream.read(buf, 0, buf.length);
		while (read > 0) {
			rlen += read;
			int splitbyte = findHeaderEnd(buf, rlen);
			if (splitbyte > 0)
				break;
			read = inputStream.read(buf, rlen, buf.length - rlen);
		}
		ByteArrayInputStream hbis = new ByteArrayInputStream(buf, 0, rlen);
		BufferedReader hin = new BufferedReader(new InputStreamReader(hbis));
		Properties pre = new Properties();
		Properties parms = new Properties();
		Properties header = new Properties();
		try {
			decodeHeader(hin, pre, parms, header);
		} catch (InterruptedException e1) {
			loge("Exception: " + e1.getMessage());
			e1.printStackTrace();
		}

		for (Map.Entry<Object, Object> e : header.entrySet()) {
			logd("Header: " + e.getKey() + " : " + e.getValue());
		}

		// Only the start of the range is used: "bytes=5000-9999" gives cbSkip 5000, and the
		// response runs from there to the end of the content.
		String range = header.getProperty("range");
		long cbSkip = 0;
		boolean seekRequest = false;
		if (range != null) {
			logd("range is: " + range);
			seekRequest = true;
			range = range.substring("bytes=".length());
			int charPos = range.indexOf('-');
			if (charPos > 0) {
				range = range.substring(0, charPos);
			}
			cbSkip = Long.parseLong(range);

		}
		String headers = "";
		if (seekRequest) {
			headers += "HTTP/1.1 206 Partial Content\r\n";
			headers += "Content-Type: " + dataSource.getContentType() + "\r\n";
			headers += "Accept-Ranges: bytes\r\n";
			// For 10000 bytes of content and cbSkip 5000 this sends length 5000 and range
			// 5000-9999/10000.
			headers += "Content-Length: " + (dataSource.getContentLength(false) - cbSkip)
					+ "\r\n";
			headers += "Content-Range: bytes " + cbSkip + "-"
					+ (dataSource.getContentLength(true) - 1) + "/"
					+ dataSource.getContentLength(true) + "\r\n";
			headers += "\r\n";
		} else {
			headers += "HTTP/1.1 200 OK\r\n";
			headers += "Content-Type: " + dataSource.getContentType() + "\r\n";
			headers += "Accept-Ranges: bytes\r\n";
			headers += "Content-Length: " + dataSource.getContentLength(false)
					+ "\r\n";
			headers += "\r\n";
		}

		try {
			byte[] buffer = headers.getBytes();

			logd("writing to client");
			client.getOutputStream().write(buffer, 0, buffer.length);

			// writeTo receives the requested offset and aligns it to the file's decryption blocks
			// itself.
			dataSource.writeTo(client.getOutputStream(), cbSkip);

		} catch (SocketException socketException) {

			logd("Ignoring " + socketException.getMessage());

		} catch (IOException ioException) {

			logd("Error getting content stream.", ioException);

		} catch (Exception exception) {
			logd("Error streaming file content.", exception);
		} finally {
			client.close();
		}

	}

	/**
	 * Fills pre with method and uri, parms with query pairs and header with lowercased names;
	 * headers are read only when the request line has a third token and stop at the first blank
	 * line.
	 */
	private void decodeHeader(BufferedReader in, Properties pre,
			Properties parms, Properties header) throws InterruptedException {
		try {
			// Read the request line
			String inLine = in.readLine();
			if (inLine == null)
				return;
			StringTokenizer st = new StringTokenizer(inLine);
			if (!st.hasMoreTokens())
				LogUtil.e(TAG
						+ "BAD REQUEST: Syntax error. Usage: GET /example/file.html");

			String method = st.nextToken();
			pre.put("method", method);

			if (!st.hasMoreTokens())
				LogUtil.e(TAG
						+ "BAD REQUEST: Missing URI. Usage: GET /example/file.html");

			String uri = st.nextToken();

			// Decode parameters from the URI
			int qmi = uri.indexOf('?');
			// The part after '?' is split into parameters and only the part before it is kept as
			// the uri.
			if (qmi >= 0) {
				decodeParms(uri.substring(qmi + 1), parms);
				uri = decodePercent(uri.substring(0, qmi));

			} else {
				uri = decodePercent(uri);
			}
			// If there's another token, it's protocol version,
			// followed by HTTP headers. Ignore version but parse headers.
			// Header names are lowercased since they are
			// case insensitive and vary by client.
			if (st.hasMoreTokens()) {
				String line = in.readLine();
				while (line != null && line.trim().length() > 0) {
					int p = line.indexOf(':');
					if (p >= 0)
						header.put(line.substring(0, p).trim().toLowerCase(),
								line.substring(p + 1).trim());
					line = in.readLine();
				}
			}

			pre.put("uri", uri);
		} catch (IOException ioe) {
			LogUtil.e(TAG + "SERVER INTERNAL ERROR: IOException: "
					+ ioe.getMessage());
		}
	}

	private void decodeParms(String parms, Properties p)
			throws InterruptedException {
		if (parms == null)
			return;

		// Pairs without '=' are dropped; keys are trimmed, values are not.
		StringTokenizer st = new StringTokenizer(parms, "&");
		while (st.hasMoreTokens()) {
			String e = st.nextToken();
			int sep = e.indexOf('=');
			if (sep >= 0)
				p.put(decodePercent(e.substring(0, sep)).trim(),
						decodePercent(e.substring(sep + 1)));
		}
	}

	/**
	 * '+' becomes a space and %XX becomes the char with that hex value, so "a%20b+c" becomes "a b
	 * c"; a malformed escape such as a trailing "%4" makes the whole result null.
	 */
	private String decodePercent(String str) throws InterruptedException {
		String decoded = null;
		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				switch (c) {
				case '+':
					sb.append(' ');
					break;
				case '%':
					sb.append((char) Integer.parseInt(str.substring(i + 1,
							i + 3), 16));
					i += 2;
					break;
				default:
					sb.append(c);
					break;
				}
			}
			decoded = sb.toString();
		} catch (Exception e) {
			logd("BAD REQUEST: Bad percent-encoding.");
			return null;
		}
		return decoded;
	}

	/**
	 * Adapts EncFileUtil to the server; the content type is always application/octet-stream.
	 */
	protected class ExternalResourceDataSource {

		EncFileUtil encFile;

		public ExternalResourceDataSource(File resource) throws Exception {
			encFile = new EncFileUtil(resource);
			logd("respurcePath is: " + resource.getPath());
		}

		public void writeTo(OutputStream outstream, long offset)
				throws Exception {
			encFile.writeTo(outstream, offset);
		}

		public String getContentType() {
			return "application/octet-stream";
		}

		/**
		 * Both true and false give the same value, the file length minus any trailer.
		 */
		public long getContentLength(boolean ignoreSimulation) {
			return encFile.getContentLength();
		}
	}

	private void logd(String msg, Exception e) {
		LogUtil.d(TAG + " " + msg + " " + e);
	}

	private void logd(String msg) {
		LogUtil.d(TAG + " " + msg);
	}

	private void loge(String msg, Exception e) {
		LogUtil.e(TAG + " " + msg + " " + e);
	}

	private void loge(String msg) {
		LogUtil.e(TAG + " " + msg);
	}

	private void logi(String msg) {
		LogUtil.i(TAG + " " + msg);
	}
}
