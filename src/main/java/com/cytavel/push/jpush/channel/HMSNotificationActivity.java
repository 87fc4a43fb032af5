/*
 * Runs when a push notification is tapped. It reads the message JSON from the intent's data URI,
 * or from the JMessageExtra extra when the data is absent or empty. It then passes the message's
 * extras to PushDispatcher with a channel label chosen by rom_type, reports the open to JPush and
 * records two click-tracking events. An empty message or any exception is sent as an APM error
 * event instead, and the activity finishes in every case.
 */
package com.cytavel.push.jpush.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ApmErrorEvent;
import com.cytavel.push.PushStatistics;
import com.cytavel.push.dispatcher.PushDispatcher;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支持HMS透传Push的页面
 */

public class HMSNotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity_hmsnotification);
        // All the work happens here, inside onCreate, and handleIntent calls finish() on every
        // path.
        handleIntent();
    }

    private final static String msgIdKey = "msg_id";//透传消息ID
    private final static String romTypeKey = "rom_type";//透传消息类型
    private final static String titleKey = "n_title";//透传消息标题
    private final static String contentKey = "n_content";//透传消息内容
    private final static String extrasKey = "n_extras";//透传消息自定义内容

    private void handleIntent() {
        String message = null;
        try {
            // The data URI wins, and the JMessageExtra extra is read only when the URI yields
            // nothing.
            if (getIntent().getData() != null) {
                message = getIntent().getData().toString();
            }
            if (TextUtils.isEmpty(message) && getIntent().getExtras() != null) {
                message = getIntent().getExtras().getString("JMessageExtra");
            }
            if (!TextUtils.isEmpty(message)) {
                // Malformed text throws a JSONException here, which the catch below reports with a
                // null message.
                JSONObject jsonObject = new JSONObject(message);
                String msgId = jsonObject.optString(msgIdKey);
                // optInt gives 0 for a missing or non-numeric key, which falls to the default
                // label. The byte cast keeps only the low 8 bits, so 258 becomes 2.
                byte rom_type = (byte) jsonObject.optInt(romTypeKey);
                // optString gives an empty string, not null, when the key is absent.
                String extraStr = jsonObject.optString(extrasKey);
                PushDispatcher.dispatch(this, extraStr, getChannelName(rom_type));
                JPushInterface.reportNotificationOpened(this, msgId, rom_type);

                //ubt数据埋点
                HashMap<String, String> map = new HashMap<>();
                map.put("msgId", msgId);
                UbtUtil.addClickBtn("screen_opening", "app_jpush_click", "platform", map);

                //PUSH埋点
                HashMap<String, String> pushMap = new HashMap<>();
                pushMap.put("message_id", msgId);
                PushStatistics.trackEvent(this, "user_push_click", pushMap);

            } else {
                // Here the message is null or empty, so reportError leaves out pushDataReceive and
                // sends only funcName and the client id.
                reportError("handleOpenClick", message, null);
            }
        } catch (Exception e) {
            // The raw message is not passed here. If getMessage() returns null, exceptionDes is
            // left out as well.
            reportError("handleOpenClick", null, e.getMessage());
        } finally {
            finish();
        }
    }

    /**
     * 对异常数据进行上报
     */
    private void reportError(String funcName, String message, String des) {
        // Every failure is swallowed, so reporting an error cannot throw from inside
        // handleIntent's catch block.
        try {
            String clientId = ClientIdUtil.getClientId(this);
            ApmErrorEvent event = new ApmErrorEvent("apmError_android_push", "platform");
            // Each parameter is added only when its value is non-empty, so absent data leaves no
            // empty entries.
            if (!TextUtils.isEmpty(message)) {
                event.putParam("pushDataReceive", message);
            }
            if (!TextUtils.isEmpty(clientId)) {
                event.putParam("clientid", clientId);
            }
            if (!TextUtils.isEmpty(des)) {
                event.putParam("exceptionDes", des);
            }
            if (!TextUtils.isEmpty(funcName)) {
                event.putParam("funcName", funcName);
            }
            UbtTracker.getInstance().track(event);
        } catch (Exception ignored) {
        }
    }

    //rom_type:1=小米设备厂商通道下发;2=华为设备厂商通道下发;3=魅族设备厂商通道下发;4=OPPO设备厂商通道下发;5=VIVO设备厂商通道下发
    private String getChannelName(byte type) {
        String channel;
        // Values 1 to 6 each get their own label, and case 6 is missing from the comment above.
        // Any other value, including 0, takes the default.
        switch (type) {
            case 1:
                channel = "极光推送-XIAOMI";
                break;
            case 2:
                channel = "极光推送-HUAWEI";
                break;
            case 3:
                channel = "极光推送-MEIZU";
                break;
            case 4:
                channel = "极光推送-OPPO";
                break;
            case 5:
                channel = "极光推送-VIVO";
                break;
            case 6:
                channel = "OPPO推送";
                break;
            default:
                channel = "极光推送-JPUSH";
                break;

        }
        return channel;
    }
}
