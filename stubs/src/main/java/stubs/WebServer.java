// Stand-in for the plug-in's home page and the poem web service, on 127.0.0.1: the version at
// /plugins/PoemMotd/version.txt, elsewhere a random poem as one line of JSON.
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class WebServer {
	// Each poem is "word<TAB>author".
	public static HttpServer start(int port, String version, List<String> poems) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String text = version;
			if (!exchange.getRequestURI().getPath().equals("/plugins/PoemMotd/version.txt")) {
				String[] poem = poems.get(new Random().nextInt(poems.size())).split("\t");
				text = new JSONObject(Map.of("word", poem[0], "author", poem[1])).toJSONString();
			}
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	// Arguments: the port, the version to announce and the poems file.
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1], Files.readAllLines(Path.of(args[2])));
	}
}
