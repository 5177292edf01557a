/*
 * Feeds saved login histories to a list view, one row per HistoryBean showing the login-method
 * icon, the display account and a last-login hint. Rows are recycled through a ViewHolder kept in
 * the view's tag. Taps on a row or its right icon go to an optional OnItemClickListener with the
 * raw account and position; this adapter never changes the list itself.
 */
package com.bellefen.store.fcstore.auth.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.store.fcstore.auth.utils.LoginUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<HistoryBean> mList;

    /**
     * Resource lookup by name; inside this class R means this field, so the R.getId and
     * R.getString calls below, including those in ViewHolder, resolve through it.
     */
    private final FCResources R;

    private OnItemClickListener mOnItemClickListener;

    private final boolean mAccountIconHidden;

    private boolean isAccountIconHidden(Context context) {
        return AppUtil.getMetaDataBoolean(context,"fcsdk_account_icon_hidden",false);
    }

    public HistoryAdapter(Context context, List<HistoryBean> listData) {
        mContext = context;
        R = FCResources.getInstance(mContext);
        // Read once at construction, so a change to this setting needs a new adapter.
        mAccountIconHidden = isAccountIconHidden(context);
        // Kept by reference without copying; changes to the list show after notifyDataSetChanged.
        mList = listData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is then never asked for a row.
        return mList!=null? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList!=null? mList.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return mList!=null? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = R.getLayout("bellefen_store_auth_login_history_item");
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads mList directly; this is reached only when getCount was positive, meaning the list
        // is non-null.
        final HistoryBean historyBean = mList.get(position);

        mViewHolder.iconLeft.setImageResource(LoginUtils.getLoginIconId(R, historyBean.getLoginMethod()));
        mViewHolder.account.setText(historyBean.getShowedAccount());
        HistoryUtils.setItemHint(mViewHolder.hint,null,R.getString("bellefen_store_auth_last_login_text"),historyBean);
        // With the flag set, password logins ("pwd", any case) hide the icon but keep its space,
        // and other methods show it; without the flag visibility is left as the layout set it.
        if (mAccountIconHidden) {
            if ("pwd".equalsIgnoreCase(historyBean.getLoginMethod())) {
                mViewHolder.iconLeft.setVisibility(View.INVISIBLE);
            } else {
                mViewHolder.iconLeft.setVisibility(View.VISIBLE);
            }
        }

        // Skin styling applies only when a skin is available and is reapplied every time a row is
        // bound.
        if(Skin.available(mContext)){
            Skin.setInputTextStyle(mContext, mViewHolder.account, Skin.Style.INPUT.name);
            Skin.setInputHintStyle(mContext, mViewHolder.hint, Skin.Style.INPUT.name);
            LoginUtils.applyLoginIconSkin(mContext,mViewHolder.iconLeft,historyBean.getLoginMethod());
        }

        // Listeners are replaced on every bind so a recycled row reports its current bean and
        // position.
        mViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(historyBean.getAccount(),position);
                }
            }
        });

        mViewHolder.iconRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCloseBtnClick(historyBean.getAccount(),position);
                }
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches a row's child views, looked up once per inflated row by resource id name.
     */
    public class ViewHolder {
        View rootView;
        ImageView iconLeft;
        TextView account;
        TextView hint;
        ImageView iconRight;

        public ViewHolder(View v) {
            this.rootView = v;
            this.account = (TextView) rootView.findViewById(R.getId("account_text"));
            this.hint = (TextView) rootView.findViewById(R.getId("account_hint"));
            this.iconLeft = (ImageView) rootView.findViewById(R.getId("account_icon_left"));
            this.iconRight = (ImageView) rootView.findViewById(R.getId("account_icon_right"));
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(String account,int postion);
        public void onCloseBtnClick(String account,int position);
    }
}
