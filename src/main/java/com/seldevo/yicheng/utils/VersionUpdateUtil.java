/*
 * Asks the server for the latest version and compares its code with the installed versionCode. If
 * the server's code is higher, a dialog is shown and, on confirm, DownAPKService downloads the
 * package. The isAuto flag only controls whether "up to date" and failure toasts appear; automatic
 * checks stay silent.
 */
package com.seldevo.yicheng.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.android.callback.AppException;
import com.android.net.Request;
import com.android.net.Request.RequestMethod;
import com.google.gson.Gson;
import com.google.gson.internal.StringMap;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.SingleObjectJsonRequestCallBack;
import com.seldevo.yicheng.biz.entity.vo.VersionUpdateVo;
import com.seldevo.yicheng.service.DownAPKService;

/**
 * 版本更新：向服务器查询最新版本，版本号高于本应用时提示下载（DownAPKService）
 */
public class VersionUpdateUtil {

	private Context context;
	private Gson gson = new Gson();

	public VersionUpdateUtil(Context context) {
		this.context = context;
	}

	/**
	 * @param isAuto true 启动时的自动检查，没有新版本时不提示；false 用户手动检查
	 */
	public void updateVer(final boolean isAuto) {
		// A POST request with no parameters added here; the result arrives in the callback below.
		Request request = HttpService.getInstance(context).getRequest(
				"http://www.app-server.example/yicity_interface/mobile/other/getVersion.action", RequestMethod.POST);
		// The payload arrives as a generic string map.
		request.setCallback(new SingleObjectJsonRequestCallBack<StringMap<String>>(context) {
			@Override
			public void onResponseSuccess(StringMap<String> data) {
				// Serialized back to JSON and parsed again, to turn the loose map into a typed
				// VersionUpdateVo.
				VersionUpdateVo version = gson.fromJson(gson.toJson(data), VersionUpdateVo.class);
				// A missing version code counts as "no update". Example: server code 12 against
				// installed 11 shows the dialog; 11 against 11 does not.
				if (version.getVersion_code() != null && version.getVersion_code() > getVersionCode()) {
					showUpdateDialog(version);
				} else if (!isAuto) {
					ToastUtil.showTextToast(context, "已是最新版本", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onServerException(int errorCode, String errorInfo) {
				onFailed();
			}

			@Override
			public void onNetWorkException(AppException t) {
				onFailed();
			}

			@Override
			public void onAppException(AppException t) {
				onFailed();
			}

			// Server, network and app errors all end here, and they show a toast only for manual
			// checks.
			private void onFailed() {
				if (!isAuto) {
					ToastUtil.showTextToast(context, "检查更新失败，请稍后再试。", Toast.LENGTH_SHORT);
				}
			}
		});
		request.execute();
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0, so any positive server version code would then trigger the dialog.
			return 0;
		}
	}

	private void showUpdateDialog(final VersionUpdateVo version) {
		// The "later" button has no listener, so it only dismisses the dialog.
		DialogUtil.showDialog(context, "发现新版本" + version.getVersion_name(), version.getVersion_content(),
				"以后再说", null, "立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download address is passed to the service under the "apk_url" extra.
						Intent intent = new Intent(context, DownAPKService.class);
						intent.putExtra("apk_url", version.getVersion_location());
						context.startService(intent);
					}
				});
	}
}
