package org.velrolor.osm.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dravelia.geoiknow.quiz.GeoPoint;
import com.vallanor.http.HttpClients;
import com.vallanor.http.download.DownloadManager;
import com.vallanor.http.download.DownloadRequest;
import com.vallanor.http.download.StatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velrolor.osm.a.GeoPointE6;
import org.velrolor.osm.util.PixelPoint;
import org.velrolor.osm.views.b.Overlay;
import org.velrolor.osm.views.tiles.PurgeableBitmapOptions;
import org.velrolor.osm.views.tiles.TileProjection;

/**
 * A map of tiles from one tile source, centred on a point, with layers drawn over it. Each visible
 * tile is fetched once; its arrival is sent to the callback handler as TILE_LOADED.
 */
public class OpenStreetMapView extends View {

	/** what of the message that tells the callback handler a tile has arrived. */
	public static final int TILE_LOADED = 1;
	/** How many tiles are kept; the least recently drawn go first. */
	private static final int MAX_TILES = 64;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final DownloadManager downloads = new DownloadManager();
	private final Projection projection = new Projection(this);
	/** Tiles by URL; a null value is a tile still being fetched. */
	private final Map<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(final Map.Entry<String, Bitmap> eldest) {
			return size() > MAX_TILES;
		}
	};
	private HttpClients source;
	private Handler callbackHandler;
	private int zoom;
	private int latE6;
	private int lonE6;
	/** Where the finger went down, and the centre then. */
	private float downX;
	private float downY;
	private GeoPointE6 downCenter;
	private boolean dragging;

	public OpenStreetMapView(final Context context, final HttpClients source) {
		super(context);
		setTileSource(source);
	}

	public void setMainActivityCallbackHandler(final Handler handler) {
		callbackHandler = handler;
	}

	/** The layers, drawn in order over the tiles. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Sets the tile source, keeping the zoom within its range. */
	public void setTileSource(final HttpClients source) {
		this.source = source;
		setZoomLevel(zoom);
	}

	/** The tile source. */
	public HttpClients getTileSource() {
		return source;
	}

	public void setZoomLevel(final int zoomLevel) {
		zoom = Math.max(source.getMinZoom(), Math.min(source.getMaxZoom(), zoomLevel));
		invalidate();
	}

	/** The zoom level. */
	public int getZoomLevel() {
		return zoom;
	}

	public void setMapCenter(final int latE6, final int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
		invalidate();
	}

	/** The map centre. */
	public GeoPointE6 getMapCenter() {
		return new GeoPointE6(latE6, lonE6);
	}

	/** The projection at the current centre, zoom and size. */
	public Projection getProjection() {
		return projection;
	}

	/** Whether a tile source is set. */
	public boolean hasTileSource() {
		return source != null;
	}

	/** Releases the downloads; the view fetches no more tiles. */
	public void release() {
		downloads.shutdown();
	}

	PixelPoint centerPixel() {
		return TileProjection.latLonToPixel(latE6 / 1E6, lonE6 / 1E6, zoom);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final int size = source.getTileSize();
		final int tileCount = 1 << zoom;
		final PixelPoint center = centerPixel();
		final int left = center.x - getWidth() / 2;
		final int top = center.y - getHeight() / 2;
		for (int y = Math.max(0, Math.floorDiv(top, size)); y <= Math.floorDiv(top + getHeight() - 1, size)
				&& y < tileCount; y++) {
			for (int x = Math.floorDiv(left, size); x <= Math.floorDiv(left + getWidth() - 1, size); x++) {
				final Bitmap tile = tile(source.tileUrl(zoom, GeoPoint.positiveMod(x, tileCount), y));
				if (tile != null) {
					canvas.drawBitmap(tile, x * size - left, y * size - top, null);
				}
			}
		}
		for (final Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
	}

	/** The tile at the URL, or null while it is fetched; the first call starts the fetch. */
	private Bitmap tile(final String url) {
		synchronized (tiles) {
			if (tiles.containsKey(url)) {
				return tiles.get(url);
			}
			tiles.put(url, null);
		}
		final TileRequest request = new TileRequest(url);
		request.addListener(request);
		downloads.submit(request);
		return null;
	}

	/**
	 * Touches go to the overlays first. A finger drag then moves the centre so that the map
	 * follows the finger; once it moves past the touch slop, no long press follows.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		for (final Overlay overlay : overlays) {
			if (overlay.onTouchEvent(event, this)) {
				return true;
			}
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			downCenter = getMapCenter();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downCenter != null) {
			final int dx = Math.round(event.getX() - downX);
			final int dy = Math.round(event.getY() - downY);
			if (dragging || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				cancelLongPress();
				final double[] lonLat = TileProjection.pixelToLatLon(downCenter.getLatitude(), downCenter.getLongitude(), -dx, -dy, zoom);
				setMapCenter((int) Math.round(lonLat[1] * 1E6), (int) Math.round(lonLat[0] * 1E6));
			}
		}
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent event) {
		for (final Overlay overlay : overlays) {
			if (overlay.onTrackballEvent(event, this)) {
				return true;
			}
		}
		return super.onTrackballEvent(event);
	}

	/** Decodes one tile; a failed tile is forgotten, so a later draw fetches it again. */
	private final class TileRequest extends DownloadRequest implements StatusListener {

		TileRequest(final String url) {
			super(url);
		}

		@Override
		public void onStreamReceived(final InputStream content) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(content, null, new PurgeableBitmapOptions());
			} finally {
				try {
					content.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			if (bitmap != null) {
				synchronized (tiles) {
					tiles.put(getUrl(), bitmap);
				}
				setStatus(STATUS_COMPLETE);
			} else {
				setStatus(STATUS_FAILED);
			}
		}

		@Override
		public void onStatus(final int status) {
			if (status == STATUS_COMPLETE) {
				if (callbackHandler != null) {
					callbackHandler.sendEmptyMessage(TILE_LOADED);
				}
			} else {
				synchronized (tiles) {
					tiles.remove(getUrl());
				}
			}
		}
	}
}
