/*
 * Shows a Baidu navigation map and plans a route between the start and end points of the
 * BaiduNaviEntity passed as the "baiduNavi" extra. Each onResume builds a fresh map view, adds it
 * to the map_content container, centres it on the end point and starts a route calculation.
 * onPause undoes this by detaching the result observer, removing the view and pausing the map
 * controller. When planning succeeds, the observer reads the route model and prints each route
 * node to standard output.
 */
package com.seldevo.yicheng.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.entity.BaiduNaviEntity;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

public class RoutePlanActivity extends BaseActivity {
	private RoutePlanModel mRoutePlanModel = null;
	private MapGLSurfaceView mMapView = null;
	private Button btn_buxing, btn_gongjiao;
	private BaiduNaviEntity baiduNavi;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_route_plan);
	}

	@Override
	protected void initView() {
		// initMapView and startCalcRoute both read baiduNavi, so the extra must be present before
		// the activity resumes.
		baiduNavi = (BaiduNaviEntity) getIntent().getExtras().getSerializable(
				"baiduNavi");
		mGeneralTitle.setTitleText("路线规划");
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		btn_buxing = (Button) findViewById(R.id.btn_buxing);
		btn_gongjiao = (Button) findViewById(R.id.btn_gongjiao);
	}

	@Override
	protected void initData() {
	}

	private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {
		@Override
		public void onRoutePlanYawingSuccess() {
		}

		@Override
		public void onRoutePlanYawingFail() {
		}

		public void onRoutePlanSuccess() {
			// After a route is found, the layer mode changes from the one initMapView sets.
			BNMapController.getInstance().setLayerMode(5);
			// Looks up the computed route by the model name "RoutePlanModel" in NaviDataEngine.
			mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
					.getModel("RoutePlanModel");
			String startName = mRoutePlanModel.getStartName(
					RoutePlanActivity.this, false);
			System.out.println("startName=" + startName);

			ArrayList<RoutePlanResultItem> routeNodeData = mRoutePlanModel
					.getRouteNodeData();
			// Only prints each node's icon id, next road and descriptions; nothing is shown on
			// screen.
			for (RoutePlanResultItem routePlanResultItem : routeNodeData) {
				int iconResId = routePlanResultItem.getIconResId();
				String nextRoadName = routePlanResultItem.getNextRoadName();
				String nodeDesc = routePlanResultItem.getNodeDesc();
				String nodeDescNight = routePlanResultItem.getNodeDescNight();
				System.out.println("iconResId=" + iconResId + "nextRoadName="
						+ nextRoadName + "nodeDesc=" + nodeDesc
						+ "nodeDescNight=" + nodeDescNight);
			}

		}

		public void onRoutePlanFail() {
		}

		@Override
		public void onRoutePlanCanceled() {

		}

		@Override
		public void onRoutePlanStart() {
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Removes the result observer so planning callbacks stop while paused. The old view is
		// dropped because onResume always creates and adds a new one.
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
		ViewGroup map_content = (ViewGroup) findViewById(R.id.map_content);
		map_content.removeAllViews();

		BNMapController.getInstance().onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		initMapView();
		ViewGroup map_content = (ViewGroup) findViewById(R.id.map_content);
		map_content.addView(mMapView);
		BNMapController.getInstance().onResume();
		startCalcRoute(1);
	}

	private void initMapView() {
		// Below API 14 the existing native map view is destroyed before a new one is created;
		// newer versions only call createNMapView.
		if (Build.VERSION.SDK_INT < 14) {
			BaiduNaviManager.getInstance().destroyNMapView();
		}
		mMapView = BaiduNaviManager.getInstance().createNMapView(this);
		BNMapController.getInstance().setLevel(16);
		BNMapController
				.getInstance()
				.setLayerMode(0);
		updateCompassPosition();
		// Degrees are scaled by 100000 and truncated, so 39.915123 becomes 3991512. This call
		// takes longitude first, then latitude.
		BNMapController.getInstance().locateWithAnimation(
				(int) (baiduNavi.getEndlng() * 100000),
				(int) (baiduNavi.getEndLat() * 100000));
	}

	private void updateCompassPosition() {
		// Places the compass 30 dp from the right edge and 126 dp from the top. For example, a
		// 1080 px wide screen at density 3 gives x = 990 and y = 378.
		int width = getResources().getDisplayMetrics().widthPixels;
		BNMapController.getInstance().resetCompassPosition(
				width - ScreenUtil.dip2px(this, 30),
				ScreenUtil.dip2px(this, 126), -1);
	}

	private void startCalcRoute(int calcPrefer) {
		// RoutePlanNode takes latitude before longitude, with the same scaling by 100000. Each
		// point's name is passed for both name arguments.
		RoutePlanNode startNode = new RoutePlanNode(
				(int) (baiduNavi.getStartLat() * 100000),
				(int) (baiduNavi.getStartlng() * 100000),
				4, baiduNavi.getStartName(),
				baiduNavi.getStartName());
		RoutePlanNode endNode = new RoutePlanNode(
				(int) (baiduNavi.getEndLat() * 100000),
				(int) (baiduNavi.getEndlng() * 100000),
				4, baiduNavi.getEndName(), baiduNavi.getEndName());
		ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>(2);
		nodeList.add(startNode);
		nodeList.add(endNode);
		// Both observers are registered before setPointsToCalcRoute, so the result of this
		// calculation reaches mRouteResultObserver.
		BNRoutePlaner
				.getInstance()
				.setObserver(new RoutePlanObserver(RoutePlanActivity.this, null));
		BNRoutePlaner.getInstance().setCalcMode(2);
		BNRoutePlaner.getInstance().setRouteResultObserver(
				mRouteResultObserver);
		boolean ret = BNRoutePlaner.getInstance().setPointsToCalcRoute(
				nodeList, 1);
		// A false return only shows a toast; another attempt is made only on the next onResume.
		if (!ret) {
			Toast.makeText(this, "规划失败", Toast.LENGTH_SHORT).show();
		}
	}
}
