// Stand-in for the game's server: a small HTTP server on loopback that answers /register and
// /unregister, as posted by ServerUtilities, and keeps which GCM ids are registered with it.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
	/** regId to its {playerId, gameId}. */
	public final Map<String, String[]> registered = new ConcurrentHashMap<String, String[]>();
	public final Set<String> unregistered = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	/** Starts on a free loopback port. */
	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/register", exchange -> answer(exchange, true));
		server.createContext("/unregister", exchange -> answer(exchange, false));
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean register) throws IOException {
		Map<String, String> form = parse(exchange.getRequestBody());
		String regId = form.get("regId");
		int status = 400;
		if (regId != null && !regId.isEmpty()) {
			status = 200;
			if (register) {
				registered.put(regId, new String[] { form.get("playerId"), form.get("gameId") });
				unregistered.remove(regId);
			} else {
				registered.remove(regId);
				unregistered.add(regId);
			}
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	private static Map<String, String> parse(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
