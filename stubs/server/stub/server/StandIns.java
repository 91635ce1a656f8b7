/*
 * Starts the stand-ins for what the app talks to off the phone: the backend (Backend, HTTPS on
 * 127.0.0.1:443 for its five host names; key from the PKCS12 keystore named by -Dstub.keystore,
 * default target/stub-tls.p12) and the feeder device at 10.10.10.254 (plain HTTP on 127.0.0.1 at
 * a free port, /cgi-bin/sta.cgi). One running pair per JVM: copies of this class in other class
 * loaders (Robolectric sandboxes) reach it through a platform MBean.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {

	/** The control of the running stand-ins, as a platform MBean. */
	public interface Control {
		String getDevice();

		String getState();

		String getJoined();

		void reset();
	}

	private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();

	private StandIns() {
	}

	/** Starts both stand-ins once per JVM; returns the device's address "127.0.0.1:port". */
	public static synchronized String start() {
		try {
			if (!MBS.isRegistered(name()))
				MBS.registerMBean(new StandardMBean(new Running(), Control.class), name());
			return (String) MBS.getAttribute(name(), "Device");
		} catch (Exception e) {
			throw new IllegalStateException("stand-ins did not start: " + e, e);
		}
	}

	/** Back to the seed: reloads stubs/data/seed.json and forgets the device's network. */
	public static void reset() {
		invoke("reset");
	}

	/** The backend's whole state (accounts, pets with their records, orders) as JSON text. */
	public static String state() {
		return attribute("State");
	}

	/** The last content {SSID, WPAPSK, ...} the device accepted, or null. */
	public static String joined() {
		return attribute("Joined");
	}

	private static ObjectName name() throws Exception {
		return new ObjectName("stub.server:type=StandIns");
	}

	private static String attribute(String a) {
		start();
		try {
			return (String) MBS.getAttribute(name(), a);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void invoke(String op) {
		start();
		try {
			MBS.invoke(name(), op, null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static final class Running implements Control {
		private final HttpsServer https;
		private final HttpServer http;
		private Backend backend;
		private String joined;

		Running() throws Exception {
			backend = seed();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.p12"))) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", ex -> serve(ex, false));
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", ex -> serve(ex, true));
			// Started from a daemon thread, the servers' threads are daemons too and never hold the JVM.
			Thread t = new Thread(() -> {
				https.start();
				http.start();
			});
			t.setDaemon(true);
			t.start();
			t.join();
		}

		private static Backend seed() throws Exception {
			return new Backend(Files.readString(Path.of(System.getProperty("stub.seed", "stubs/data/seed.json"))));
		}

		private void serve(HttpExchange ex, boolean device) {
			int code = 200;
			Object r;
			try {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				synchronized (this) {
					r = device ? device(ex, body) : backend.handle(ex.getRequestURI().getPath(), body, ex.getRequestURI().getRawQuery());
				}
				if (r == null) {
					code = 404;
					r = new JSONObject().fluentPut("retcode", 404).fluentPut("status", 404).fluentPut("msg", "no such path");
				}
			} catch (Exception e) {
				code = 400;
				r = new JSONObject().fluentPut("retcode", 400).fluentPut("status", 400).fluentPut("msg", String.valueOf(e));
			}
			try {
				byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", (r instanceof String ? "text/html" : "application/json") + "; charset=UTF-8");
				ex.sendResponseHeaders(code, out.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			} catch (Exception e) {
				ex.close();
			}
		}

		/** The feeder's sta.cgi: joins the network in content when it can. */
		private JSONObject device(HttpExchange ex, String body) {
			if (!ex.getRequestURI().getPath().equals("/cgi-bin/sta.cgi"))
				return null;
			JSONObject r = new JSONObject().fluentPut("status", 10001);
			if (!String.valueOf(ex.getRequestURI().getQuery()).contains("type=WifiModeToSTA"))
				return r.fluentPut("msg", "不支持的操作");
			JSONObject c = JSON.parseObject(Backend.field(body, null));
			String ssid = c.getString("SSID"), psk = c.getString("WPAPSK");
			if (ssid == null || ssid.isEmpty())
				return r.fluentPut("msg", "wifi名称不能为空");
			if (psk == null || psk.length() < 8 || psk.length() > 63)
				return r.fluentPut("msg", "wifi密码须为8到63个字符");
			joined = c.toJSONString();
			return r.fluentPut("status", 10000).fluentPut("msg", "");
		}

		public String getDevice() {
			return "127.0.0.1:" + http.getAddress().getPort();
		}

		public synchronized String getState() {
			return backend.state.toJSONString();
		}

		public synchronized String getJoined() {
			return joined;
		}

		public synchronized void reset() {
			try {
				backend = seed();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			joined = null;
		}
	}
}
