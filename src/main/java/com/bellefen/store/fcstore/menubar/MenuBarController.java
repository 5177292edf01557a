/*
 * Manages one floating menu bar window for the store. It keeps the menu entries and saves the
 * show/hide state, the side the bar sits on and the screen orientation in preferences, then works
 * out where to place the window. A caller gets the shared instance with get(), then calls show().
 * show() posts work to the decor view, which calls add() to create the window and, once per
 * instance, start fetching the entry list from the server. It then places the window at a corner
 * or at the saved coordinates. The server reply is filtered, mapped to built-in account, customer
 * service and agreement entries, sorted by priority and pushed into the window; if anything fails,
 * a fixed default list is used instead. Static hooks let the host supply the agreement and account
 * screens.
 */
package com.bellefen.store.fcstore.menubar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.DeviceUtil;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.CsUtils;
import com.bellefen.store.common.utils.IntentUtils;
import com.bellefen.store.common.utils.MessageUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.menubar.model.MenuBarBean;
import com.bellefen.store.fcstore.menubar.model.MenuBarBeanList;
import com.bellefen.store.fcstore.menubar.ui.MenuBarWindow;
import com.bellefen.store.fcstore.menubar.ui.MenubarWebViewDialog;
import com.bellefen.store.fcstore.menubar.utils.MenuBarSpUtils;
import com.bellefen.store.fcstore.menubar.utils.MenuBarUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide singleton: the data list, the window and the flags live on this one instance, so a
 * list fetched once is reused when the window is recreated.
 */
public class MenuBarController {

    //菜单条以屏幕左上角为锚点
    private final int[] mLocation = {Gravity.TOP | Gravity.LEFT, 0, 0};
    /**
     * Entries shown in the window. They are filled by the network callback or by the defaults,
     * cleared and refilled in place, and handed to each new window in add().
     */
    private List<MenuBarBean> mDataList;
    /**
     * Current floating window: null until add() runs, and null again after remove().
     */
    private MenuBarWindow mMenuBar;
    /**
     * volatile so that the double-checked creation in get() publishes a fully built instance.
     */
    private volatile static MenuBarController mInstance;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Set by the first add(), so the list request is sent at most once per instance, even if the
     * window is removed and added again.
     */
    private boolean isAdded = false;
    /**
     * Flipped by onResume/onPause and passed to the window when the configuration changes.
     */
    private boolean isPaused = false;
    /**
     * Host-supplied hook; while it is null, agreement entries are never added.
     */
    private static AgreementInterface sAgreementInterface;
    private static AccountInterface mAccountInterface;

    /**
     * Values stored under the MenuBarStatus key; a missing value reads as -1, meaning no choice
     * was made (see isDisplayByDefault()).
     */
    private static final int MENU_BAR_STATUS_VISIBLE = 1;
    private static final int MENU_BAR_STATUS_INVISIBLE = 0;
    /**
     * Preferences wrapper, created lazily from whichever Activity first reaches a method that
     * needs it.
     */
    private MenuBarSpUtils mPrefUtils;

    /**
     * Lets the host say whether agreements exist and open them; the int constants are the position
     * values that openWebDialog() passes.
     */
    public interface AgreementInterface {
        int PRIVACY_AGREEMENT = 0;
        int USER_AGREEMENT = 1;
        boolean agreementAvailable();
        void showAgreement(Context context, int position);

        void showAgreement(Context context, String url);
    }

    public interface AccountInterface {
        void showUserAccount();
    }

    private MenuBarController() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static MenuBarController get() {
        if (mInstance == null) {
            synchronized (MenuBarWindow.class) {
                if (mInstance == null) {
                    mInstance = new MenuBarController();
                }
            }
        }
        return mInstance;
    }

    public void onResume() {
        isPaused = false;
    }

    public void onPause() {
        isPaused = true;
    }

    /**
     * Creates the preferences and the window if they are missing, and gives a new window any
     * cached list. On the first call with no cached list, it starts the asynchronous fetch.
     * Returns this for chaining.
     */
    public MenuBarController add(Activity activity) {
        if (mPrefUtils == null) {
            mPrefUtils = new MenuBarSpUtils(activity);
        }
        if (mMenuBar == null) {
            mMenuBar = new MenuBarWindow(activity);
            if (mDataList != null) {
                mMenuBar.setDataList(mDataList);
            }
        }
        if (!isAdded) {
            if(mDataList == null){
                getMenuBarListData(activity);
            }
            isAdded = true;
        }

        return this;
    }

