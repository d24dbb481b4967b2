package com.lansano.app.android.yakeaskdoc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansano.app.android.yakeaskdoc.server.StandInServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part, as a phone would give it to the app: a fresh data folder, the stand-in server on this machine,
 * every URL the app opens routed to that server (the original host kept in the Host header), and a way to let the
 * main looper and the background tasks run.
 */
public final class AppHost {
	public static final String DATA_DIR = "/data/data/com.lansano.app.android.yakeaskdoc";
	private static StandInServer server;
	private static final AtomicInteger busy = new AtomicInteger();
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	private AppHost() {
	}

	/** Called before each test or start: fresh install folder, the server up and as seeded, AsyncTasks counted. */
	public static StandInServer prepare() {
		deleteTree(new File(DATA_DIR));
		new File(DATA_DIR).mkdirs();
		if (server == null) {
			server = StandInServer.start();
			// The router reads the port from this property on each open, so the handler installed
			// once always reaches this server.
			System.setProperty("standin.port", String.valueOf(server.port()));
		}
		server.reset();
		routeUrls();
		// The count goes up before the task is queued and down in finally, so a task that throws
		// does not keep settle waiting its full 20 s.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			busy.incrementAndGet();
			pool.execute(() -> {
				try {
					task.run();
				} finally {
					busy.decrementAndGet();
				}
			});
		});
		return server;
	}

	public static StandInServer server() {
		return server;
	}

	/** Lets the main looper and the background tasks run until both are quiet. */
	public static void settle() {
		int quiet = 0;
		long end = System.currentTimeMillis() + 20000;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Three quiet rounds in a row are needed because a finishing task can post to the main
			// looper again. Any busy round restarts the count. After 20 s the loop gives up
			// without reporting it.
			quiet = busy.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			sleep(25);
		}
	}

	/** Lets the given time pass on the main looper (delayed posts), then settles. */
	public static void pass(long millis) {
		settle();
		// Settling first puts the delayed posts from pending work in the queue before the clock
		// moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	/** Settles until the condition holds; false when it never did within ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(50);
		}
		return false;
	}

	private static synchronized void routeUrls() {
		if (System.getProperty("standin.routed") != null) {
			return;
		}
		// HttpURLConnection drops a caller-set Host header unless this is on, so the original host
		// would never reach the server.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
		try {
			// Made before the factory is set, so it keeps the JDK's own http handler for the routed connections.
			final URL local = new URL("http://127.0.0.1/");
			final URLStreamHandler router = new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					URL target = new URL(local, "http://127.0.0.1:" + System.getProperty("standin.port") + u.getFile());
					URLConnection c = target.openConnection();
					c.setRequestProperty("Host", u.getPort() < 0 ? u.getHost() : u.getHost() + ":" + u.getPort());
					return c;
				}
			};
			// URL.setURLStreamHandlerFactory may be set only once per JVM and throws on a second
			// call. The guard above is a system property, not a static field, because system
			// properties are shared across every class loader that loads this class.
			URL.setURLStreamHandlerFactory(p -> "http".equals(p) || "https".equals(p) ? router : null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("standin.routed", "true");
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		// Children are removed first because File.delete fails on a non-empty folder. A missing
		// path only makes both calls return null or false.
		f.delete();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
