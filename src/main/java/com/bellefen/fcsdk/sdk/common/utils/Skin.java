/*
 * Loads a JSON skin from the app's assets into one static object and applies its colors, sizes,
 * icons and tints to SDK views. initData reads the asset once. available and apply call initData
 * themselves, but the setXxxStyle helpers and getIconStyle only look styles up, so they do nothing
 * until initData or available has run, because getStyle returns null while styles is null.
 * applyStyle turns one style object into a background drawable, text settings and an icon or tint,
 * chosen by the view's class. getColor and getFloat treat missing or unreadable values as absent,
 * so a partial style changes only what it names.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.FCResources;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The game's own look for the SDK's views, read from the asset {@value #SKIN_FILE_NAME}: a JSON
 * object whose keys are style names (Style.name) and whose values hold any of
 * "backgroundColor", "cornerRadius" (dp), "borderColor", "borderWidth" (dp), "textColor",
 * "textSize" (sp), "hintColor", "icon" (a drawable name, or a variant name read through
 * getIconStyle) and "tintColor". Without the asset no skin is available and the views keep the
 * look of their layouts.
 */
public class Skin {

    /**
     * The name is opened through AssetManager, so the file must sit at the root of the assets
     * folder.
     */
    static final String SKIN_FILE_NAME = "fcsdk_skin.json";

    /**
     * Null until initData runs and never null afterwards. If the asset is missing or its JSON
     * fails to parse, it stays an empty object, which available reports as false.
     */
    private static JSONObject styles;

    /**
     * The places of the SDK's views that a skin can style.
     */
    public enum Style {
        DIALOG_A("DIALOG_A"),
        DIALOG_B("DIALOG_B"),
        DIALOG_C("DIALOG_C"),
        DIALOG_D("DIALOG_D"),
        TITLE_A("TITLE_A"),
        TITLE_B1("TITLE_B1"),
        TITLE_B2("TITLE_B2"),
        CONTENT_C1("CONTENT_C1"),
        CONTENT_C2("CONTENT_C2"),
        BUTTON_LONG("BUTTON_LONG"),
        BUTTON_SHORT("BUTTON_SHORT"),
        BUTTON_SECONDARY("BUTTON_SECONDARY"),
        INPUT("INPUT"),
        INPUT_BG("INPUT_BG"),
        INPUT_HINT("INPUT_HINT"),
        INPUT_INNER("INPUT_INNER"),
        SUBAREA("SUBAREA"),
        CHECKBOX("CHECKBOX"),
        PROGRESS_BAR("PROGRESS_BAR"),
        ICON_BACK("ICON_BACK"),
        ICON_CLOSE("ICON_CLOSE"),
        ICON_COPY("ICON_COPY"),
        ICON_ACCOUNT("ICON_ACCOUNT"),
        ICON_ACCOUNT_LOGIN("ICON_ACCOUNT_LOGIN"),
        ICON_APPLE_LOGIN("ICON_APPLE_LOGIN"),
        ICON_FACEBOOK_LOGIN("ICON_FACEBOOK_LOGIN"),
        ICON_GOOGLE_LOGIN("ICON_GOOGLE_LOGIN"),
        ICON_MOBILE_AUTH_LOGIN("ICON_MOBILE_AUTH_LOGIN"),
        ICON_MOBILE_LOGIN("ICON_MOBILE_LOGIN"),
        ICON_MORE_LOGIN("ICON_MORE_LOGIN"),
        ICON_ONE_CLICK_LOGIN("ICON_ONE_CLICK_LOGIN"),
        ICON_QQ_LOGIN("ICON_QQ_LOGIN"),
        ICON_TAPTAP_LOGIN("ICON_TAPTAP_LOGIN"),
        ICON_WECHAT_LOGIN("ICON_WECHAT_LOGIN");

        /**
         * This string is the exact key looked up in the skin object, so changing it changes which
         * JSON entry styles this place.
         */
        public final String name;

        Style(String name) {
            this.name = name;
        }
    }

    /**
     * A view and the style to give it.
     */
    public static class Styleable {
        /**
         * Either field may be null; apply skips such entries instead of failing.
         */
        final View view;
        final Style style;

