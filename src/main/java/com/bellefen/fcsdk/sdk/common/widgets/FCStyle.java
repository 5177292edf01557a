/*
 * Lists the preset looks for the dialog widgets. Each constant pairs a style resource name,
 * resolved at run time through FCResources.getStyleId, with the Skin.Style the dialog stores in
 * the view's tag for later skinning. Several button presets share one Skin.Style, so they are
 * skinned alike while their base styles differ.
 */
package com.bellefen.fcsdk.sdk.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ViewGroup;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;

public class FCStyle {

  public enum DialogStyle {
    A("BellefenStyleDialogA", Skin.Style.DIALOG_A),
    B("BellefenStyleDialogB", Skin.Style.DIALOG_B),
    C("BellefenStyleDialogC", Skin.Style.DIALOG_C),
    D("BellefenStyleDialogD", Skin.Style.DIALOG_D);

    final String resName;
    final Skin.Style skinStyle;

    DialogStyle(String resName, Skin.Style skinStyle) {
      this.resName = resName;
      this.skinStyle = skinStyle;
    }

    public String getResName() {
      return resName;
    }

    /**
     * Index 0 is the width and index 1 the height, following the attribute order. An absent
     * attribute falls back to 320dp by 280dp in pixels, whereas FCAlertDialog's own lookup falls
     * back to WRAP_CONTENT. match_parent and wrap_content come back as the negative LayoutParams
     * constants.
     */
    public ViewGroup.LayoutParams getLayoutParams(Context context) {
      int[] attrs = new int[]{
        FCResources.getInstance(context).getSystemAttrId("layout_width"),
        FCResources.getInstance(context).getSystemAttrId("layout_height")
      };
      int styleId = FCResources.getInstance(context).getStyleId(this.getResName());
      TypedArray ta = context.obtainStyledAttributes(styleId, attrs);
      int defaultWidth = DeviceUtil.dip2px(context, 320f);
      int defaultHeight = DeviceUtil.dip2px(context, 280f);
      int lW = ta.getLayoutDimension(0, defaultWidth);
      int lH = ta.getLayoutDimension(1, defaultHeight);
      ta.recycle();
      return new ViewGroup.LayoutParams(lW, lH);
    }
  }

  public enum TitleStyle {
    A("BellefenStyleTitleA", Skin.Style.TITLE_A),
    B1("FivecrossStyleTitleB1", Skin.Style.TITLE_B1),
    B2("FivecrossStyleTitleB2", Skin.Style.TITLE_B2);

    final String resName;
    final Skin.Style skinStyle;

    TitleStyle(String resName, Skin.Style skinStyle) {
      this.resName = resName;
      this.skinStyle = skinStyle;
    }
  }

  public enum ContentStyle {
    C1("FivecrossStyleContentC1", Skin.Style.CONTENT_C1);

    final String resName;
    final Skin.Style skinStyle;

    ContentStyle(String resName, Skin.Style skinStyle) {
      this.resName = resName;
      this.skinStyle = skinStyle;
    }
  }

  /**
   * FCAlertDialog uses MATCH_PARENT width for LONG and reads each other preset's width from its
   * style. It uses SHORT and B as its positive and negative defaults.
   */
  public enum ButtonStyle {
    LONG("BellefenStyleButtonLong", Skin.Style.BUTTON_LONG),

    SHORT("BellefenStyleButtonShort", Skin.Style.BUTTON_SHORT),

    SHORT1("FivecrossStyleButtonShort1", Skin.Style.BUTTON_SHORT),

    SHORT2("FivecrossStyleButtonShort2", Skin.Style.BUTTON_SHORT),

    B("BellefenStyleButtonB", Skin.Style.BUTTON_SECONDARY),

    B1("FivecrossStyleButtonB1", Skin.Style.BUTTON_SECONDARY),

    B2("FivecrossStyleButtonB2", Skin.Style.BUTTON_SECONDARY);

    final String resName;
    final Skin.Style skinStyle;

    ButtonStyle(String resName, Skin.Style skinStyle) {
      this.resName = resName;
      this.skinStyle = skinStyle;
    }
  }
}
