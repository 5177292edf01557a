/*
 * Wraps the stock LayoutInflater so that framework views are built here from their tag names, and
 * any TextView (or subclass) gets its text and hint re-read from ResourcesTool when the XML points
 * at a string resource. Each onCreateView overload first calls the private createView and falls
 * back to the superclass only when that returns null. cloneInContext passes the same Resources
 * along, so inflaters cloned for child contexts resolve resource ids the same way.
 * getResourceNameFromAttribute turns the compiled attribute into a resource entry name, and
 * getPrefix picks the framework package for a bare tag name.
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

/**
 * LayoutInflater need to be customized in order to update the layout resources when switching languages.
 */

public class FCLayoutInflater extends LayoutInflater {

    /**
     * Bare tag names that live in android.view rather than android.widget; getPrefix checks this
     * list after APP_NAMES.
     */
    private final String[] VIEW_NAMES = {"View", "ViewStub", "SurfaceView", "TextureView"};
    /**
     * Bare tag names that are resolved under android.app.
     */
    private final String[] APP_NAMES = {"Fragment"};

    /**
     * Context used by the overloads that receive none, and always passed to the attribute lookup.
     */
    private final Context mContext;
    /**
     * Preferred source for resolving resource ids; if null, the context's own Resources are used
     * instead.
     */
    private final Resources mResources;

    protected FCLayoutInflater(LayoutInflater original, Context newContext, Resources resources) {

        super(original, newContext);
        this.mContext = newContext;
        this.mResources = resources;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {

        // Reuses mResources so that views inflated through a cloned inflater get the same string
        // replacement.
        return new FCLayoutInflater(this, newContext, mResources);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {

        // This overload has no context parameter, so the context given at construction is used.
        View view = createView(mContext, attrs, name);
        return view != null ? view : super.onCreateView(name, attrs);
    }

    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {

        View view = createView(mContext, attrs, name);
        return view != null ? view : super.onCreateView(parent, name, attrs);
    }

    @Override
    public View onCreateView(Context viewContext, View parent, String name, AttributeSet attrs) throws ClassNotFoundException {

        // viewContext only reaches the log line in createView; the attribute lookup still uses
        // mContext.
        View view = createView(viewContext, attrs, name);
        return view != null ? view : super.onCreateView(viewContext, parent, name, attrs);
    }

    /**
     * Returns null, never throws, so every caller can fall back to the superclass; for example the
     * tag "Button" gets the prefix android.widget., is built as android.widget.Button, and being a
     * TextView subclass has its text and hint replaced.
     */
    private View createView(Context context, AttributeSet attrs, String name) {
        try {
            // The inherited createView joins prefix and name; a null prefix (dotted custom view
            // names) uses the name as written.
            View view = this.createView(name, this.getPrefix(name), attrs);
            FCLog.d("Create view " + context.getClass().getName() + " ,name: " + name + (view != null ? " success" : " failed"));
            if (view != null) {
                if (view instanceof TextView) {
                    // Hint and text are handled independently; when ResourcesTool returns null the
                    // value already set during inflation stays.
                    String hintResourceName = getResourceNameFromAttribute("hint", attrs, mContext);
                    if (!TextUtils.isEmpty(hintResourceName)) {
                        String updatedResourceValue = ResourcesTool.getInstance().getStringResourceValue(hintResourceName);
                        if (updatedResourceValue != null) {
                            ((TextView) view).setHint(updatedResourceValue);
                        }
                    }
                    String textResourceName = getResourceNameFromAttribute("text", attrs, mContext);
                    if (!TextUtils.isEmpty(textResourceName)) {
                        String updatedResourceValue = ResourcesTool.getInstance().getStringResourceValue(textResourceName);
                        if (updatedResourceValue != null) {
                            ((TextView) view).setText(updatedResourceValue);
                        }
                    }
                }
                return view;
            }
        } catch (Exception e) {
            // Covers ClassNotFoundException from a wrong prefix as well; the view is then left to
            // the superclass.
            FCLog.e("Failed to create view: " + name + " ,msg: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the entry name of the string resource referenced by the given android attribute, or null.
     */
    private String getResourceNameFromAttribute(String attributeName, AttributeSet attrs, Context context) {

        // In compiled layouts a resource reference reads as "@" followed by the decimal resource
        // id, while literal text or theme references do not start with "@" and give null.
        String attributeValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", attributeName);
        if (attributeValue != null && attributeValue.startsWith("@") && attributeValue.length() > 1) {
            try {
                // A reference that is not numeric, such as "@string/name", makes parseInt throw;
                // the catch below logs it and null is returned.
                int resourceId = Integer.parseInt(attributeValue.substring(1));
                // Looking the id up in mResources means the name comes from the resources this
                // inflater was built with.
                Resources resources = mResources != null ? mResources : context.getResources();
                String resType = resources.getResourceTypeName(resourceId);
                // Only string references are replaced; a @color or @dimen id returns null here.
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
     * "Fragment" maps to android.app., the four VIEW_NAMES to android.view., any other bare name
     * to android.widget.; a name containing a dot is already fully qualified and gets null.
     */
    private String getPrefix(String name) {

        if (name.contains(".")) {
            return null;
        }
        if (isUsable(APP_NAMES, name)) {
            return "android.app.";
        } else if (isUsable(VIEW_NAMES, name)) {
            return "android.view.";
        }
        return "android.widget.";
    }

    /**
     * Exact, case-sensitive match by a linear scan.
     */
    private boolean isUsable(String[] array, String target) {

        for (String entry : array) {
            if (entry.equals(target))
                return true;
        }
        return false;
    }

}
