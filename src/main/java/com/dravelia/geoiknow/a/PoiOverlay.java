/*
 * Draws point markers on an OpenStreetMapView layer. The constructor loads one drawable, records
 * its intrinsic size for every marker and seeds an icon cache keyed by resource id. addItem keeps
 * the list at a single item. onDraw projects each item's location to pixels, shifts it by a
 * density-scaled offset, and draws the cached or newly loaded drawable. Touch and trackball events
 * go straight to the superclass.
 */
package com.dravelia.geoiknow.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.dravelia.geoiknow.R;
import com.dravelia.geoiknow.kml.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velrolor.osm.a.GeoPointE6;
import org.velrolor.osm.views.OpenStreetMapView;
import org.velrolor.osm.views.Projection;
import org.velrolor.osm.views.b.Overlay;

/**
 * PoiOverlay allows to place point on the OSM layer.
 */
public final class PoiOverlay extends Overlay {

	/**
	 * Maps Integer resource ids to loaded Drawables, so onDraw reads each icon from resources only
	 * once.
	 */
	private HashMap iconCache;
	private float density;
	private List items;

	private Point offset;
	private Context context;
	private int iconWidth;
	private int iconHeight;
	/**
	 * Index of the item onDraw skips. It starts at -1 and no method here assigns it again, so no
	 * item is skipped.
	 */
	private int selectedIndex;

	public PoiOverlay(Context ctx) {
		context = ctx;
		selectedIndex = -1;
		int resId;
		Drawable itemImage = null;
		
		resId = 
			ctx.getResources().getIdentifier("poiyellow","drawable","com.dravelia.geoiknow");
		
		itemImage = ctx.getResources().getDrawable(resId);
		// The first icon's size is used for every marker's bounds, even when an item names another
		// icon resource.
		iconWidth = itemImage.getIntrinsicWidth();
		iconHeight = itemImage.getIntrinsicHeight();
		iconCache = new HashMap();
		iconCache.put(new Integer(R.drawable.poiyellow), itemImage);
		// Offset in dp. The marker's top is placed 45 dp above the projected point, then moved 3
		// dp back down in onDraw.
		offset = new Point(0, 45);
		density = ctx.getResources().getDisplayMetrics().density;
	}
	
	/*
	 * Replaces the current item with a single item at the given point.
	 */
	// ===========================================================
	// Public Methods
	// ===========================================================
	public final void addItem(GeoPointE6 point) {
		PoiItem item = new PoiItem(point);
		// Clearing instead of appending keeps at most one item. The list stays null until the
		// first call, and onDraw checks for that.
		if (items == null)
			items = new ArrayList();
		else
			items.clear();
		items.add(item);
		
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================
	@Override
	public final void onDraw(Canvas canvas, OpenStreetMapView mapView) {

		if(items == null)
			return;

		int count = items.size();
		Projection projection = mapView.getProjection();
		Point centerPoint = new Point();

		// Iterates from last to first, so earlier items are painted over later ones.
		for (int i = count - 1; i >= 0; i--) {
			/* controlling stacking order here. */
			if (i != selectedIndex) {
				projection.toPixels(((PoiItem) items.get(i)).location,
						 											 centerPoint);
				canvas.save();				

				PoiItem item = (PoiItem) items.get(i);
				// Adding 0.5f rounds dp to the nearest pixel. At density 2.0: left = x - (int)0.5
				// - (int)8.5 = x - 8, and top = y - (int)90.5 + (int)6.5 = y - 84.
				int left = centerPoint.x - (int) (offset.x * density
						+ 0.5f)
						- (int) (4f * density + 0.5f);
				int right = left + iconWidth;
				int top = centerPoint.y - (int) (offset.y * density
						+ 0.5f)
						+ (int) (3f * density + 0.5f);
				int bottom = top + iconHeight;
				Drawable marker = null;
				Integer key = new Integer(item.iconResId);

				// try to find cached drawable
				if (iconCache.containsKey(key)) {
					marker = (Drawable) iconCache.get(key);
				} else {
					marker = context.getResources().getDrawable(
							item.iconResId);
					iconCache.put(key, marker);
				}

				marker.setBounds(left, top, right, bottom);
				marker.draw(canvas);

				canvas.restore();
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionevent, OpenStreetMapView mapview) {
		return super.onTouchEvent(motionevent, mapview);
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent motionevent, OpenStreetMapView mapview) {
		return super.onTrackballEvent(motionevent, mapview);
	}

}
