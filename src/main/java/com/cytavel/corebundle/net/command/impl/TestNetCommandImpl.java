/*
 * IO command that, when the device reports a network connection, passes the context to its
 * callback's textNetCallback; without a connection or a callback it does nothing.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.logger.Logger;
import com.cheyaoshi.cknetworking.utils.NetworkUtil;
import com.cytavel.corebundle.net.command.inter.TestNetCommand;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TestNetCommandImpl extends AbstractIOCommand implements TestNetCommand {
    private static final String TAG = "TestNetCommandImpl";
    private Callback callback;
    private static volatile boolean running;
    public TestNetCommandImpl(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void run() {
        // The static running flag is tested and set under the class lock, so a run that starts
        // while another is in progress returns at once, and at most one check runs at a time
        // across all instances.
        synchronized (TestNetCommandImpl.class) {
            if (running) {
                return;
            }
            running=true;
        }
        Logger.d(TAG,"test net command run");
        if (NetworkUtil.isNetworkConnected(context)) {
            if(callback!=null){
                callback.textNetCallback(context);
            }
        }
        // The flag is cleared after the check so the next run can proceed.
        running=false;
    }

    private boolean isHostReachable(String host) {
        try {
            String ip = InetAddress.getByName(host).getHostAddress();
            if (TextUtils.isEmpty(ip)) {
                return false;
            }
        }catch (UnknownHostException e){
            Logger.e(TAG, "test net UnknownHostException", e);
            return false;
        }catch (Exception e){
            Logger.e(TAG,"test net Exception", e);
            return false;
        }

        return true;
    }

}
