/*
 * Static helpers: one reads the app's display name from the string resource named app_name, the
 * other checks the camera permission and requests it when it is missing.
 */
package app.info;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AppUtils {
	//获取应用名称
	public static String getAppName(Context context) {
		String res = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			Resources rcs = pm.getResourcesForApplication(packageInfo.packageName);
			// The resource is looked up by name at run time; if it is absent, getIdentifier
			// returns 0, getText throws, and the method returns null.
			res = rcs.getText(rcs.getIdentifier("app_name", "string", packageInfo.packageName)).toString();
		} catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}

	/**
	 * 判断访问 摄像头的权限 没有则请求权限
	 */
	public static boolean checkCameraPermission(Activity activity){
		int hasCameraPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
		boolean result=false;
		if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
			//具有权限
			result=true;
		}
		else {
			//不具有获取权限，需要进行权限申请
			result=false;
			// The request runs asynchronously, so false only means not yet granted; the user's
			// answer arrives in the activity's permission callback with request code 2.
			ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, 2);
		}
		return result;
	}
}
