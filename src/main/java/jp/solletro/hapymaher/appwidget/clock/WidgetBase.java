/*
 * Shared widget provider for both widget sizes, each size being a subclass. Every update starts
 * MainService. onDisabled fires when the last widget of one size is removed. It then checks both
 * sizes through AppWidgetManager and stops the service only when neither has a widget left.
 */
package jp.solletro.hapymaher.appwidget.clock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WidgetBase extends AppWidgetProvider {
	// ウィジェットクラス一覧
	final Class<?>[] widget_class_list = new Class<?>[] {
			Widget2x2.class,
			Widget4x4.class
	};
	
	// 初回ウィジェット配置時の処理
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(WidgetBase.class.toString(), "onEnabled");
	}
	
	// ウィジェット更新時に呼び出し
	// サービスを起動する
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIdList) {
		// startService is called on every update, including when the service is already running.
		super.onUpdate(context, appWidgetManager, appWidgetIdList);
		Log.d(WidgetBase.class.toString(), "onUpdate");
		
		// サービス起動
		context.startService(new Intent(context, MainService.class));
	}

	// ウィジェットを削除した時に呼び出し
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d(WidgetBase.class.toString(), "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}
	
	// 全ウィジェットを削除した時に呼び出し
	// MainServiceを終了させる
	@Override
	public void onDisabled(Context context) {
		Log.d(WidgetBase.class.toString(), "onDisabled");
		// Runs when the last widget of this provider is removed. MainService stops only when no
		// widget of either size remains.
		super.onDisabled(context);
		
		// 他のサイズのウィジェットが残っていればサービスを続ける
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Both sizes are checked, including the one just disabled.
		for (Class<?> widget_class : widget_class_list) {
			// An id list with at least one entry means widgets of that size remain, so the service
			// is kept running.
			if (0 < manager.getAppWidgetIds(new ComponentName(context, widget_class)).length) {
				return;
			}
		}
		// サービス終了
		context.stopService(new Intent(context, MainService.class));
	}

}
