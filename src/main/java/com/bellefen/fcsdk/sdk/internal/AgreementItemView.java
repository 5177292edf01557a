/*
 * Builds one row of an agreement list: a check box beside a text made of spans, where the
 * agreement title is a clickable featured span that opens its URL in FCSDKWebBrowserActivity.
 * Check state and click listeners are routed to the inner CheckBox, so the row's own frame does
 * not receive them.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.widgets.Span;
import com.bellefen.fcsdk.sdk.common.widgets.SpanTextView;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgreementModuleEntity;

import java.util.ArrayList;

/**
 * Agreement item view.
 */
public final class AgreementItemView extends FrameLayout {

  public final CheckBox checkBox;
  public final SpanTextView agreementText;

  public AgreementItemView(Context context) {
    super(context);
    // Inflates the layout by name through FCResources and finds the check box and text inside it,
    // then adds the inflated view as a child of this frame.
    FCResources resources = FCResources.getInstance(getContext());
    View itemView = resources.getLayout("fcsdk_agreement_dialog_item_view");
    checkBox = itemView.findViewById(resources.getId("fcsdk_agreement_item_cb"));
    agreementText = itemView.findViewById(resources.getId("fcsdk_agreement_item_name"));
    agreementText.setNormalTextStyle(getContext(), resources.getStyleId("FivecrossStyleContentC1"));
    agreementText.setFeaturedTextStyle(getContext(), resources.getStyleId("FivecrossStyleContentC2"));
    addView(itemView);
  }

  public void setChecked(boolean checked) {
    checkBox.setChecked(checked);
  }

  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    checkBox.setOnCheckedChangeListener(listener);
  }

  /**
   * Overridden so that a click listener lands on the check box rather than on the surrounding
   * FrameLayout.
   */
  @Override
  public void setOnClickListener(OnClickListener listener) {
    checkBox.setOnClickListener(listener);
  }

  /**
   * 设置协议链接的 Title。
   */
  public void setSpanText(final AgreementModuleEntity.Agreement agreement) {
    // A null agreement, or empty pre-text and title, leaves the list empty, and setSpans is still
    // called with that empty list.
    ArrayList<Span> spanList = new ArrayList<>();
    if (agreement != null) {
      if (!TextUtils.isEmpty(agreement.getPreText())) {
        spanList.add(new Span(agreement.getPreText(), Span.Type.NORMAL));
      }

      if (!TextUtils.isEmpty(agreement.getTitle())) {
        Span span = new Span(agreement.getTitle(), Span.Type.FEATURED);
        span.setOnClickListener(v -> {
          String url = agreement.getUrl();
          // Only URLs beginning with http, which also covers https, open the browser, and any
          // other or empty URL makes the click do nothing. The current screen orientation is sent
          // along with the URL.
          if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Intent intent = new Intent(getContext(), FCSDKWebBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("orientation",
                getContext().getResources().getConfiguration().orientation);
            getContext().startActivity(intent);
          }
        });
        spanList.add(span);
      }
    }
    agreementText.setSpans(spanList);
  }
}
