package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.joj.common.Cocos2dxActivityUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

// 游戏的启动 Activity：把 onActivityResult 交给 ObtainImagePlugin
public class TarneebActivity extends Cocos2dxActivity {

	private static TarneebActivity context;
	private final ObtainImagePlugin obtainImagePlugin = new ObtainImagePlugin();

	public static TarneebActivity getContext() {
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxActivityUtil.setResumed(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxActivityUtil.setResumed(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		obtainImagePlugin.onActivityResult(requestCode, resultCode, data);
	}
}
