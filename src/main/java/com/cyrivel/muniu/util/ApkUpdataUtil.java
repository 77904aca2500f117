/*
 * Compares the update info in the loaded app config with the build's version code, then shows
 * either the download dialog or, when asked, a no-update toast.
 */
package com.cyrivel.muniu.util;

import android.app.Activity;
import android.widget.Toast;

import com.cyrivel.muniu.BuildConfig;
import com.cyrivel.muniu.MuniuApplication;
import com.cyrivel.muniu.dialog.CustomShowDialog;
import com.cyrivel.muniu.entity.protocol.ProAllConfig;

public class ApkUpdataUtil {

	/**
	 * 检查更新：配置里的安卓版本号大于当前 VERSION_CODE 时弹出下载对话框（is_force 为 1 时不可取消）。
	 * Does nothing before the config has loaded.
	 *
	 * @param showNoUpdate 没有新版本时是否提示"已是最新版本"（关于页面）
	 */
	public static void checkUpdateApk(Activity activity, boolean showNoUpdate) {
		ProAllConfig.Data config = MuniuApplication.getInstance().allConfigData;
		// A finishing activity can no longer host the dialog, so nothing is shown.
		if (config == null || config.andriod_updata == null || activity.isFinishing()) {
			return;
		}
		ProAllConfig.AndriodUpdata updata = config.andriod_updata;
		if (updata.versions > BuildConfig.VERSION_CODE) {
			// Any is_force other than 1 is passed as 0.
			CustomShowDialog.ShowCustomDialog(activity, updata.message, updata.download, updata.is_force == 1 ? 1 : 0);
		} else if (showNoUpdate) {
			Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
