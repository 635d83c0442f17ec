// Stand-in for the outside servers the app calls: the weather API (api.worldweatheronline.com) and
// the ad rotation server (www.adrotation.example). stubs/hosts, given to the JVM with
// -Djdk.net.hosts.file, points both names at 127.0.0.1, where this server listens on port 80 and
// answers from the data files under stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
	private static final String UNKNOWN_CITY = "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}";

	/** The path and query of every request served, in order. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	/** Starts the server once; later calls leave it running. */
	public static synchronized void start(File dataDir) throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/rotazioneadscommon/readcycle.php", exchange -> {
			// Every request gets the same file whatever its query, and a missing file gives 404.
			File rotation = new File(dataDir, "readcycle.json");
			if (rotation.exists())
				answer(exchange, 200, Files.readAllBytes(rotation.toPath()));
			else
				answer(exchange, 404, "no rotation".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/premium/v1/weather.ashx", exchange -> {
			String city = "";
			// Only q is read and other parameters are ignored, so any query for a city with a
			// matching lowercase data file succeeds.
			for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
				if (pair.startsWith("q="))
					city = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
			File weather = new File(dataDir, "weather/" + city.toLowerCase() + ".json");
			answer(exchange, 200, weather.exists() ? Files.readAllBytes(weather.toPath()) : UNKNOWN_CITY.getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		requests.add(exchange.getRequestURI().toString());
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
