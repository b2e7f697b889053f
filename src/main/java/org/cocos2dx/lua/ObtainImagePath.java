package org.cocos2dx.lua;

import android.content.Context;
import android.net.Uri;

// Uri 对应的文件路径：裁剪结果是 file:// Uri
public class ObtainImagePath {

	public static String getPath(Context context, Uri uri) {
		return uri.getPath();
	}
}
