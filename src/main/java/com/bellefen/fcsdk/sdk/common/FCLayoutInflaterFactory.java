/*
 * Supplies a LayoutInflater.Factory2 that, only while ResourcesTool reports string resources as
 * updatable, creates views itself and overwrites the text and hint of TextViews with the updated
 * string values. Returning null from either onCreateView tells the inflater to create the view its
 * usual way, which is what happens when updating is off or creation fails. View creation goes
 * through the given LayoutInflater, or one obtained from the context when none was given, and
 * resource ids are resolved through the given Resources or the context's own.
 */
package com.bellefen.fcsdk.sdk.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.utils.ResourcesTool;

public class FCLayoutInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * May be null; createView then obtains an inflater from the context on each call.
     */
    private final LayoutInflater mLayoutInflater;
    /**
     * May be null; resource ids are then resolved with the context's Resources.
     */
    private final Resources mResources;

    FCLayoutInflaterFactory(Resources resources, LayoutInflater layoutInflater) {

        mResources = resources;
        mLayoutInflater = layoutInflater;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        // A null return is the Factory2 signal to let the inflater continue with its default view
        // creation.
        if (ResourcesTool.getInstance().isStringResourcesUpdatable()) {
            return createView(name, context, attrs);
        }
        return null;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        if (ResourcesTool.getInstance().isStringResourcesUpdatable()) {
            return createView(name, context, attrs);
        }
        return null;
    }

    private View createView(String name, Context context, AttributeSet attrs) {

        try {
            // Falls back to an inflater for the context passed in by the inflater that called this
            // factory.
            LayoutInflater mInflater = mLayoutInflater == null ? LayoutInflater.from(context) : mLayoutInflater;
            String prefix = getPrefix(name);
            // A name not found under the chosen prefix throws; the catch logs it and null hands
            // creation back to the inflater.
            View view = mInflater.createView(name, prefix, attrs);
            // instanceof is false for null as well, so no separate null check is needed before the
            // attribute work.
            if (view instanceof TextView) {
                String hintResourceName = getResourceNameFromAttribute("hint", attrs, context);
                if (!TextUtils.isEmpty(hintResourceName)) {
                    // A null value from ResourcesTool keeps the text or hint that inflation
                    // already applied.
                    String updatedResourceValue = ResourcesTool.getInstance().getStringResourceValue(hintResourceName);
                    if (updatedResourceValue != null) {
                        ((TextView) view).setHint(updatedResourceValue);
                    }
                }
                String textResourceName = getResourceNameFromAttribute("text", attrs, context);
                if (!TextUtils.isEmpty(textResourceName)) {
                    String updatedResourceValue = ResourcesTool.getInstance().getStringResourceValue(textResourceName);
                    if (updatedResourceValue != null) {
                        ((TextView) view).setText(updatedResourceValue);
                    }
                }
            }
            return view;
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the entry name of the string resource referenced by the given android attribute, or null.
     */
    private String getResourceNameFromAttribute(String attributeName, AttributeSet attrs, Context context) {

        // Same lookup as in FCLayoutInflater: a compiled reference "@" plus decimal id is
        // resolved, and only an id of type string yields an entry name.
        String attributeValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", attributeName);
        if (attributeValue != null && attributeValue.startsWith("@") && attributeValue.length() > 1) {
            try {
                int resourceId = Integer.parseInt(attributeValue.substring(1));
                Resources resources = mResources != null ? mResources : context.getResources();
                String resType = resources.getResourceTypeName(resourceId);
                if ("string".equals(resType)) {
                    return resources.getResourceEntryName(resourceId);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Only "View" is mapped to android.view.; every other bare name is looked up under
     * android.widget., and dotted names are used unchanged via a null prefix.
     */
    private String getPrefix(String name) {

        if (name.contains(".")) {
            return null;
        }
        if ("View".equals(name)) {
            return "android.view.";
        }
        return "android.widget.";
    }

}