        public Styleable(View view, Style style) {
            this.view = view;
            this.style = style;
        }
    }

    /**
     * Reads the skin asset once, at application start.
     */
    public static synchronized void initData(Context context) {
        // Once styles is set, even to an empty object after a failed read, later calls return here
        // and the asset is not opened again.
        if (styles != null) {
            return;
        }
        // Assigned before reading, so a missing asset or bad JSON still leaves a non-null empty
        // object and later calls do not retry the read.
        styles = new JSONObject();
        try (InputStream in = context.getAssets().open(SKIN_FILE_NAME)) {
            // The whole asset is read into memory first because JSONObject parses one complete
            // string; toString with the charset name decodes the bytes as UTF-8.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            styles = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
            FCLog.d("Skin loaded, styles: " + styles.length());
        } catch (Exception e) {
            FCLog.d("No skin: " + e.getMessage());
        }
    }

    /**
     * True when a skin with at least one style was read.
     */
    public static boolean available(Context context) {
        // initData returns at once after its first call, so calling it on every check lets apply
        // work even when the application never called initData itself.
        initData(context);
        return styles.length() > 0;
    }

    /**
     * Styles each view by the kind of view it is; null views are skipped.
     */
    public static void apply(Context context, Styleable... styleables) {
        // With a missing or empty skin this returns before any view is touched, so every layout
        // keeps its own look.
        if (styleables == null || !available(context)) {
            return;
        }
        for (Styleable styleable : styleables) {
            if (styleable == null || styleable.view == null || styleable.style == null) {
                continue;
            }
            View view = styleable.view;
            String name = styleable.style.name;
            // INPUT_HINT on a TextView gets only a text color and size, with no background. On any
            // other view type INPUT_HINT goes through applyStyle like every other style.
            if (styleable.style == Style.INPUT_HINT && view instanceof TextView) {
                setInputHintStyle(context, (TextView) view, name);
            } else {
                applyStyle(context, view, getStyle(name));
            }
        }
    }

    /**
     * A null list does nothing, and null entries inside it are skipped by the array form.
     */
    public static void apply(Context context, List<Styleable> styleables) {
        if (styleables != null) {
            apply(context, styleables.toArray(new Styleable[0]));
        }
    }

    /**
     * These setters, unlike apply, do not call initData, so before the skin is loaded they change
     * nothing, and an unknown style name also changes nothing.
     */
    public static void setDialogStyle(Context context, View view, String styleName) {
        applyStyle(context, view, getStyle(styleName));
    }

    public static void setContentTextStyle(Context context, TextView view, String styleName) {
        applyStyle(context, view, getStyle(styleName));
    }

    public static void setButtonStyle(Context context, TextView view, String styleName) {
        applyStyle(context, view, getStyle(styleName));
    }

    public static void setIconStyle(Context context, ImageView view, String styleName) {
        applyStyle(context, view, getStyle(styleName));
    }

    public static void setInputTextStyle(Context context, TextView view, String styleName) {
        applyStyle(context, view, getStyle(styleName));
    }

