// Stand-in for the promo server, which can't be had here. It serves on 127.0.0.1 a list of four
// made-up apps at /apps.txt and the icons that the list names, the PNGs beside this file.
// It is compiled for the start and the tests only, not into the app.
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

	private static final String[][] APPS = {
			{ "org.example.stargarden", "Star Garden", "Grow a garden of falling stars" },
			{ "org.example.tidetiles", "Tide Tiles", "Match the tiles before the tide comes in" },
			{ "org.example.pocketdrums", "Pocket Drums", "A drum kit that fits in a pocket" },
			{ "org.example.wordlanterns", "Word Lanterns", "Light the lanterns with words" } };

	private final String base;
	/** The text served at /apps.txt: the four apps above, unless a test puts another here. */
	public String list;

	public PromoServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		StringBuilder json = new StringBuilder("{");
		for (int i = 1; i <= APPS.length; i++) {
			String[] app = APPS[i - 1];
			json.append(String.format("\"pack%d\":\"%s\",\"title%d\":\"%s\",\"description%d\":\"%s\",\"image%d\":\"%sicon%d.png\"%s",
					i, app[0], i, app[1], i, app[2], i, base, i, i < APPS.length ? "," : "}"));
		}
		list = json.toString();
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			Path icon = Paths.get("stubs/promo/promo", name);
			byte[] body = name.equals("apps.txt") ? list.getBytes("UTF-8")
					: name.matches("icon\\d\\.png") && Files.exists(icon) ? Files.readAllBytes(icon) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return base + "apps.txt";
	}
}
