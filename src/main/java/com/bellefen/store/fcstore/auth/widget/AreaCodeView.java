/*
 * Shows a dialing code from the list returned by AreaCodeUtils.getAreaCodeList(), starting with
 * its first entry. When the list holds more than one code, the view listens to its own clicks, and
 * each tap toggles a MobileAreaCodeWindow anchored at the container. The arrow icon points up
 * while the window is open and down otherwise. A pick from the window replaces the text and is
 * passed on to the outside listener. getAreaCode parses whatever text is currently shown, so
 * setSelectedAreaCode and setSelectedText change its result.
 */
package com.bellefen.store.fcstore.auth.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.store.fcstore.auth.login.account.utils.AreaCodeUtils;
import com.bellefen.store.fcstore.auth.login.mobile.ui.MobileAreaCodeWindow;

import java.util.List;

/**
 * 国家区号View
 * 默认显示列表中的第一个区号，区号多于一个时点击弹出Window选择其它区号
 */
public class AreaCodeView extends FrameLayout implements View.OnClickListener {
    private FCResources mResource;
    private ImageView mAreaCodeIcon;
    private TextView mAreaCodeText;
    private View mAreaCodeContainer;
    private MobileAreaCodeWindow areaCodeWindow;
    private List<String> mAreaCodeData;
    private MobileAreaCodeWindow.OnSelectListener mListener;

    public AreaCodeView(Context context) {
        super(context);
        initView();
        applySkin();
    }

    public AreaCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        applySkin();
    }

    private void applySkin() {
        if (Skin.available(getContext())) {
            Skin.setContentTextStyle(getContext(), mAreaCodeText, Skin.Style.CONTENT_C1.name);
        }
    }

    private void initView() {
        mResource = FCResources.getInstance(getContext());
        addView(mResource.getLayout("bellefen_store_widget_area_code"));
        mAreaCodeIcon = (ImageView) findViewById(mResource.getId("bellefen_store_widget_area_code_icon"));
        mAreaCodeText = (TextView) findViewById(mResource.getId("bellefen_store_widget_area_code_text"));
        mAreaCodeContainer = findViewById(mResource.getId("bellefen_store_widget_area_code_container"));
        mAreaCodeData = AreaCodeUtils.getAreaCodeList();
        mAreaCodeText.setText(mAreaCodeData.get(0));
        // Clicks are wired only when there is a real choice; with a single code the view stays a
        // static label and onClick is never reached.
        if (mAreaCodeData != null && mAreaCodeData.size() > 1) {
            this.setOnClickListener(this);
        }
    }

    private void onAreaCodeClicked() {
        // A tap while the window is showing closes it and drops the reference, so the next tap
        // builds a fresh window; if the window was closed some other way, isShowing() is false and
        // a new one is created.
        if (areaCodeWindow != null && areaCodeWindow.isShowing()) {
            areaCodeWindow.dismiss();
            areaCodeWindow = null;
            mAreaCodeIcon.setImageResource(mResource.getDrawableId("bellefen_store_icon_down"));
        } else {
            // Each opening passes the same mAreaCodeData list; the selection callback updates this
            // view before forwarding, so an outside listener reading getAreaCode() sees the new
            // value.
            areaCodeWindow = new MobileAreaCodeWindow(getContext(), mAreaCodeData, new MobileAreaCodeWindow.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    mAreaCodeText.setText(text);
                    mAreaCodeIcon.setImageResource(mResource.getDrawableId("bellefen_store_icon_down"));
                    if (mListener != null) {
                        mListener.onSelect(text);
                    }
                }
            });
            mAreaCodeIcon.setImageResource(mResource.getDrawableId("bellefen_store_icon_up"));
            areaCodeWindow.show(mAreaCodeContainer);
        }
    }

    public int getAreaCode() {
        if (!TextUtils.isEmpty(mAreaCodeText.getText())) {
            // The shown text is trimmed and run through AreaCodeUtils.getUnsignedCode before
            // parsing; parseInt throws NumberFormatException if that result is not a plain
            // integer.
            return Integer.parseInt(AreaCodeUtils.getUnsignedCode(mAreaCodeText.getText().toString().trim()));
        } else {
            // Empty text yields 0 rather than an exception.
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        onAreaCodeClicked();
    }

    /**
     * Only one listener is kept; passing null stops forwarding of selections.
     */
    public void setOnSelectListener(MobileAreaCodeWindow.OnSelectListener listener) {
        mListener = listener;
    }

    public void setSelectedAreaCode(int areaCode) {
        // Builds the same signed form as the list entries, e.g. 44 becomes "+44"; the value is not
        // checked against mAreaCodeData.
        mAreaCodeText.setText("+");
        mAreaCodeText.append(String.valueOf(areaCode));
    }

    public void setSelectedText(String text) {
        // No validation here, so the text must stay parseable for getAreaCode to work.
        mAreaCodeText.setText(text);
    }
}
