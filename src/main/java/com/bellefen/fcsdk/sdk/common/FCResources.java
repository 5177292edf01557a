/*
 * Looks up Android resources by name instead of by generated id, through one shared instance bound
 * to the most recent Context. getInstance must be called first: it rebinds Resources, package name
 * and inflaters whenever the Context's hash code changes, and each lookup then resolves a name to
 * an id through getId, returning 0, -1 or null when the name is missing. Strings come first from
 * the updatable store in ResourcesTool when that is enabled. getLangString adds a chain of
 * per-language JSON file, locale-specific app strings, then the default string, and keeps the JSON
 * map cached for one language.
 */
package com.bellefen.fcsdk.sdk.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellefen.fcsdk.sdk.common.domain.model.StringResources;
import com.bellefen.fcsdk.sdk.common.utils.FileUtil;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.common.utils.ResourcesTool;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FCResources {
    /**
     * Value getIdentifier returns for a missing name; every id lookup through getId returns it on
     * failure too.
     */
    public final static int ID_NULL = 0;

    private final static String SYSTEM_PACKAGE_NAME = "android";

    // Type names
    private final static String TYPE_NAME_STRING = "string";
    private final static String TYPE_NAME_ID = "id";
    private final static String TYPE_NAME_LAYOUT = "layout";
    private final static String TYPE_NAME_RAW = "raw";
    private final static String TYPE_NAME_DRAWABLE = "drawable";
    private final static String TYPE_NAME_STYLE = "style";
    private final static String TYPE_NAME_COLOR = "color";
    private final static String TYPE_NAME_INTEGER = "integer";
    private final static String TYPE_NAME_ANIM = "anim";
    private final static String TYPE_NAME_XML = "xml";
    private final static String TYPE_NAME_ARRAY = "array";
    private final static String TYPE_NAME_DIMEN = "dimen";
    private final static String TYPE_NAME_ATTR = "attr";

    /**
     * Single shared instance; its fields are overwritten in place when a different Context is
     * passed, so any caller holding it sees the new binding.
     */
    private static FCResources mInstance;

    private int mHashCode;  // Use the SDK Context hashCode to check whether the same context
    private String mPackageName;

    /**
     * Cache of the last loaded JSON string map and the language it was loaded for; see
     * loadStringResources.
     */
    private StringResources mStringResources;
    private String mStringResourcesLanguage;

    private Resources mResources;
    /**
     * mInflater is the one layouts are inflated with; it starts as the platform inflater and is
     * swapped for mFCInflater, which wraps it, while string resources are updatable.
     */
    private LayoutInflater mInflater;
    private LayoutInflater mFCInflater;

    private FCResources() {
    }

    public static FCResources getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FCResources();
        }

        // Passing the same Context again skips rebinding, so the Resources and inflaters built
        // here are reused across calls.
        if (mInstance.mHashCode != context.hashCode()) {
            FCLog.d("Init FCResources");
            mInstance.mHashCode = context.hashCode();
            mInstance.mResources = context.getResources();
            mInstance.mPackageName = context.getPackageName();
            mInstance.mInflater = LayoutInflater.from(context);
            mInstance.mFCInflater = new FCLayoutInflater(mInstance.mInflater, context,mInstance.mResources);
        }

        // Checked on every call but only ever switches to the wrapping inflater; once switched,
        // mInflater stays so until a different Context rebinds it above.
        if (ResourcesTool.getInstance().isStringResourcesUpdatable()) {
            mInstance.mInflater = mInstance.mFCInflater;
        }
        return mInstance;
    }

    public int getId(String name) {
        return getId(name, TYPE_NAME_ID);
    }

    /**
     * Only the first package name is used; without one the bound app's package is searched.
     * Returns ID_NULL, and logs, both when the name is missing and when no Context has been bound.
     */
    private int getId(String name, String type, String... packageName) {
        int id = ID_NULL;
        if (mResources != null) {
            id = mResources.getIdentifier(name, type, (packageName != null && packageName.length > 0) ? packageName[0] : mPackageName);
        }
        if (id == ID_NULL) {
            FCLog.e("The specified resource '" + name + "' was not found.");
        }
        return id;
    }

    public int getColorId(String name) {
        return getId(name, TYPE_NAME_COLOR);
    }

    /**
     * Returns -1 when unbound or when the name is missing; otherwise the color int read from the
     * bound Resources.
     */
    public int getColor(String name) {
        if (mResources == null) {
            return -1;
        }

        int result = -1;
        int id = getColorId(name);
        if (id != 0) {
            result = mResources.getColor(id);
        }
        return result;
    }

    public int getAttrId(String name) {
        return getId(name, TYPE_NAME_ATTR);
    }

    public int getSystemAttrId(String name) {
        return getId(name, TYPE_NAME_ATTR, SYSTEM_PACKAGE_NAME);
    }

    public int getSystemStringId(String name) {
        return getId(name, TYPE_NAME_STRING, SYSTEM_PACKAGE_NAME);
    }

    public int getStringId(String name) {
        return getId(name, TYPE_NAME_STRING);
    }

    /**
     * A store value wins whenever the store has the key, even if it is empty; null from the store
     * falls back to the packaged string, and a missing name gives null.
     */
    public String getString(String name) {
        if (ResourcesTool.getInstance().isStringResourcesUpdatable()) {
            String result = ResourcesTool.getInstance().getStringResourceValue(name);
            if (result != null)
                return result;
        }
        if (mResources == null) return null;

        String result = null;
        int id = getStringId(name);
        if (id != 0) {
            result = mResources.getString(id);
        }
        return result;
    }

    /**
     * Store values are formatted with String.format in the default locale, while packaged strings
     * go through Resources.getString, which formats with the resources' own locale.
     */
    public String getString(String name, Object... formatArgs) {
        if (ResourcesTool.getInstance().isStringResourcesUpdatable()) {
            String result = ResourcesTool.getInstance().getStringResourceValue(name);
            if (result != null)
                return String.format(result, formatArgs);
        }
        if (mResources == null) return null;
        String result = null;
        int id = getStringId(name);
        if (id != 0) {
            result = mResources.getString(id, formatArgs);
        }
        return result;
    }

    public int getLayoutId(String name) {
        return getId(name, TYPE_NAME_LAYOUT);
    }

    /**
     * Inflates with no root, so the layout root's layout parameters are not applied and the view
     * comes back unattached.
     */
    public View getLayout(String name) {
        if (mResources == null || mInflater == null) {
            return null;
        }

        View result = null;
        int id = getLayoutId(name);
        if (id != 0) {
            result = mInflater.inflate(id, null);
        }
        return result;
    }

    /**
     * With a non-null parent the inflated view is attached and LayoutInflater returns the parent,
     * not the new view; with null this behaves like getLayout(name).
     */
    public View getLayout(String name, ViewGroup parent) {
        if (mResources == null || mInflater == null) {
            return null;
        }

        View result = null;
        int id = getLayoutId(name);
        if (id != 0) {
            result = mInflater.inflate(id, parent);
        }
        return result;
    }

    public int getDrawableId(String name) {
        return getId(name, TYPE_NAME_DRAWABLE);
    }

    public Drawable getDrawable(String name) {
        if (mResources == null) return null;

        Drawable result = null;
        int id = getDrawableId(name);
        if (id != 0) {
            result = mResources.getDrawable(id);
        }
        return result;
    }

    /**
     * Uses the drawable id; BitmapFactory yields null for drawables it cannot decode as an image,
     * such as XML drawables.
     */
    public Bitmap getBitmap(String name) {
        if (mResources == null) return null;

        Bitmap result = null;
        int id = getDrawableId(name);
        if (id != 0) {
            result = BitmapFactory.decodeResource(mResources, id);
        }
        return result;
    }

    public int getRawId(String name) {
        return getId(name, TYPE_NAME_RAW);
    }

    public int getStyleId(String name) {
        return getId(name, TYPE_NAME_STYLE);
    }

    public int getIntegerId(String name) {
        return getId(name, TYPE_NAME_INTEGER);
    }

    public int getAnimId(String name) {
        return getId(name, TYPE_NAME_ANIM);
    }

    public int getXmlId(String name) {
        return getId(name, TYPE_NAME_XML);
    }

    public XmlResourceParser getXml(String name) {
        if (mResources == null) return null;

        XmlResourceParser result = null;
        int id = getXmlId(name);
        if (id != 0) {
            result = mResources.getXml(id);
        }
        return result;
    }

    public int getArrayId(String name) {
        return getId(name, TYPE_NAME_ARRAY);
    }

    public int[] getIntArray(String name) {
        if (mResources == null) return null;
        int[] result = null;
        int id = getArrayId(name);
        if (id != 0) {
            result = mResources.getIntArray(id);
        }
        return result;
    }

    public String[] getStringArray(String name) {
        if (mResources == null) return null;
        String[] result = null;
        int id = getArrayId(name);
        if (id != 0) {
            result = mResources.getStringArray(id);
        }
        return result;
    }

    public int getDimenId(String name) {
        return getId(name, TYPE_NAME_DIMEN);
    }

    /**
     * Returns 0 when unbound or missing; otherwise the dimension converted to whole pixels by the
     * bound Resources.
     */
    public int getDimensionPixelSize(String name) {
        if (mResources == null) return 0;
        int result = 0;
        int id = getDimenId(name);
        if (id != 0) {
            result = mResources.getDimensionPixelSize(id);
        }
        return result;
    }

    /**
     * Reads the generated R$styleable class of the given or bound package by reflection and
     * returns the static int[] field with exactly that name. A missing class, a field that is not
     * int[], or any other Throwable is logged and gives null, as does a name with no field.
     */
    public int[] getStyleable(String name, String... packageName) {
        try {
            String pn = (packageName != null && packageName.length > 0) ? packageName[0] : mPackageName;
            Class rStyleable = Class.forName(pn + ".R$styleable");
            Field[] fields = rStyleable.getFields();
            FCLog.d(pn + ".R$styleable" + " fields count: " + fields.length);
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    int[] result = null;
                    Object o = f.get(null);     // Field is a static field
                    result = (int[]) o;
                    return result;
                }
            }
        } catch (Throwable e) {
            FCLog.e("The specified resource '" + name + "' was not found.");
        }

        return null;
    }

    /**
     * Same reflective lookup as getStyleable but reads the field as an int, the index of an
     * attribute inside a styleable array; an int[] field makes getInt throw, which is caught and
     * gives 0, as does any miss.
     */
    public int getStyleableAttribute(String name, String... packageName) {
        try {
            String pn = (packageName != null && packageName.length > 0) ? packageName[0] : mPackageName;
            Class rStyleable = Class.forName(pn + ".R$styleable");
            Field[] fields = rStyleable.getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return f.getInt(null);
                }
            }
        } catch (Throwable e) {
            FCLog.e("The specified resource '" + name + "' was not found.");
        }

        return 0;
    }

    /**
     * Tries three sources in order and returns the first non-empty value: folder/<lowercased
     * language>.json, the app's strings for that language, then getString(name). For example
     * prodLanguage "zh-Hans" reads zh-hans.json, and getResourcesForLocale still maps it to zh-CN
     * because it compares ignoring case. An empty prodLanguage gives the file name ".json".
     */
    public String getLangString(String languageJsonFolderPathDeprecated, String prodLanguage, String name) {
        String language = "";
        if (!TextUtils.isEmpty(prodLanguage)) {
            language = prodLanguage.toLowerCase(Locale.ROOT);
        }

        String langJsonFilePath = languageJsonFolderPathDeprecated + File.separator + language + ".json";
        File file = new File(langJsonFilePath);
        if (file.exists()) {
            StringResources stringResources = loadStringResources(file, language);
            if (stringResources != null) {
                String stringValue = stringResources.getValue(name);
                if (!TextUtils.isEmpty(stringValue))
                    return stringValue;
            }
        }

        String result = getResourcesForLocale(language, name);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return getString(name);
    }

    /**
     * The last non-empty map is cached together with its language. Later calls for the same
     * language return it; another language reloads. An empty or unparsable file leaves the cache
     * null, so the file is read again next time.
     */
    private StringResources loadStringResources(File file, String language) {
        // The cache key is only the language, not the file, so a second folder with the same
        // language reuses the map loaded from the first.
        if (mStringResources == null || !language.equals(mStringResourcesLanguage)) {
            // Cleared first so a failed reload returns null rather than another language's map.
            mStringResources = null;
            String jsonString = FileUtil.readJsonFromFile(file);
            FCLog.i("JSON content successfully read from: " + file.getAbsolutePath());
            Map<String, String> resources = JsonUtil.toMap(jsonString, new TypeToken<HashMap<String, String>>() {
            });
            if (resources != null && !resources.isEmpty()) {
                FCLog.d("resources count: " + resources.size());
                mStringResources = new StringResources(language, resources);
                mStringResourcesLanguage = language;
            }
        }
        return mStringResources;
    }

    /**
     * Builds a throwaway Resources over the same assets with a copied Configuration, then restores
     * the shared configuration. Any exception is logged and gives null.
     */
    private String getResourcesForLocale(String language, String stringId) {
        try {
            // The copy keeps density, orientation and other settings; only the locale is replaced.
            Configuration conf = new Configuration(mResources.getConfiguration());
            // Mapping language to Locale
            if ("zh-Hans".equalsIgnoreCase(language)) {
                conf.locale = new Locale("zh", "CN");
            } else if ("zh-Hant".equalsIgnoreCase(language)) {
                conf.locale = new Locale("zh", "TW");
            } else {
                // Any other value is used as a bare language code, e.g. "fr" gives Locale("fr").
                conf.locale = new Locale(language);
            }

            Resources langResources = new Resources(mResources.getAssets(), mResources.getDisplayMetrics(), conf);
            int resourceId = langResources.getIdentifier(stringId, TYPE_NAME_STRING, mPackageName);

            String value = null;
            if (resourceId != 0) {
                value = langResources.getString(resourceId);
            }
            // Constructing langResources pushed conf onto the AssetManager it shares with
            // mResources; re-applying mResources' own configuration puts the shared assets back on
            // the app locale.
            mResources.updateConfiguration(mResources.getConfiguration(), mResources.getDisplayMetrics());
            return value;
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return null;
    }
}
