/*
 * Checks under Robolectric that packaged layouts and the dialogs built from them match the view
 * ids the code asks for by name, with a fresh Activity for each test. The first test walks the
 * LAYOUTS table. expand() turns each row's compact id list into plain names, and each name must
 * resolve through FCResources and be found in the inflated view. The set of row names must also
 * equal the fields of R.layout. The other tests open agreement and login dialogs through their
 * managers, take the newest dialog from ShadowDialog and compare its texts, hints and visibility
 * with packaged strings. tearDown then closes the login dialogs the process-wide manager keeps.
 */
package com.bellefen.fcsdk.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.fcsdk.sdk.internal.AgreementDialog;
import com.bellefen.fcsdk.sdk.internal.AgreementManager;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgreementModuleEntity;
import com.bellefen.store.fcstore.auth.login.LoginEntryManager;
import com.bellefen.store.fcstore.auth.login.account.AccountLoginDialog;
import com.bellefen.store.fcstore.auth.login.account.ForgetPasswordDialog;
import com.bellefen.store.fcstore.auth.utils.AuthUtils;
import com.bralazo.jump.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Ids shared by every login dialog layout; each fragment ends in a space so the constants can
     * be joined into one space-separated list.
     */
    private static final String LOGIN = "dialog_layout title_icon title_text back_button submit_button ";
    /**
     * Account-form ids added on top of the shared login ids.
     */
    private static final String ACCOUNT = LOGIN + "account_input password_input forgot_password_button ";
    /**
     * Mobile-form ids added on top of the login ids; area_code_{layout,text,icon} expands to
     * area_code_layout, area_code_text and area_code_icon.
     */
    private static final String MOBILE = LOGIN + "mobile_input_layout mobile_input area_code_{layout,text,icon} code_input code_button ";
    /**
     * Agreement ids appended to the account and mobile lists for their entry-dialog variants only.
     */
    private static final String ENTRY = "agreement_{layout,checkbox,text} ";
    /**
     * The empty first alternative keeps the bare stem, giving login_picker_btn,
     * login_picker_btn_icon and login_picker_btn_text; it has no trailing space because it is only
     * ever a row's whole id list.
     */
    private static final String PICKER_ITEM = "login_picker_btn{,_icon,_text}";
    /** Layouts the code inflates into its own RelativeLayout (their root is a merge). */
    private static final Set<String> MERGED = new TreeSet<>(Arrays.asList("bellefen_store_menubar_view_layout",
            "bellefen_store_payment_picker_item", "fcsdk_debug_tool_view"));
    /** Each layout with the ids the code looks up in it; p{a,b} stands for pa pb. */
    private static final String[] LAYOUTS = {
            "bellefen_store_account_dialog: bellefen_store_account_{container,title,close,layout_id,iv_id,tv_id_text,tv_id,iv_copy,grid_parent,gridview}",
            "bellefen_store_account_item: bellefen_store_account_item_{icon,name}",
            "bellefen_store_account_security_alert_dialog: dialog title content back_button continue_button",
            "bellefen_store_auth_account_login_dialog: " + ACCOUNT,
            "bellefen_store_auth_account_login_entry_dialog: " + ACCOUNT + ENTRY,
            "bellefen_store_auth_login_entry_methods_dialog: dialog_layout title back_button grid_layout grid_view checkbox_layout agreement_{layout,checkbox,text_1,text_2,1,2}",
            "bellefen_store_auth_login_entry_methods_item: item_icon item_text",
            "bellefen_store_auth_login_entry_view: login_{layout,icon,text}_left login_{layout,icon,text}_right",
            "bellefen_store_auth_login_history_dialog: dialog_layout title account_layout_expanded account_list_view submit_button switch_method_button account_{layout,icon_left,icon_right,text,hint} account_{layout,icon_left,icon_right,text,hint}_2",
            "bellefen_store_auth_login_history_item: account_{icon_left,icon_right,text,hint}",
            "bellefen_store_auth_login_picker: confirm_agreements_{checkbox,text} login_picker_{agreement_landscape,parent_view,pager_parent,pager,left_arrow,right_arrow,skip_btn}",
            "bellefen_store_auth_login_picker_item: " + PICKER_ITEM,
            "bellefen_store_auth_login_picker_item_2: " + PICKER_ITEM,
            "bellefen_store_auth_login_picker_p: confirm_agreements_{checkbox,text} login_picker_{agreement_portrait,portrait_parent,portrait_list_parent,list_view,skip_btn}",
            "bellefen_store_auth_login_picker_p_item: " + PICKER_ITEM,
            "bellefen_store_auth_login_picker_p_item_2: " + PICKER_ITEM,
            "bellefen_store_auth_login_skip_button:",
            "bellefen_store_auth_mobile_area_code_list_item: item_text",
            "bellefen_store_auth_mobile_area_code_window: root_view list_view",
            "bellefen_store_auth_mobile_auth_login_dialog: " + MOBILE + "mobile_auth_button",
            "bellefen_store_auth_mobile_auth_login_entry_dialog: " + MOBILE + ENTRY + "mobile_auth_button",
            "bellefen_store_auth_mobile_login_dialog: " + MOBILE,
            "bellefen_store_auth_mobile_login_entry_dialog: " + MOBILE + ENTRY,
            "bellefen_store_logout_dialog: bellefen_store_logout_{layout_content,tv_content,btn_back,btn_logout}",
            "bellefen_store_menubar_item_layout: bellefen_store_menubar_item_{icon,text}",
            "bellefen_store_menubar_listview_layout: bellefen_menubar_list_view",
            "bellefen_store_menubar_view_layout: bellefen_store_menubar_{anim_view_layout,anim_view,bg,left_bg,right_bg} bellefen_menubar_icon_{outter,inner,silent}",
            "bellefen_store_payment_picker: content_view title close_button list_view submit_button",
            "bellefen_store_payment_picker_item: item_icon item_text checkbox",
            "bellefen_store_settings_bind_account_dialog: id_settings_bind_{container,title_tv,back_iv,list_view}",
            "bellefen_store_settings_bind_account_item: id_settings_bind_item_{icon,name,bind_status,arrow}",
            "bellefen_store_settings_bind_email_dialog: id_settings_bind_email_{container,back_iv,title_tv,email_et,verify_code_et,verify_code_btn,confirm_btn}",
            "bellefen_store_settings_bind_mobile_dialog: id_settings_bind_mobile_{container,back_iv,title_tv,phone_input_layout,area_code,phone_number_et,verify_code_et,verify_code_btn,confirm_btn}",
            "bellefen_store_settings_modify_email_dialog: id_settings_modify_email_{container,back_iv,title_tv,old_tv,new_et,new_again_et,verify_code_et,verify_code_btn,confirm_btn}",
            "bellefen_store_settings_modify_mobile_dialog: id_settings_modify_mobile_{container,back_iv,title_tv,input_layout,old_area_code,old_et,new_input_layout,area_code,new_et,new_again,area_code_again,new_again_et,verify_code_et,verify_code_btn,confirm_btn}",
            "bellefen_store_settings_modify_password_dialog: id_settings_modify_pwd_{container,back_iv,title_tv,old_et,new_et,confirm_et,confirm_btn}",
            "bellefen_store_settings_set_password_dialog: id_settings_set_pwd_{container,back_iv,title_tv,input_et,confirm_et,confirm_btn}",
            "bellefen_store_widget_area_code: bellefen_store_widget_area_code_{container,text,icon}",
            "bellefen_store_widget_verify_code: bellefen_store_widget_verify_code_btn",
            "fcsdk_activation_code_dialog: fcsdk_activation_{layout_content,title_tv,tv_content,et_code,btn_paste,btn_back,btn_activation}",
            "fcsdk_agreement_dialog: fcsdk_agreement_{layout_content,tv_title,tv_content,left_space,btn_disagree,btn_agree,right_space}",
            "fcsdk_agreement_dialog_ap: fcsdk_agreement_{layout_ap_content,ap_tv_title,ap_tv_content,ap_agreements,left_space,ap_btn_disagree,ap_btn_agree,right_space}",
            "fcsdk_agreement_dialog_item_view: fcsdk_agreement_item_{cb,name}",
            "fcsdk_agreement_web_dialog: fcsdk_agreement_web_{layout_parent,view,close}",
            "fcsdk_announcement_dialog: fcsdk_announcement_{layout_content,tv_title,btn_close,btn,tv_content}",
            "fcsdk_anti_addiction_dialog: fcsdk_anti_addiction_{layout_content,btn_back,tv_title,tv_content,btn}",
            "fcsdk_check_underage_dialog: fcsdk_check_underage_{layout_content,content_text,btn_disagree,btn_agree}",
            "fcsdk_common_view_toast: fcsdk_toast_{layout,container,icon,msg}",
            "fcsdk_data_collecting_confirm_dialog: fcsdk_data_collecting_confirm_{layout_content,content_text,btn_disagree,btn_agree}",
            "fcsdk_debug_tool_log_dialog: fcsdk_debug_tool_{log_title,close_image,log_content}",
            "fcsdk_debug_tool_setting: fcsdk_debug_enable_log_cb fcsdk_debug_tool_{close_image,fcstore_env,fcsdk_env,view_ad_log_btn,view_base_log_btn,upload_log,hide_btn,feature}",
            "fcsdk_debug_tool_view:",
            "fcsdk_jp_minority_confirm_dialog: dialog_layout close_button title content button_left button_right",
            "fcsdk_jp_minority_input_dialog: dialog_layout back_button title content input_hint year_text year_hint month_text month_hint submit_button",
            "fcsdk_permission_default_dialog: fcsdk_permission_default_{content,title,message,btn_denied,btn_permit}",
            "fcsdk_quit_game_dialog: fcsdk_quit_game_{content_layout,tv_content,btn_back,btn_quit}",
            "fcsdk_rating_reminder_detail_dialog: fcsdk_rating_{layout_content,title,ic_rating,tv_content,btn_back}",
            "fcsdk_rating_reminder_dialog: fcsdk_rating_layout_content fcsdk_rating_reminder_{title,ic_age,tv_content,btn_learn_more,btn_back}",
            "fcsdk_rating_reminder_view: rating_reminder_image",
            "fcsdk_real_name_auth: fcsdk_real_name_{layout_content,btn_back,ic_rating,tv_title,tv_content,et_name,et_id,btn_submit}",
            "fcsdk_real_name_auth_reminder: fcsdk_real_name_reminder_{content,iv_back,tv_title,tv_message,btn_back,btn_ok}",
            "fcsdk_real_name_auth_web: fcsdk_gov_auth_{progress_bar_top,back,close,web_view,progress_bar_bottom}",
            "fcsdk_request_limited_activity: fcsdk_limited_request_{content_layout,tv_content,btn_quit}",
            "fcsdk_risk_message_dialog: fcsdk_risk_message_{layout,btn_close,title,content,buttons}",
            "fcsdk_selector_item_view: fcsdk_select_list_item_parent fcsdk_selector_item_{name,selected}",
            "fcsdk_selector_window: fcsdk_selector_list_view",
            "fcsdk_update_dialog: fcsdk_update_layout_content update_{dialog_title,dialog_content,progress_bar_parent,progress_bar,percent,size,button_parent,negative_button,positive_button,install_parent,install_button}",
            "fcsdk_update_notification: fcsdk_update_{icon,percent,progress_bar}",
            "fcsdk_web_browser_activity: fcsdk_web_browser_{web_layout,web_view,bottom_bar,back_icon,forward_icon,refresh_icon,close_icon}",
            "store_login_forget_password_dialog: account_login_forget_pwd_{layout_content,dialog_back,tv_title} store_login_forget_pwd_{et_mobile,et_verify_code,btn_get_code,et_password,et_password_confirm,btn_submit}",
    };

    /**
     * Rebuilt by setUp for each test and used as the context for resource lookups and as the host
     * of every dialog shown.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the Activity through create, start and resume so that dialogs can be
        // shown on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The store's login dialogs stay with a process-wide manager: close them with this test,
        // not in a later one's sign-in.
        LoginEntryManager.getInstance().onLoginSuccess();
    }

    /**
     * Fails on a layout that does not inflate, an id name FCResources resolves to 0, or an id not
     * found in the inflated tree, and finally if the table and R.layout differ in either
     * direction.
     */
    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() {
        // Layouts and ids are looked up by the same string names the table lists, not through R
        // constants.
        FCResources res = FCResources.getInstance(activity);
        // Sorted set of every row name, compared at the end with the packaged layout names.
        Set<String> names = new TreeSet<>();
        for (String row : LAYOUTS) {
            // Limit 2 splits at the first colon only; a row such as "fcsdk_debug_tool_view:" gives
            // an empty parts[1], so expand yields nothing and only inflation is checked.
            String[] parts = row.split(":", 2);
            String name = parts[0];
            names.add(name);
            // Layouts in MERGED use the two-argument getLayout with a throwaway RelativeLayout as
            // parent; whatever view comes back is the tree searched for the row's ids.
            View view = MERGED.contains(name) ? res.getLayout(name, new RelativeLayout(activity)) : res.getLayout(name);
            assertNotNull(name, view);
            for (String id : expand(parts[1])) {
                int resId = res.getId(id);
                // A zero id means the name is not an id resource, so it is rejected before
                // findViewById is tried with it.
                assertNotEquals(name + "/" + id, 0, resId);
                // findViewById searches the view and all its descendants, so an id may sit at any
                // depth of the layout.
                assertNotNull(name + "/" + id, view.findViewById(resId));
            }
        }
        Set<String> packaged = new TreeSet<>();
        // Reflection over R.layout gives the name of every packaged layout.
        for (Field field : R.layout.class.getFields()) {
            packaged.add(field.getName());
        }
        // Both sides are TreeSets, so order does not matter and the failure message lists each
        // sorted; a layout missing from the table, or a row whose layout is not packaged, fails
        // here.
        assertEquals(packaged, names);
    }

    @Test
    public void agreementDialogShowsPackagedTextsAndRejectReminder() {
        // Builds the agreement module by hand: title, content and two named agreements, the second
        // carrying 1 as its last argument.
        AgreementModuleEntity module = new AgreementModuleEntity();
        module.setNative(true);
        module.setTitle("Terms");
        module.setContent("Please read the terms.");
        module.setAgreement(Arrays.asList(
                new AgreementModuleEntity.Agreement("Privacy policy", "https://127.0.0.1/privacy", 0),
                new AgreementModuleEntity.Agreement("User agreement", "https://127.0.0.1/user", 1)));
        // The module is assigned straight to the shared AgreementManager.instance before the
        // dialog is requested.
        AgreementManager.instance.agreement = module;
        AgreementManager.instance.showAgreementDialog(activity);

        // No looper idle runs before this, so the dialog must already be showing when
        // showAgreementDialog returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        // Collects the text of every TextView under the decor view; buttons and checkboxes count
        // because they extend TextView.
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Terms", "Please read the terms.",
                activity.getString(R.string.fcsdk_agreement_text_btn_agree),
                activity.getString(R.string.fcsdk_agreement_text_btn_disagree),
                activity.getString(R.string.fcsdk_agreement_text_all_agree),
                "I agree to the Privacy policy", "I agree to the User agreement")));

        ((AgreementDialog) dialog).disagreeButton.performClick();
        // Clicking disagree opens a second dialog, the reject reminder, which becomes the latest
        // one.
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertNotEquals(dialog, reminder);
        texts = texts(reminder.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                activity.getString(R.string.fcsdk_agreement_reminder_tips),
                activity.getString(R.string.fcsdk_agreement_reminder_content),
                activity.getString(R.string.fcsdk_common_text_back),
                activity.getString(R.string.fcsdk_agreement_reminder_reject_btn))));
        // Both stay showing: the reminder opens on top of the agreement dialog instead of
        // replacing it.
        assertTrue(dialog.isShowing() && reminder.isShowing());
    }

    @Test
    public void accountLoginDialogShowsItsTextsAndOpensForgetPassword() {
        // With mobile login disabled, the test expects the hint variants whose string names end in
        // no_phone.
        AuthUtils.setMobileLoginEnabled(false);
        // "pwd" selects the account login dialog, and the account string given here must come back
        // as the account input's text.
        LoginEntryManager.getInstance().showLoginDialog(activity, "pwd", "player@example.com", null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AccountLoginDialog && dialog.isShowing());
        FCResources res = FCResources.getInstance(activity);
        // Ids are resolved by name through FCResources, the same way the layout test checks them.
        TextView title = dialog.findViewById(res.getId("title_text"));
        TextView account = dialog.findViewById(res.getId("account_input"));
        assertEquals(activity.getString(R.string.bellefen_store_auth_login_type_pwd), title.getText().toString());
        assertEquals("player@example.com", account.getText().toString());
        assertEquals(activity.getString(R.string.bellefen_store_auth_account_account_hint_no_phone), account.getHint().toString());

        dialog.findViewById(res.getId("forgot_password_button")).performClick();
        // Idling the main looper runs whatever the click posted; only after that must the
        // forget-password dialog be showing and the login dialog closed.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog forget = ShadowDialog.getLatestDialog();
        assertTrue(forget instanceof ForgetPasswordDialog && forget.isShowing());
        assertFalse(dialog.isShowing());
        // The forget-password dialog also follows the no-phone setting through its mobile field's
        // hint.
        TextView mobile = forget.findViewById(res.getId("store_login_forget_pwd_et_mobile"));
        assertEquals(activity.getString(R.string.bellefen_store_auth_forgot_password_text_mobile_hint_no_phone), mobile.getHint().toString());
    }

    @Test
    public void inheritLoginAsksForTransferIdWithoutForgotPassword() {
        // "inherit" opens a dialog with the same title and input ids as the account login, here
        // with nothing prefilled.
        LoginEntryManager.getInstance().showLoginDialog(activity, "inherit", null, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        FCResources res = FCResources.getInstance(activity);
        TextView title = dialog.findViewById(res.getId("title_text"));
        TextView account = dialog.findViewById(res.getId("account_input"));
        TextView password = dialog.findViewById(res.getId("password_input"));
        assertEquals(activity.getString(R.string.bellefen_store_auth_login_type_inherit), title.getText().toString());
        assertEquals(activity.getString(R.string.bellefen_store_account_inherit_account_hint), account.getHint().toString());
        assertEquals(activity.getString(R.string.bellefen_store_account_inherit_password_hint), password.getHint().toString());
        // GONE rather than INVISIBLE: the forgot-password button takes no space in the layout
        // either.
        assertEquals(View.GONE, dialog.findViewById(res.getId("forgot_password_button")).getVisibility());
    }

    @Test
    public void mobileAuthLoginLeavesTheLastLoginDialogClosed() {
        // Opens a password login dialog and closes it, so that it is the last login dialog the
        // manager has shown.
        LoginEntryManager.getInstance().showLoginDialog(activity, "pwd", null, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        LoginEntryManager.getInstance().showLoginDialog(activity, "mobileAuth", null, null, null);
        // The later mobileAuth request must not show that earlier dialog object again.
        assertFalse(dialog.isShowing());
    }

    /**
     * Turns a compact id list into plain names: each token is either a bare word (group 4) or
     * prefix{a,b}suffix (groups 1 to 3), giving one name per alternative;
     * "login_{layout,icon}_left z" yields login_layout_left, login_icon_left and z, and spaces
     * between tokens are skipped by find().
     */
    private static List<String> expand(String ids) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("(\\w*)\\{([^}]*)\\}(\\w*)|(\\w+)").matcher(ids);
        while (m.find()) {
            // Group 4 is set only when the bare-word alternative matched, so null means a brace
            // token.
            if (m.group(4) != null) {
                out.add(m.group(4));
            } else {
                // Limit -1 keeps a trailing empty alternative, so "x{a,}" gives xa and x; for
                // "login_picker_btn{,_icon,_text}" the parts are "", "_icon" and "_text" around
                // prefix login_picker_btn.
                for (String part : m.group(2).split(",", -1)) {
                    out.add(m.group(1) + part + m.group(3));
                }
            }
        }
        return out;
    }

    /**
     * Depth-first and in child order; views that are neither TextView nor ViewGroup add nothing,
     * and visibility is not checked, so hidden texts count too.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
