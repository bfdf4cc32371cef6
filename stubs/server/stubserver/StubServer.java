package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the servers the app names (channel list, schedule, ad page, logos), which can't be
 * had here. It answers on 127.0.0.1:80 (stubs/hosts points their names here), computing each reply
 * from the files in stubs/server/data and the request.
 */
public class StubServer {
	private static final Path DATA = Paths.get("stubs/server/data");
	private static HttpServer server;
	/** HTTP status of every reply; a test sets an error status to make the requests fail. */
	public static volatile int status = 200;

	public static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/m/tv.php", e -> reply(e, "application/json", channelList()));
		server.createContext("/andr/current_programm.php", e -> reply(e, "application/json", programme(e)));
		server.createContext("/andr/ad-html", e -> reply(e, "text/html", Files.readAllBytes(DATA.resolve("ad.html"))));
		server.createContext("/logo/", e -> reply(e, "image/png", Files.readAllBytes(DATA.resolve("logo.png"))));
		server.start();
	}

	public static void stop() {
		server.stop(0);
	}

	/** For a test class (@ClassRule): the server runs while its tests do. */
	public static ExternalResource rule() {
		return new ExternalResource() {
			@Override
			protected void before() throws IOException {
				start();
			}

			@Override
			protected void after() {
				stop();
			}
		};
	}

	/** Rows of channels.tsv: id, name, streams, schedule. */
	private static List<String[]> channels() throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve("channels.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#"))
				rows.add(line.split("\t"));
		}
		return rows;
	}

	private static byte[] channelList() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = Files.newInputStream(DATA.resolve("settings.properties"))) {
			settings.load(in);
		}
		JsonArray channels = new JsonArray();
		for (String[] row : channels()) {
			JsonObject channel = new JsonObject();
			channel.addProperty("id", row[0]);
			channel.addProperty("name", row[1]);
			channel.addProperty("logo", "http://channels.example/logo/" + row[0] + ".png");
			String[] streams = row[2].split(" ");
			channel.addProperty("stream", streams[0]);
			if (streams.length > 1) {
				JsonArray others = new JsonArray();
				for (int i = 1; i < streams.length; i++)
					others.add(streams[i]);
				channel.add("stream_array", others);
			}
			channels.add(channel);
		}
		JsonObject ad = new JsonObject();
		ad.addProperty("timeShowAd", settings.getProperty("timeShowAd"));
		ad.addProperty("amountStepsShowAD", Integer.parseInt(settings.getProperty("amountStepsShowAD")));
		JsonObject list = new JsonObject();
		list.add("channels", channels);
		list.add("adFullScreenSettings", ad);
		list.addProperty("timeBuffering", Integer.parseInt(settings.getProperty("timeBuffering")));
		return list.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The channel's schedule repeats from midnight: the programme on now, the next one, and the
	 * seconds until it starts; null for an unknown id.
	 */
	private static byte[] programme(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String id = query == null ? "" : URLDecoder.decode(query.replaceFirst("^.*id_chanel=([^&]*).*$", "$1"), "UTF-8");
		for (String[] row : channels()) {
			if (!row[0].equals(id))
				continue;
			String[] items = row[3].split(";");
			int cycle = 0;
			for (String item : items)
				cycle += Integer.parseInt(item.split("=")[1]) * 60;
			int now = LocalTime.now().toSecondOfDay() % cycle;
			int end = 0;
			for (int i = 0;; i++) {
				end += Integer.parseInt(items[i].split("=")[1]) * 60;
				if (now < end) {
					JsonObject programme = new JsonObject();
					programme.addProperty("current_programm", items[i].split("=")[0]);
					programme.addProperty("next_programm", items[(i + 1) % items.length].split("=")[0]);
					programme.addProperty("time_start_next_programm", String.valueOf(end - now));
					return programme.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		return "null".getBytes(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
