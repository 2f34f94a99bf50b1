// Stand-in for the map tile server that the map config names (http://127.0.0.1/maps&...): it
// answers GET /maps&x=..&y=..&z=.. with a plain 256 px PNG tile and anything else with 404.
// Run: java stubs/tileserver/tiles/TileServer.java [port]   (port 80 when none is given)
package tiles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class TileServer {
	private static final Pattern TILE = Pattern.compile("/maps&x=\\d+&y=\\d+&z=\\d+");
	private static final int SIZE = 256;

	/** Paths of the tiles served, in order. */
	public final List<String> served = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;
	private final byte[] tile;

	public TileServer(final int port) throws IOException {
		final BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
		final java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x5F7F9F));
		g.fillRect(0, 0, SIZE, SIZE);
		g.dispose();
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		tile = png.toByteArray();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(final HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getRawPath();
		if ("GET".equals(exchange.getRequestMethod()) && TILE.matcher(path).matches()) {
			served.add(path);
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, tile.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(tile);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new TileServer(port);
		System.out.println("tile server on 127.0.0.1:" + port);
	}
}
