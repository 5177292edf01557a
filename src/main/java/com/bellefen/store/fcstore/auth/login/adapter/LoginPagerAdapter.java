/*
 * Lays login methods out as swipeable pages of up to three buttons each. The constructor copies
 * the methods, inserts a more entry when there are over three, and cuts the result into pages.
 * instantiateItem then builds one horizontal row per page, mirroring page order for right-to-left.
 * A manifest flag can hide the account icon and re-place button text, and each button click is
 * passed, with its page row and item, to the listener set through setOnPagerItemClickListener.
 */
package com.bellefen.store.fcstore.auth.login.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.store.common.ui.PagerAdapter;
import com.bellefen.store.common.utils.ViewClickUtils;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录方式选择器的适配器
 */
public class LoginPagerAdapter extends PagerAdapter {
    /**
     * Page size. It also decides when the more entry is added and where the row loop in
     * instantiateItem stops.
     */
    private static final int PAGE_MAX_ITEM_NUM = 3;

    private final FCResources mRes;

    private final Context mContext;

    /**
     * Pages in left-to-right order; each inner list is the copy made in newList or a subList view
     * of it.
     */
    private final List<List<LoginTypeBean>> mData;

    private final boolean mRTL;

    /**
     * Read once from the app manifest meta-data at construction, defaulting to false.
     */
    private final boolean mAccountIconHidden;

    private OnPagerItemClickListener mListener;

    /**
     * Constructor
     *
     * @param context context
     * @param data    data
     * @param rtl     rtl
     */
    public LoginPagerAdapter(Context context, List<LoginTypeBean> data, boolean rtl) {
        mContext = context;
        mRes = FCResources.getInstance(context);
        mRTL = rtl;
        mAccountIconHidden = isAccountIconHidden(context);
        mData = new ArrayList<>();
        subList(newList(data), 0);
    }

