/*
 * Runs an embedded Jetty HTTP server inside an Android service so the song-request web pages and
 * servlets can be reached from phones. onStartCommand reads the port and connector kind from the
 * start intent, creates a WebManager, builds the server through newServer and starts it on a
 * background thread. onDestroy stops the server and clears both. The server and WebManager exist
 * only between the first start and destroy, and later starts reuse the server that is already
 * running.
 */
package com.zalrolio.jetty;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrolio.servlet.CommandServlet;
import com.zalrolio.servlet.DiskListServlet;
import com.zalrolio.servlet.PlaylistServlet;
import com.zalrolio.servlet.SearchServlet;
import com.zalrolio.servlet.SingerServlet;
import com.zalrolio.vod.util.LogUtil;

import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.mortbay.ijetty.util.IJettyInfo;

/**
 * 手机点歌网页服务 (i-jetty 的做法): 在 org.mortbay.ijetty.port 端口上运行 Jetty, 上下文 /demo 提供
 * DataCopy 从 raw/jetty 解压的网页 (/mnt/sdcard/KTV_VOD/jetty/webapps/demo) 和五个 servlet:
 * /demo/command, /demo/search, /demo/singer, /demo/playlist, /demo/disklist
 */
public class IJettyService extends Service {
	private static final String TAG = IJettyService.class.getSimpleName();
	public static final String JETTY_HOME = "/mnt/sdcard/KTV_VOD/jetty/";
	public static final String CONTEXT_PATH = "/demo";

	/**
	 * Static so it can be fetched through getWebManager without a reference to the service; it is
	 * null before the first start and after onDestroy.
	 */
	private static WebManager mWebManager;
	private Server mServer;

	public static WebManager getWebManager() {
		return mWebManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service gets onStartCommand again for each startService call, so an existing
		// server is kept instead of building a second one on the same port.
		if (mServer != null) {
			return START_STICKY;
		}
		String port = IJettyInfo.__PORT_DEFAULT;
		boolean nio = IJettyInfo.__NIO_DEFAULT;
		// The intent is null when the system restarts the sticky service, and then the defaults
		// from IJettyInfo stay in effect.
		if (intent != null) {
			if (intent.getStringExtra("org.mortbay.ijetty.port") != null) {
				port = intent.getStringExtra("org.mortbay.ijetty.port");
			}
			nio = intent.getBooleanExtra("org.mortbay.ijetty.nio", IJettyInfo.__NIO_DEFAULT);
			// org.mortbay.ijetty.ssl and .console are i-jetty's keystore and console settings:
			// this app ships neither, so the server runs plain HTTP.
		}
		mWebManager = new WebManager(this);
		mServer = newServer(Integer.parseInt(port.trim()), nio);
		final Server server = mServer;
		// Starting binds the socket and starts the servlets, and this thread keeps that work off
		// the main thread on which onStartCommand runs. A start failure is only logged and mServer
		// stays set, so later starts do nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					server.start();
					LogUtil.d(TAG + " started " + server.getConnectors()[0].getPort());
				} catch (Exception e) {
					LogUtil.e(TAG + " start failed " + e);
				}
			}
		}).start();
		return START_STICKY;
	}

	private Server newServer(int port, boolean nio) {
		Server server = new Server();
		Connector connector = nio ? new SelectChannelConnector() : new SocketConnector();
		connector.setPort(port);
		server.addConnector(connector);

		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath(CONTEXT_PATH);
		// DefaultServlet looks for static files under this directory: JETTY_HOME, then the webapp
		// directory, then "/demo".
		context.setResourceBase(JETTY_HOME + IJettyInfo.__WEBAPP_DIR + CONTEXT_PATH);
		context.addServlet(new ServletHolder(new CommandServlet()), "/command");
		context.addServlet(new ServletHolder(new SearchServlet()), "/search");
		context.addServlet(new ServletHolder(new SingerServlet()), "/singer");
		context.addServlet(new ServletHolder(new PlaylistServlet()), "/playlist");
		context.addServlet(new ServletHolder(new DiskListServlet()), "/disklist");
		// Mapped on "/", it serves static pages from the resource base for every path that none of
		// the five named servlets matches.
		context.addServlet(new ServletHolder(new DefaultServlet()), "/");
		server.setHandler(context);
		return server;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mServer != null) {
			try {
				mServer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared so that a later onStartCommand builds a new server instead of returning
			// early.
			mServer = null;
		}
		mWebManager = null;
	}
}
