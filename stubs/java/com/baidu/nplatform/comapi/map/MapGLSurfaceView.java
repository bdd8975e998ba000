/*
 * Stand-in for the Baidu navigation SDK's map view: a plain, empty View (no map is drawn here).
 */
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

public class MapGLSurfaceView extends View {

	public MapGLSurfaceView(Context context) {
		super(context);
	}
}
