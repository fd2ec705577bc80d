/*
 * Starts the push service when the device finishes booting or connectivity changes.
 */
package com.garviDor.suzhou001.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hualong.framework.log.Logger;

/**
 * 开机自动启动Service
 */
public class BootReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Logger.d("BootReceiver", intent.getAction());
        // Any other action is only logged; the service start is repeated on every matching
        // broadcast.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())
        		|| "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
        {
        	PushServiceManager.startPushService(context); // 启动推送服务
        }
    }   
}
