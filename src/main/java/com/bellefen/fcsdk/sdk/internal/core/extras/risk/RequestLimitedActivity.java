/*
 * Shows a dialog-style screen that cannot be dismissed when requests are limited. It reads a JSON
 * message from the intent, displays its content field, reports a REQUEST_LIMIT event and offers a
 * single quit button. Quitting walks the framework's internal activity records by reflection to
 * finish every activity of the process, then calls AppUtil.exitApp. The static report method can
 * also be called without the screen.
 */
package com.bellefen.fcsdk.sdk.internal.core.extras.risk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.fcsdk.sdk.internal.SdkCore;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

public class RequestLimitedActivity extends Activity {

    public RelativeLayout contentLayout;
    public TextView contentText;
    public Button quitButton;

    /**
     * The flag selects the source value, with true giving LCX and false giving DStore. The event
     * goes through the normal or the restricted log call depending on whether the agreement was
     * accepted, and any failure is only logged.
     */
    public static void reportRequestLimit(boolean requestIsLCX) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("source", requestIsLCX ? "LCX" : "DStore");
            if (CommonCapabilities.getInstance().isAgreementAccepted()) {
                SdkCore.getInstance().logEventWithValue(LogEvent.REQUEST_LIMIT, jo.toString());
            } else {
                SdkCore.getInstance().logRestrictedEventWithValue(LogEvent.REQUEST_LIMIT, jo.toString());
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FCResources resources = FCResources.getInstance(this);
        setContentView(resources.getLayout("fcsdk_request_limited_activity"),
                FCStyle.DialogStyle.B.getLayoutParams(this));

        // 找到各个控件
        contentLayout = (RelativeLayout) findViewById(resources.getId("fcsdk_limited_request_content_layout"));
        contentText = (TextView) findViewById(resources.getId("fcsdk_limited_request_tv_content"));
        // Long content scrolls inside the text view instead of growing the dialog.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentText.setGravity(Gravity.CENTER);
        quitButton = (Button) findViewById(resources.getId("fcsdk_limited_request_btn_quit"));
        // 解析传递过来的数据
        try {
            if (getIntent() != null) {
                // This extra is passed on as the LCX flag, so true reports source LCX.
                boolean isFCRequest = getIntent().getBooleanExtra("isFCRequest", false);
                String messageStr = getIntent().getStringExtra("message");
                // A missing or non-JSON message throws here, leaving the text empty and skipping
                // the event report; the quit button and skin below are still set up.
                JSONObject jsonObject = new JSONObject(messageStr);
                String content = jsonObject.optString("content");
                contentText.setText(content);

                // 上报请求超限事件
                reportRequestLimit(isFCRequest);
            }
        } catch (Exception e) { // 处理异常
            FCLog.e(e.getMessage());
        }
        bindQuitClick();

        Skin.apply(this, new Skin.Styleable[]{
                new Skin.Styleable(contentLayout, Skin.Style.DIALOG_B),
                new Skin.Styleable(contentText, Skin.Style.CONTENT_C1),
                new Skin.Styleable(quitButton, Skin.Style.BUTTON_SHORT)
        });
    }

    public final void bindQuitClick() {
        quitButton.setOnClickListener(this::onQuitClick);
    }

    public final void onQuitClick(View v) {
        // 关闭所有Activity后退出应用
        try {
            Context ctx = CommonCapabilities.getInstance().getContext();
            // The chain goes from Application.mLoadedApk to its mActivityThread, then to that
            // object's mActivities map, whose values each hold an activity field. The context must
            // be the Application instance, or this first lookup throws.
            Field f = Application.class.getDeclaredField("mLoadedApk");
            f.setAccessible(true);
            Object loadedApk = f.get(ctx);
            if (loadedApk != null) {
                f = loadedApk.getClass().getDeclaredField("mActivityThread");
                f.setAccessible(true);
                Object at = f.get(loadedApk);
                if (at != null) {
                    f = at.getClass().getDeclaredField("mActivities");
                    f.setAccessible(true);
                    Object acts = f.get(at);
                    if (acts instanceof Map) {
                        Map map = (Map) acts;
                        for (Object record : map.entrySet()) {
                            Object act = ((Map.Entry) record).getValue();
                            // Any failure inside the loop stops it and leaves later activities
                            // unfinished; the empty catch still falls through to exitApp.
                            f = act.getClass().getDeclaredField("activity");
                            f.setAccessible(true);
                            final Activity activity = (Activity) f.get(act);
                            if (activity != null) {
                                FCLog.d("finish activity: " + activity.getClass().getName());
                                activity.finish();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        AppUtil.exitApp(this);
    }

    /**
     * Left empty so the back button cannot dismiss the screen; quit is the only way out.
     */
    @Override
    public final void onBackPressed() {
    }
}
