/*
 * Listens for broadcasts. For a package-added action it extracts the installed package name and
 * starts JMDService with ACTION_PACKAGE_ADD and that name. Other actions are only logged.
 */
package com.calbetor.sdk.common.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * 此类必须对外开放,接收app安装
 */
public class JMPackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Broadcasts without a context, intent or action are dropped silently.
		if (context != null && intent != null && intent.getAction() != null) {
			handleIntent(context, intent);
		}

	}

	private void handleIntent(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			LogUtil.d(action);

			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				String pkgName = null;

				Uri uri = intent.getData();
				if (uri != null) {
					// For data "package:com.example.app", the scheme-specific part is
					// "com.example.app".
					pkgName = uri.getSchemeSpecificPart();
				}
				if (pkgName != null) {
					// Keeps only the text after the first colon, so "x:com.example.app" becomes
					// "com.example.app".
					if (pkgName.contains(":")) {// 去掉冒号及之前的前缀
						pkgName = pkgName.subSequence(pkgName.indexOf(":") + 1, pkgName.length()).toString();
					}
					// 通知service执行任务
					Intent i = new Intent(context, JMDService.class);
					i.putExtra("action", JMDService.ACTION_PACKAGE_ADD);
					i.putExtra("pkg", pkgName);
					// Started from the application context. Any error, such as a refused service
					// start, is caught and logged below.
					context.getApplicationContext().startService(i);
					LogUtil.d("pkg:" + pkgName + "--start service");
				}
			}
		} catch (Throwable e) {
			LogUtil.e("start download err:" + e.toString());
		}
	}
}