    /**
     * Scales by the screen density and truncates; for example, 9dp at density 2.5 gives 22, with
     * 22.5 cut down.
     */
    private int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, mContext.getResources().getDisplayMetrics());
    }

    private boolean isAccountIconHidden(Context context) {
        return AppUtil.getMetaDataBoolean(context, "fcsdk_account_icon_hidden",
                false);
    }

    private List<LoginTypeBean> newList(List<LoginTypeBean> data) {
        List<LoginTypeBean> list = new ArrayList<>(data);
        // With four or more methods, the more entry takes index 2 and pushes the third method
        // onward, so a,b,c,d becomes a,b,more,c,d. The change is made on a copy, leaving the
        // caller's list as it was.
        if (list.size() > PAGE_MAX_ITEM_NUM) {
            // at the 3rd place, there's a `more` item
            LoginTypeBean more = new LoginTypeBean();
            more.setIconResId("bellefen_store_auth_login_method_more");
            more.setBgResId("bellefen_store_auth_login_bg_more");
            more.setNameResId("bellefen_store_auth_login_type_more");
            more.setLoginMethod("more");
            list.add(2, more);
        }
        return list;
    }

    private void subList(List<LoginTypeBean> list, int start) {
        // Recursively takes full pages of three while items remain past the page, then adds the
        // remainder. With six entries, start 0 adds items 0-2; at start 3, 6 is not below 6, so
        // items 3-5 form the second page. A list of three or fewer reaches start 0 here and
        // becomes a single page, so even empty input yields one empty page.
        if (start + PAGE_MAX_ITEM_NUM < list.size()) {
            mData.add(list.subList(start, start + PAGE_MAX_ITEM_NUM));
            subList(list, start + PAGE_MAX_ITEM_NUM);
        } else if (start == 0) {
            mData.add(list);
        } else {
            mData.add(list.subList(start, list.size()));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout linearLayout = new LinearLayout(mContext);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // For right-to-left the index is mirrored so position 0 shows the last page. With three
        // pages, position 0 reads index 2 and position 2 reads index 0.
        List<LoginTypeBean> list = mData.get(mRTL ? getCount() - 1 - position : position);
        // Pages never hold more than three items, and the loop also stops at three.
        for (int i = 0; i < list.size() && i < PAGE_MAX_ITEM_NUM; i++) {
            LoginTypeBean bean = list.get(i);

            View pickerItem;
            // if taptap
            if ("taptap".equalsIgnoreCase(bean.getLoginMethod())) {
                // taptap uses its own layout
                pickerItem = mRes.getLayout("bellefen_store_auth_login_picker_item_2");
            } else {
                pickerItem = mRes.getLayout("bellefen_store_auth_login_picker_item");
            }
            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // The first button sits flush with the row start; each later one gets a 9dp gap before
            // it.
            params.setMarginStart(i == 0 ? 0 : dp2px(9));
            linearLayout.addView(pickerItem, params);

            pickerItem
                .findViewById(mRes.getId("login_picker_btn"))
                .setBackgroundDrawable(mRes.getDrawable(bean.getBgResId()));

            ImageView loginBtnIcon = pickerItem.findViewById(mRes.getId("login_picker_btn_icon"));
            loginBtnIcon.setImageDrawable(mRes.getDrawable(bean.getIconResId()));

            TextView loginBtnText = pickerItem.findViewById(mRes.getId("login_picker_btn_text"));
            loginBtnText.setText(mRes.getString(bean.getNameResId()));
            // set text color here
            loginBtnText.setTextColor(bean.getNameResColor());

            // Without the manifest flag, text keeps the inflated layout's own params. With it, the
            // account button loses its icon and its text spans and centers in the button. Other
            // non-taptap buttons keep text after the icon, vertically centered, with a 20dp end
            // margin. Taptap text is centered with a 5dp start margin.
            if (mAccountIconHidden) {
                if ("pwd".equalsIgnoreCase(bean.getLoginMethod())) {
                    // don't display account login icon
                    loginBtnIcon.setVisibility(View.GONE);
                    // set layout of login_picker_btn_text, Centered
                    RelativeLayout.LayoutParams accountLoginText = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    accountLoginText.addRule(RelativeLayout.CENTER_IN_PARENT);
                    loginBtnText.setLayoutParams(accountLoginText);
                } else if (!"taptap".equalsIgnoreCase(bean.getLoginMethod())) {
                    // set layout of login_picker_btn_text, if not taptap
                    RelativeLayout.LayoutParams otherLoginText = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    otherLoginText.addRule(RelativeLayout.CENTER_VERTICAL);
                    otherLoginText.addRule(RelativeLayout.ALIGN_PARENT_END);
                    otherLoginText.addRule(RelativeLayout.END_OF, loginBtnIcon.getId());
                    otherLoginText.setMarginEnd(dp2px(20));
                    loginBtnText.setLayoutParams(otherLoginText);
                } else {
                    // set layout of login_picker_btn_text, if taptap
                    LinearLayout.LayoutParams taptapLoginText =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    taptapLoginText.gravity = Gravity.CENTER;
                    taptapLoginText.setMarginStart(dp2px(5));
                    loginBtnText.setLayoutParams(taptapLoginText);
                }
            }

            // The listener field is read at click time, so it may be set after pages exist; with
            // no listener the click does nothing.
            ViewClickUtils.clicks(pickerItem).call(v -> {
                if (mListener != null) {
                    mListener.onClick(linearLayout, v, bean);
                }
            });
        }
        ViewGroup.LayoutParams
            params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The same row is added to the container and returned as the page key, which
        // isViewFromObject compares by identity and destroyItem removes.
        container.addView(linearLayout, params);
        return linearLayout;
    }

    public void setOnPagerItemClickListener(OnPagerItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * on pager item click listener
     */
    public interface OnPagerItemClickListener {
        /**
         * on click
         *
         * @param parent parent
         * @param view   view
         * @param data   data
         */
        void onClick(ViewGroup parent, View view, LoginTypeBean data);
    }
}