    /**
     * Gives a view that shows hint text the style's hint color, or its text color when the style
     * has no hint color.
     */
    public static void setInputHintStyle(Context context, TextView view, String styleName) {
        JSONObject style = getStyle(styleName);
        if (view == null || style == null) {
            return;
        }
        // For example, {"hintColor":"#888888","textColor":"#000000"} gives gray text, and a style
        // with only textColor gives black text.
        Integer color = getColor(style, style.has("hintColor") ? "hintColor" : "textColor");
        if (color != null) {
            view.setTextColor(color);
        }
        Float textSize = getFloat(style, "textSize");
        if (textSize != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * The "icon" value of an icon style, or null when the skin does not set it.
     */
    public static String getIconStyle(Context context, String styleName) {
        JSONObject style = getStyle(styleName);
        if (style == null) {
            return null;
        }
        // An empty string counts as not set, the same way applyStyle skips an empty icon.
        String icon = style.optString("icon", "");
        return icon.isEmpty() ? null : icon;
    }

    /**
     * Synchronized on the same class lock as initData, so a lookup waits for a load that is in
     * progress. Returns null for an unloaded skin, a null name, or a key whose value is not a JSON
     * object.
     */
    private static synchronized JSONObject getStyle(String styleName) {
        if (styles == null || styleName == null) {
            return null;
        }
        return styles.optJSONObject(styleName);
    }

    private static void applyStyle(Context context, View view, JSONObject style) {
        if (view == null || style == null) {
            return;
        }
        try {
            Integer bgColor = getColor(style, "backgroundColor");
            Integer borderColor = getColor(style, "borderColor");
            // A background is built only when the style sets backgroundColor or borderColor; a
            // cornerRadius alone leaves the layout's background in place. Without backgroundColor
            // the fill is transparent, so a border-only style draws just the outline.
            if (bgColor != null || borderColor != null) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(bgColor != null ? bgColor : Color.TRANSPARENT);
                Float radius = getFloat(style, "cornerRadius");
                if (radius != null) {
                    // cornerRadius and borderWidth are in dp. At density 2.0, a radius of 8
                    // becomes (int)(8 * 2 + 0.5) = 16 px.
                    background.setCornerRadius(DeviceUtil.dip2px(context, radius));
                }
                if (borderColor != null) {
                    Float width = getFloat(style, "borderWidth");
                    // A border color without a borderWidth gets a 1 dp stroke.
                    background.setStroke(DeviceUtil.dip2px(context, width != null ? width : 1f), borderColor);
                }
                view.setBackground(background);
            }
            // Buttons, edit fields and checkboxes are TextViews too, so they get the text color,
            // hint color and size here as well as the background set above.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Integer textColor = getColor(style, "textColor");
                if (textColor != null) {
                    textView.setTextColor(textColor);
                }
                Integer hintColor = getColor(style, "hintColor");
                if (hintColor != null) {
                    textView.setHintTextColor(hintColor);
                }
                Float textSize = getFloat(style, "textSize");
                if (textSize != null) {
                    // The size is given in sp, so it follows the user's font scale setting.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
            }
            // tintColor is read once before the type checks. The ImageView branch comes first, and
            // only one branch of the chain runs for a given view.
            Integer tintColor = getColor(style, "tintColor");
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                String icon = style.optString("icon", "");
                // The icon name is turned into a drawable id through FCResources. A result of 0
                // leaves the current image unchanged.
                int iconId = icon.isEmpty() ? 0 : FCResources.getInstance(context).getDrawableId(icon);
                if (iconId != 0) {
                    imageView.setImageResource(iconId);
                }
                if (tintColor != null) {
                    // setColorFilter with a plain color tints the whole image and replaces any
                    // earlier color filter on the view.
                    imageView.setColorFilter(tintColor);
                }
            } else if (view instanceof CompoundButton && tintColor != null) {
                ((CompoundButton) view).setButtonTintList(ColorStateList.valueOf(tintColor));
            } else if (view instanceof ProgressBar && tintColor != null) {
                ((ProgressBar) view).setProgressTintList(ColorStateList.valueOf(tintColor));
            }
        } catch (Exception e) {
            // A failure while styling one view is logged and stops styling of that view only;
            // apply goes on with the next one.
            FCLog.e("Failed to apply skin: " + e.getMessage());
        }
    }

    private static Integer getColor(JSONObject style, String key) {
        // Values go through Color.parseColor, which accepts #RRGGBB, #AARRGGBB and some color
        // names. For example, "#80FF0000" is red at about half opacity; anything it rejects is
        // logged and ignored.
        String value = style.optString(key, "");
        if (value.isEmpty()) {
            return null;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            FCLog.e("Invalid skin color " + key + ": " + value);
            return null;
        }
    }

    private static Float getFloat(JSONObject style, String key) {
        // optDouble also parses numeric strings, so "12" and 12 both give 12f. A missing key or a
        // value that is not a number yields NaN, which becomes null.
        double value = style.optDouble(key, Double.NaN);
        return Double.isNaN(value) ? null : (float) value;
    }
}
