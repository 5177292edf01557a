/*
 * Links the current account to an external game-services channel chosen by LINK_TYPE. It loads
 * that channel's LinkProvider by reflection and forwards achievement and app-review calls to it.
 * The flow starts with getLinkingToken, which stores the provider's token and clears the linked
 * flag. Then getCredential wraps that token as a JSON credential, or link POSTs it to the link API
 * and sets the linked flag on success. A single lazily created instance holds the provider, token
 * and flag. Without a provider, every forwarding call does nothing and linkable reports false.
 */
package com.bellefen.store.fcstore.auth;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.http.okhttp.callback.JsonCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.interfaces.LinkProvider;
import com.bellefen.store.common.interfaces.PlayInterface;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.StoreConst;
import com.bellefen.store.common.utils.StoreLog;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定帐号类（渠道）
 */
public class LinkManager implements PlayInterface {
  /**
   * Each constant pairs the login-method name with the provider class to load. supported starts
   * false, so linkable returns true only after supported has been set to true on the constant.
   */
  public enum LinkType {
    PGS("pgs", "com.bellefen.store.fcstore.auth.link.pgs.PGSLinkProvider");

    final String typeName;
    final String className;
    boolean supported;

    LinkType(String typeName, String className) {
      this.typeName = typeName;
      this.className = className;
      this.supported = false;
    }

    public String getName() {
      return typeName;
    }
  }

  public static final LinkType LINK_TYPE = LinkType.PGS;

  private static LinkManager mManager;
  private final LinkProvider mProvider;
  private final boolean mLinkable;
  private final String mLinkType;
  private String mToken;
  private boolean mLinked;

  /**
   * Lazy and unsynchronized. The Activity from the first call is the one used to load and init the
   * provider; later arguments are ignored.
   */
  public static LinkManager getInstance(Activity activity) {
    if (mManager == null) {
      mManager = new LinkManager(activity);
    }
    return mManager;
  }

  /**
   * mLinkable is final, so each branch sets it exactly once; with no provider it is false and init
   * is never called.
   */
  private LinkManager(Activity activity) {
    mProvider = getProvider(activity, LINK_TYPE);
    mLinkType = LINK_TYPE.typeName;
    if (mProvider == null) {
      mLinkable = false;
      return;
    }

    mProvider.init(activity);
    mLinkable = mProvider.linkable(activity);
  }

  private LinkProvider getProvider(Activity activity, LinkType linkType) {
    LinkProvider provider = null;
    try {
      // Loads through the activity's class loader and needs a public no-arg constructor. A missing
      // class or constructor, or a class that is not a LinkProvider (ClassCastException), is
      // logged and yields null.
      Class<?> aClass = activity.getClassLoader().loadClass(linkType.className);
      Constructor<?> constructor = aClass.getConstructor();
      Object instance = constructor.newInstance();
      provider = (LinkProvider) instance;
    } catch (Exception e) {
      StoreLog.e("Get link provider failed: " + e.getMessage());
    }
    return provider;
  }

  @Override
  public void achievementIncrement(Activity activity, String s, int i) {
    if (mProvider != null) {
      mProvider.achievementIncrement(activity, s, i);
    }
  }

  /**
   * Builds e.g. {"loginMethod":"pgs","credential":{"authCode":"<token>"}}; with a null token,
   * JSONObject.put drops authCode. Returns null only if building the JSON throws.
   */
  public String getCredential() {
    try {
      JSONObject credential = new JSONObject();
      credential.put("authCode", mToken);
      JSONObject obj = new JSONObject();
      obj.put(StoreConst.key_loginMethod, mLinkType);
      obj.put(StoreConst.key_credential, credential);
      return obj.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public void getLinkingToken(final LinkProvider.GetLinkingTokenCallback callback) {
    // With no provider, the callback is never invoked at all.
    if (mProvider != null) {
      mProvider.getLinkingToken(new LinkProvider.GetLinkingTokenCallback() {
        @Override
        public void onFailure(int code, String msg) {
          callback.onFailure(code, msg);
        }

        @Override
        public void onSuccess(String token) {
          // A freshly issued token has not been used yet, so any earlier linked state is cleared.
          mToken = token;
          mLinked = false;
          callback.onSuccess(token);
        }
      });
    }
  }

  public boolean hasLinked() {
    return mLinked;
  }

  public boolean hasLinkingToken() {
    // True only when linking is possible and getLinkingToken has stored a non-empty token.
    return linkable() && (mToken != null && !mToken.isEmpty());
  }

  public void link(Activity activity, final LinkProvider.LinkCallback callback) {
    // Posts the token stored by getLinkingToken together with the app's package name as bundleId.
    String url = AuthApi.getLinkApi();
    Map<String, Object> params = new HashMap<>();
    params.put("authCode", mToken);
    params.put("bundleId", activity.getPackageName());
    HttpHelper.obtain().post(url, params, new JsonCallBack() {
      @Override
      public void onSuccess(JSONObject response) {
        StoreLog.d("link success!");
        mLinked = true;
        callback.onSuccess();
      }

      @Override
      public void onFailure(HttpError error) {
        // Only a response with status 403 gives code 3. A failure with no network response, or any
        // other status, gives code 4. mLinked is left unchanged in both cases.
        if (error.hasNetworkResponse() && error.networkCode() == HttpURLConnection.HTTP_FORBIDDEN) {
          StoreLog.e("link failed: already linked.");
          callback.onFailure(3, error.getMessage()); // already linked.
        } else {
          StoreLog.e("link failed: " + error.getMessage());
          callback.onFailure(4, error.getMessage()); // network error or other failed.
        }
      }
    });
  }

  public boolean linkable() {
    // Both the enum flag and the provider's own check from construction must be true.
    return LINK_TYPE.supported && mLinkable;
  }

  @Override
  public void requestAppReview(Activity activity) {
    if (mProvider != null) {
      mProvider.requestAppReview(activity);
    }
  }

  /**
   * Lets callers set the linked state directly; otherwise mLinked only becomes true after link
   * succeeds.
   */
  public void setHasLinked(boolean linked) {
    mLinked = linked;
  }

  @Override
  public void showAchievements(Activity activity, int requestCode) {
    if (mProvider != null) {
      mProvider.showAchievements(activity, requestCode);
    }
  }

  @Override
  public void unlockAchievement(Activity activity, String s) {
    if (mProvider != null) {
      mProvider.unlockAchievement(activity, s);
    }
  }
}
