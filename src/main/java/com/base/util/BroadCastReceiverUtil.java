package com.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.io.Serializable;

/**
 * 广播
 * 
 */
public class BroadCastReceiverUtil {

    public interface OnReceiveBroadcast {
        public void onReceive(Context context, Intent intent);
    }

    /**
     * Wraps a plain callback so callers need not subclass BroadcastReceiver; with a null callback
     * every broadcast is received and ignored.
     */
    private static class CustomBroadcastReceiver extends BroadcastReceiver {

        private OnReceiveBroadcast onReceiveBroadcast;

        public CustomBroadcastReceiver(OnReceiveBroadcast onReceiveBroadcast) {
            this.onReceiveBroadcast = onReceiveBroadcast;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (this.onReceiveBroadcast != null) {
                this.onReceiveBroadcast.onReceive(context, intent);
            }
        }
    }

    /**
     * 注册广播接收器
     * 
     * @param context
     * @param actions 广播
     * @param onReceiveBroadcast 接收器回调事件
     * @return 返回BroadcastReceiver对象
     */
    public static BroadcastReceiver registerBroadcastReceiver(Context context, String[] actions,
                                                              OnReceiveBroadcast onReceiveBroadcast) {
        // Each call registers a new receiver, so each returned object needs its own
        // unRegisterBroadcastReceiver call. Unlike the send methods, context and actions must be
        // non-null here.
        CustomBroadcastReceiver receiver = new CustomBroadcastReceiver(onReceiveBroadcast);
        IntentFilter filter = new IntentFilter();
        // All actions share one filter and one callback, which must check intent.getAction() to
        // tell them apart.
        for (String action : actions) {
            filter.addAction(action);
        }
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    /**
     * 发送广播
     * 
     * @param context
     * @param action 广播
     */
    public static void sendBroadcast(Context context, String action) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播
     * 
     * @param context
     * @param action 广播
     * @param extras Bundle 参数对象
     */
    public static void sendBroadcast(Context context, String action, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // putExtras copies the bundle's entries onto the intent itself, so receivers read each key
        // directly.
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    /**
     * Nests the whole bundle under extraName, so receivers call getBundleExtra(extraName) and then
     * read keys from it.
     */
    public static void sendBroadcast(Context context, String action, String extraName, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(extraName, extras);
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播
     * 
     * @param context
     * @param action 广播名称
     * @param extraName 参数名称
     * @param extraValue 参数value
     */
    public static void sendBroadcast(Context context, String action, String extraName, Serializable extraValue) {
    	// This overload and the ones below have no null check on context.
    	Intent intent = new Intent();
		intent.putExtra(extraName, extraValue);
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

    /**
     * 发送广播
     * 
     * @param context
     * @param action 广播名称
     * @param extraName 参数名称
     * @param extraValue 参数value
     */
	public static void sendBroadcast(Context context, String action, String extraName, String extraValue) {
		Intent intent = new Intent();
		intent.putExtra(extraName, extraValue);
		intent.setAction(action);
		context.sendBroadcast(intent);
	}
	
	/**
     * 发送广播
     * 
     * @param context
     * @param action 广播名称
     * @param key1 参数名称
     * @param extraValue 参数value
     */
	public static void sendBroadcast(Context context, String action, String key1,
            long extraValue) {
    	Intent intent = new Intent();
		intent.putExtra(key1, extraValue);
		intent.setAction(action);
		context.sendBroadcast(intent);
    }

	/**
	 * 发送广播
	 * 
	 * @param context
	 * @param action 指定广播action值 
	 * @param key1 参数值1对应的标识
	 * @param extraValue 参数值1 
	 */
	public static void sendBroadcast(Context context, String action, String key1,
            int extraValue) {
    	Intent intent = new Intent();
		intent.putExtra(key1, extraValue);
		intent.setAction(action);
		context.sendBroadcast(intent);
    }

	/**
	 * 发送广播
	 * 
	 * @param context
	 * @param action 指定广播action值 
	 * @param key1 参数值1对应的标识
	 * @param extraValue1 参数值1 
	 * @param key2 参数值2对应的标识
	 * @param extraValue2 参数值2
	 */
	public static void sendBroadcast(Context context, String action, String key1,
            int extraValue1, String key2, String extraValue2) {
    	Intent intent = new Intent();
    	// Both extras go into one intent, so if key1 equals key2 only the second value reaches the
    	// receiver.
    	intent.putExtra(key1, extraValue1);
    	intent.putExtra(key2, extraValue2);
    	intent.setAction(action);
    	context.sendBroadcast(intent);
    }
	
	/**
	 * 发送广播
	 * 
	 * @param context
	 * @param action 指定广播action值 
	 * @param key1 参数值1对应的标识
	 * @param extraValue1 参数值1 
	 * @param key2 参数值2对应的标识
	 * @param extraValue2 参数值2
	 */
	public static void sendBroadcast(Context context, String action, String key1,
	        String extraValue1, String key2, String extraValue2) {
	    	Intent intent = new Intent();
	    	intent.putExtra(key1, extraValue1);
	    	intent.putExtra(key2, extraValue2);
	    	intent.setAction(action);
	    	context.sendBroadcast(intent);
	}
	/**
	 * 取消注册的广播
	 * @param context 
	 * @param broadCastReceiver 广播对象
	 */
    public static void unRegisterBroadcastReceiver(Context context, BroadcastReceiver broadCastReceiver) {
        // Either argument null makes this a no-op. The platform throws IllegalArgumentException
        // for a receiver that is not registered, so each receiver is unregistered only once.
        if (context == null || broadCastReceiver == null) {
            return;
        }
        context.unregisterReceiver(broadCastReceiver);
    }
    
}
