package com.vallanor.http;

import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import com.dravelia.geoiknow.AdBridge;

import java.io.StringReader;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * A tile source read from the map config of an ad bridge, and the HTTP clients that fetch its
 * tiles.
 */
public final class HttpClients {

	/** The id of the configured map. */
	public String id;
	private final AdBridge bridge;
	private String baseUrl;
	private String imageEnding;
	private int minZoom;
	private int maxZoom;
	private int tileSize = 256;
	private int builderType;

	public HttpClients(final AdBridge bridge) {
		this.bridge = bridge;
	}

	/**
	 * Reads the map with the given id from the bridge's config. The source keeps its defaults when
	 * the config holds no such map.
	 */
	public void configure(final String id, final SharedPreferences preferences) {
		this.id = id;
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(bridge.getXml()));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "map".equals(parser.getName())
						&& id.equals(parser.getAttributeValue(null, "id"))) {
					baseUrl = parser.getAttributeValue(null, "baseurl");
					imageEnding = parser.getAttributeValue(null, "IMAGE_FILENAMEENDING");
					minZoom = Integer.parseInt(parser.getAttributeValue(null, "ZOOM_MINLEVEL"));
					maxZoom = Integer.parseInt(parser.getAttributeValue(null, "ZOOM_MAXLEVEL"));
					tileSize = Integer.parseInt(parser.getAttributeValue(null, "MAPTILE_SIZEPX"));
					builderType = Integer.parseInt(parser.getAttributeValue(null, "URL_BUILDER_TYPE"));
				}
			}
		} catch (final Exception e) {
			Log.e(org.velrolor.osm.a.a.OsmConstants.LOG_TAG, "map config " + id, e);
		}
	}

	/**
	 * The URL of a tile. Builder type 1 appends x, y and z as query parameters to the base URL,
	 * which ends in '&'; any other type appends the path z/x/y and the image ending.
	 */
	public String tileUrl(final int zoom, final int x, final int y) {
		if (builderType == 1) {
			return baseUrl + "x=" + x + "&y=" + y + "&z=" + zoom;
		}
		return baseUrl + zoom + "/" + x + "/" + y + imageEnding;
	}

	public int getMinZoom() {
		return minZoom;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public int getTileSize() {
		return tileSize;
	}

	/** A client whose connections the three download threads can share. */
	public static DefaultHttpClient createClient() {
		final PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
		connections.setDefaultMaxPerRoute(3);
		return new DefaultHttpClient(connections);
	}

	/** Closes the client's connections. */
	public static void shutdownClient(final DefaultHttpClient client) {
		client.getConnectionManager().shutdown();
	}
}