    /**
     * Posts to the main looper, so it may be called from any thread. Clearing the window reference
     * makes the next add() build a fresh window, while the list and isAdded are kept.
     */
    public void remove() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMenuBar == null) {
                    return;
                }
                if (mMenuBar.isShowing()) {
                    mMenuBar.dismiss();
                }
                mMenuBar = null;
            }
        });
    }

    /*获取当前插件悬浮位置，默认位置为左上角*/
    private int getCurrentPosition(Activity activity) {
        // -1 means no default was configured and maps to 0 (top left). Other values pass through
        // unchanged, so show() uses the stored coordinates for anything outside 0-3.
        int position = MenuBarUtils.getMenuBarDefaultPosition(activity);

        if (position == -1) {  // 未设置默认位置，走左上角
            position = 0;
        }

        return position;
    }

    /*设置菜单条状态*/
    private void setMenuBarStatus(Activity activity, int status) {
        if (mPrefUtils == null) {
            mPrefUtils = new MenuBarSpUtils(activity);
        }
        // Saved so the visibility choice outlives the process and is read back by
        // isDisplayByDefault().
        mPrefUtils.setCommonInt("MenuBarStatus", status);
    }

    /*获取菜单条状态*/
    private int getMenuBarStatus(Activity activity) {
        if (mPrefUtils == null) {
            mPrefUtils = new MenuBarSpUtils(activity);
        }
        return mPrefUtils.getCommonInt("MenuBarStatus", -1);
    }

    /*是否默认显示*/
    public boolean isDisplayByDefault(Activity activity) {
        // An explicit choice wins: 0 returns false and 1 returns true. Otherwise the result is
        // true unless the status is unset and no default position is configured. For example,
        // status -1 with position 2 gives true, while both -1 gives false.
        int status = getMenuBarStatus(activity);

        int position = MenuBarUtils.getMenuBarDefaultPosition(activity);

        if (status == MENU_BAR_STATUS_INVISIBLE) {
            return false;
        } else if (status == MENU_BAR_STATUS_VISIBLE) {
            return true;
        }
        return status != -1 || position != -1;
    }

    /*显示菜单条*/
    public MenuBarController show(Activity activity) {
        StoreLog.d("show MenuBar");
        if (mPrefUtils == null) {
            mPrefUtils = new MenuBarSpUtils(activity);
        }

        // Visible is recorded before the post, so isDisplayByDefault() reports true even if the
        // posted task has not run yet.
        setMenuBarStatus(activity, MENU_BAR_STATUS_VISIBLE);

        // Posting to the decor view runs placement after the view is attached. The add() call
        // inside makes sure the window exists before its size is read.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                add(activity);//初始化所有必要的参数

                // 获取屏幕尺寸
                getDisplaySize(activity);

                int x;
                int y;
                // -2 marks a coordinate that was never saved; both coordinates must be saved for
                // the last spot to be reused.
                int preX = mPrefUtils.getCommonInt("MenuBarX", -2);
                int preY = mPrefUtils.getCommonInt("MenuBarY", -2);

                if ((preX != -2) && (preY != -2)) {
                    // For x only the side is restored: the window snaps to the left or right edge,
                    // and the saved x is not used in this branch.
                    boolean isLeft = mPrefUtils.getCommonBoolean("isLeft", true);

                    // 根据上次保存的屏幕方向，将存储的纵坐标按比例映射到当前屏幕
                    float radio = 1.0f;

                    // The saved orientation tells which edge preY was measured against. Landscape
                    // divides by the short side and portrait by the long side, then the ratio is
                    // applied to the current height. Example: preY 540 saved in landscape on a
                    // 1080x2340 screen, now shown in portrait, gives 540/1080 = 0.5 and y =
                    // 2340*0.5 rounded = 1170. If no orientation was saved, the current one is
                    // stored and preY is used as is.
                    int preOrientation = mPrefUtils.getCommonInt("orientation", -100);
                    if (preOrientation == -100) { // 未保存过屏幕方向，-100即初始值
                        preOrientation = DeviceUtil.getDeviceOrientation(activity);
                        StoreLog.d("orientation: " + preOrientation);

                        mPrefUtils.setCommonInt("orientation", preOrientation);
                    } else if (preOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 若是横屏，以短边计算比例
                        radio = (float) preY / Math.min(mScreenWidth, mScreenHeight);
                    } else {
                        radio = (float) preY / Math.max(mScreenWidth, mScreenHeight);
                    }

                    // A ratio of exactly 1 needs no scaling. The +0.5 rounds the scaled value to
                    // the nearest pixel instead of truncating it.
                    if (radio != 1.0f) {
                        y = (int) ((mScreenHeight * radio) + 0.5);
                    } else {
                        y = preY;
                    }
                    // On the right side, the window's current width is subtracted so its right
                    // edge meets the screen edge.
                    if (isLeft) {
                        x = 0;
                    } else {
                        x = mScreenWidth - mMenuBar.getWidth();
                    }
                } else {
                    // With no saved coordinates, the configured corner is used, measured from the
                    // top-left anchor in mLocation.
                    int position = getCurrentPosition(activity);
                    if (position == 0) {
                        x = 0;
                        y = 0;
                    } else if (position == 1) {
                        x = mScreenWidth - mMenuBar.getWidth();
                        y = 0;
                    } else if (position == 2) {
                        x = 0;
                        y = mScreenHeight - mMenuBar.getHeight();
                    } else if (position == 3) {
                        x = mScreenWidth - mMenuBar.getWidth();
                        y = mScreenHeight - mMenuBar.getHeight();
                    } else {
                        x = preX;
                        y = preY;
                    }
                }
                // Dismiss, then show, so a window that is already visible is shown again at the
                // newly computed coordinates.
                mMenuBar.dismiss();
                mMenuBar.showAtLocation(activity.getWindow().getDecorView(), mLocation[0], x, y);
            }
        });
        return this;
    }

    /**
     * 提供领域外部显示菜单条
     * @param position ：菜单条显示位置（0-左上，1-右上，2-左下，3-右下）
     */
    public MenuBarController show(Activity activity, int position) {

        if (mPrefUtils == null) {
            mPrefUtils = new MenuBarSpUtils(activity);
        }

        // Same flow as show(Activity), but with a corner chosen by the caller: saved coordinates
        // are ignored, and the window is told the corner before it is placed.
        setMenuBarStatus(activity, MENU_BAR_STATUS_VISIBLE);

        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                add(activity);//初始化所有必要的参数
                getDisplaySize(activity);//获取屏幕尺寸

                int x = 0;
                int y = 0;
                //设置位置信息
                mMenuBar.updateLocation(position);
                // Any position outside 0-3 leaves x and y at 0, the top-left corner. For example,
                // position 3 on a 1080x2340 screen with a 120x400 window gives x 960 and y 1940.
                if (position == 0) {
                    //位置：左上角
                } else if (position == 1) {
                    //位置：右上角
                    x = mScreenWidth - mMenuBar.getWidth();

                } else if (position == 2) {
                    //位置：左下角
                    y = mScreenHeight - mMenuBar.getHeight();
                } else if (position == 3) {
                    //位置：右下角
                    x = mScreenWidth - mMenuBar.getWidth();
                    y = mScreenHeight - mMenuBar.getHeight();
                }
                mMenuBar.dismiss();

                mMenuBar.showAtLocation(activity.getWindow().getDecorView(), mLocation[0], x, y);
            }
        });
        return this;
    }

    /**
     * With isInternalHidden true, the bar hides without writing the status, so a saved choice to
     * show survives; with false, invisible is recorded for isDisplayByDefault(). The dismiss is
     * posted to the main looper and does nothing if the window was never created or was removed.
     */
    public void hide(Activity activity, boolean isInternalHidden) {
        if (!isInternalHidden) {//非插件内部hidden
            setMenuBarStatus(activity, MENU_BAR_STATUS_INVISIBLE);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMenuBar != null) {
                    mMenuBar.dismiss();
                }
            }
        });
    }

    /*获取屏幕尺寸*/
    private void getDisplaySize(Context context) {
        // Real metrics give the full display size including system bars. If the service is
        // missing, the previous sizes stay, which are 0 before any successful read.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        }
    }

    /**
     * Forwards the change together with the pause flag and saves the new orientation, which show()
     * later uses to rescale the saved y.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mMenuBar != null) {
            mMenuBar.onConfigurationChanged(newConfig, isPaused);
        }

        if (mPrefUtils != null) {
            mPrefUtils.setCommonInt("orientation", newConfig.orientation);
        }
    }

    //仅仅用于请求接口获取数据
    private void getMenuBarListData(final Context context) {
        StoreLog.d("getMenuBarListData ---> MenuBarBean");
        String url = AuthApi.getMenubarListApi();
        Map<String, Object> params = new HashMap<>();
        // The package name is sent as bundleId so the request identifies this app.
        params.put("bundleId", context.getPackageName());

        HttpHelper.obtain().post(url, params, new IHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                StoreLog.d("MenuBarBean result: " + result);
                try {
                    // A null body, unparseable JSON or an empty list all end in the catch below,
                    // which installs the default entries instead.
                    if (result == null) {
                        throw new Exception("result is null");
                    } else {
                        MenuBarBeanList menuBarBeanList = new Gson().fromJson(result, MenuBarBeanList.class);
                        if (menuBarBeanList == null || menuBarBeanList.getMenuBarList() == null || menuBarBeanList.getMenuBarList().isEmpty()) {
                            throw new Exception("menu bar list is null");
                        } else {
                            if (mDataList == null) {
                                mDataList = new ArrayList<>();
                            }
                            // The existing list is refilled rather than replaced, so it starts
                            // empty for each reply.
                            mDataList.clear();

                            List<MenuBarBean> originDataList = menuBarBeanList.getMenuBarList();
                            // Entries whose description is account or cs, in any case, are
                            // replaced by built-in entries that keep only the server priority. All
                            // others go through addData(), which may drop or rewrite them.
                            for (MenuBarBean bean:originDataList) {
                                String description = bean.getDescription();
                                if (description == null) {
                                    addData(context, mDataList, bean);
                                } else {
                                    if ("account".equals(description.toLowerCase(Locale.ROOT))) {
                                        addAccountData(context, mDataList, bean.getPriority());
                                    } else if ("cs".equals(description.toLowerCase(Locale.ROOT))) {
                                        addCSData(context, mDataList, bean.getPriority());
                                    }else {
                                        addData(context, mDataList, bean);
                                    }
                                }
                            }

                            // mPrefUtils is non-null here because add() creates it before starting
                            // this request.
                            boolean isFirstInit = mPrefUtils.getCommonBoolean("isFirstInit", true);

                            int position = MenuBarUtils.getMenuBarDefaultPosition(context);
                            // Ascending and descending orders by priority; for example, priorities
                            // 2,3,1 become 1,2,3 or 3,2,1.
                            Comparator<MenuBarBean> comparator = new Comparator<MenuBarBean>() {
                                @Override
                                public int compare(MenuBarBean o1, MenuBarBean o2) {
                                    return o1.getPriority() - o2.getPriority();
                                }
                            };
                            Comparator<MenuBarBean> reverseComparator = new Comparator<MenuBarBean>() {
                                @Override
                                public int compare(MenuBarBean o1, MenuBarBean o2) {
                                    return o2.getPriority() - o1.getPriority();
                                }
                            };
                            // On first init, the side comes from the configured default position,
                            // and a right corner also saves isLeft as false. Afterwards the saved
                            // side decides, and it defaults to right (descending) when nothing was
                            // saved, unlike show(), which defaults to left.
                            if (isFirstInit) {// 首次初始化
                                // 左上角和左下角从小到大排序，右上角和右下角从大到小排序
                                if (position == 1 || position == 3) { // 右上和右下
                                    Collections.sort(mDataList, reverseComparator);
                                    mPrefUtils.setCommonBoolean("isLeft", false);
                                } else {
                                    Collections.sort(mDataList, comparator);
                                }
                            } else { // 非首次初始化，根据isLeft判断
                                boolean isLeft = mPrefUtils.getCommonBoolean("isLeft", false);
                                if (isLeft) {
                                    Collections.sort(mDataList, comparator);
                                } else { // 右侧，从大到小展示
                                    Collections.sort(mDataList, reverseComparator);
                                }
                            }
                            // If the window does not exist yet, add() gives it the list when it
                            // creates it.
                            if (mMenuBar != null) {
                                mMenuBar.setDataList(mDataList);
                            }
                        }
                    }

                } catch (Exception e) {
                    initDefaultMenuBarData(context);
                    StoreLog.e("getMenuBarListData", e);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // A network failure also falls back to the defaults, so the bar still gets
                // entries.
                initDefaultMenuBarData(context);
                StoreLog.e("getMenubarList error");
                StoreLog.e("errorMsg:" + MessageUtils.getErrorMsgFromHttpError(error));
            }
        });
    }

    /**
     * A native entry names a built-in screen in content. The content is lowercased and cut to the
     * part after the last dot, so com.app.Account becomes account; with no dot, lastIndexOf gives
     * -1 and the whole string is kept. Known names get a localized description and are added only
     * when their feature is available, while unknown names and null content are dropped.
     * Non-native entries are added unchanged.
     */
    private void addData(Context context, List<MenuBarBean> dataList, MenuBarBean originData) {
        if ("native".equalsIgnoreCase(originData.getType())) {//如果是native菜单展示内置界面
            String lowerContent;
            if (originData.getContent() == null) {
                lowerContent = "";
            } else {
                lowerContent = originData.getContent().toLowerCase(Locale.ROOT);
            }
            int index = lowerContent.lastIndexOf(".");
            lowerContent = lowerContent.substring(index + 1);
            originData.setContent(lowerContent);
            switch (lowerContent) {
                case "account":
                    originData.setDescription(FCResources.getInstance(context).getString("bellefen_store_menubar_button_account_text"));
                    dataList.add(originData);
                    break;
                case "customer_service":
                    CsUtils.CsInterface csInterface = CsUtils.getCsInterface();
                    // Customer service is kept when no service hook is registered or when the hook
                    // reports it available.
                    if (csInterface == null || csInterface.customerServiceAvailable()) {
                        originData.setDescription(FCResources.getInstance(context).getString("bellefen_store_menubar_button_customer_service_text"));
                        dataList.add(originData);
                    }
                    break;
                case "privacy_agreement":
                    if (agreementAvailable()) {
                        originData.setDescription(FCResources.getInstance(context).getString("bellefen_store_menubar_button_privacy_agreement_text"));
                        dataList.add(originData);
                    }
                    break;
                case "user_agreement":
                    if (agreementAvailable()) {
                        originData.setDescription(FCResources.getInstance(context).getString("bellefen_store_menubar_button_user_agreement_text"));
                        dataList.add(originData);
                    }
                    break;
                default:
                    break;
            }
        } else {
            dataList.add(originData);
        }
    }

    /**
     * Builds the account entry from scratch; the icon field is set to a resource key string, and
     * the caller supplies the priority.
     */
    private void addAccountData(Context context, List<MenuBarBean> dataList, int priority) {
        //构建用户中心
        MenuBarBean userCenter = new MenuBarBean();
        userCenter.setIconUrl("bellefen_store_menubar_button_account_icon");
        userCenter.setType("native");
        userCenter.setDescription(FCResources.getInstance(context).getString("bellefen_store_menubar_button_account_text"));
        userCenter.setContent("account");
        userCenter.setPriority(priority);
        dataList.add(userCenter);
    }

    /**
     * Adds the customer service entry under the same availability rule that addData() uses.
     */
    private void addCSData(Context context, List<MenuBarBean> dataList, int priority) {
        CsUtils.CsInterface csInterface = CsUtils.getCsInterface();
        if (csInterface == null || csInterface.customerServiceAvailable()) {
            //构建客服中心
            MenuBarBean csCenter = new MenuBarBean();
            csCenter.setIconUrl("bellefen_store_menubar_button_customer_service_icon");
            csCenter.setType("native");
            csCenter.setDescription(FCResources.getInstance(context).getString("bellefen_store_menubar_button_customer_service_text"));
            csCenter.setContent("customer_service");
            csCenter.setPriority(priority);
            dataList.add(csCenter);
        }
    }

    /**
     * False whenever no agreement hook is registered.
     */
    private boolean agreementAvailable() {
        return sAgreementInterface != null && sAgreementInterface.agreementAvailable();
    }

    /**
     * This builder and addUserAgreement() add nothing unless agreementAvailable() is true.
     */
    private void addPrivacyAgreement(Context context, List<MenuBarBean> dataList, int priority) {
        if (agreementAvailable()) {
            //构建隐私协议
            MenuBarBean privacyAgreementBean = new MenuBarBean();
            privacyAgreementBean.setIconUrl("bellefen_store_menubar_button_privacy_agreement_icon");
            privacyAgreementBean.setType("native");
            privacyAgreementBean.setDescription(FCResources.getInstance(context).getString("bellefen_store_menubar_button_privacy_agreement_text"));
            privacyAgreementBean.setContent("privacy_agreement");
            privacyAgreementBean.setPriority(priority);
            dataList.add(privacyAgreementBean);
        }
    }

    private void addUserAgreement(Context context, List<MenuBarBean> dataList, int priority) {
        if (agreementAvailable()) {
            //构建用户协议
            MenuBarBean userAgreement = new MenuBarBean();
            userAgreement.setIconUrl("bellefen_store_menubar_button_user_agreement_icon");
            userAgreement.setType("native");
            userAgreement.setDescription(FCResources.getInstance(context).getString("bellefen_store_menubar_button_user_agreement_text"));
            userAgreement.setContent("user_agreement");
            userAgreement.setPriority(priority);
            dataList.add(userAgreement);
        }
    }

    /**
     * Fallback list: account at priority 1 and customer service at 2, plus, for the cn store
     * region in any case, the privacy agreement at 3 and the user agreement at 4. Each entry is
     * subject to its own availability check, and the list is left unsorted.
     */
    private void initDefaultMenuBarData(Context context) {
        if(mDataList == null){
            mDataList = new ArrayList<>();
        }

        mDataList.clear();
        addAccountData(context, mDataList, 1);
        addCSData(context, mDataList, 2);
        // 仅"cn"区域添加隐私协议和用户协议
        if ("cn".equalsIgnoreCase(CommonCapabilities.getInstance().getStoreRegion())) {
            addPrivacyAgreement(context, mDataList, 3);
            addUserAgreement(context, mDataList, 4);
        }
        if (mMenuBar != null) {
            mMenuBar.setDataList(mDataList);
        }
    }

    /**
     * Does nothing if no preferences exist yet. Rotation 0 or 180 is saved as portrait and 90 or
     * 270 as landscape, so the next show() knows which edge the saved y belongs to.
     */
    public void onDestroy(Context context) {
        if (mPrefUtils == null) {
            return;
        }
        int rotation = AppUtil.getWindowManager(context).getDefaultDisplay().getRotation();
        if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) { // 竖屏
            mPrefUtils.setCommonInt("orientation", Configuration.ORIENTATION_PORTRAIT);
        } else if ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) {
            mPrefUtils.setCommonInt("orientation", Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Shows a localized toast when the customer service screen could not be opened.
     */
    public static void openCsUI(Context mContext) {
        boolean opened = CsUtils.showCs(mContext, 0);
        if (!opened) {
            ToastUtils.toast(mContext, FCResources.getInstance(mContext).getString("bellefen_store_menubar_not_find_native_module"));
        }
    }

    /**
     * localContent is passed to IntentUtils as the target; a toast reports when nothing was
     * started.
     */
    public static void openNativeUI(Context mContext, String localContent) {
        boolean opened = IntentUtils.startActivity(mContext, localContent, null);
        if (!opened) {
            ToastUtils.toast(mContext, FCResources.getInstance(mContext).getString("bellefen_store_menubar_not_find_native_module"));
        }
    }

    /**
     * Maps the content privacy_agreement or user_agreement to the hook's position constants; any
     * other content does nothing. Expects setAgreementInterface() to have been called.
     */
    public static void openWebDialog(Context mContext, String content) {
        if (sAgreementInterface.agreementAvailable()) {
            if ("privacy_agreement".equals(content)) {
                sAgreementInterface.showAgreement(mContext, AgreementInterface.PRIVACY_AGREEMENT);
            } else if ("user_agreement".equals(content)) {
                sAgreementInterface.showAgreement(mContext, AgreementInterface.USER_AGREEMENT);
            }
        }
    }

    /**
     * Appends bundleId to non-empty content: an existing query gets &, no query gets ?, and a
     * trailing ? is used as is. For example, page?a=1 becomes page?a=1&bundleId=pkg. Empty content
     * is passed on unchanged, then the shared dialog receives the url and the extra value and is
     * shown.
     */
    public static void openWebView(Activity activity, String content, String sleepEnter) {
        MenubarWebViewDialog menubarWebViewDialog = MenubarWebViewDialog.getInstance(activity);
        String bundleId = activity.getPackageName();
        //加入bundleId
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("?") && !content.endsWith("?")) {
                content += "&";
            } else if (!content.contains("?")) {
                content += "?";
            }
            content += "bundleId=" + bundleId;
        }
        menubarWebViewDialog.setUrl(content);
        menubarWebViewDialog.setExtra(sleepEnter);
        menubarWebViewDialog.show();
    }

    public static AgreementInterface getAgreementInterface() {
        return sAgreementInterface;
    }

    /**
     * Static, so the hook applies across activities; setting null drops agreement entries the next
     * time the list is built.
     */
    public static void setAgreementInterface(AgreementInterface agreementInterface) {
        sAgreementInterface = agreementInterface;
    }

    public static void setAccountInfoInterface(AccountInterface accountInterface) {
        mAccountInterface = accountInterface;
    }

    /**
     * Does nothing until setAccountInfoInterface() has supplied a hook.
     */
    public static void showAccountInfo() {
        if (mAccountInterface != null) {
            mAccountInterface.showUserAccount();
        }
    }
}
