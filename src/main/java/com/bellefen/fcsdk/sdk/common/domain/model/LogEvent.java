/*
 * Fixed set of SDK log events, grouped by comments into areas such as account, init, agreement,
 * login, gov, pay, risk, resources, network and game. Each constant carries a topic shared by its
 * group and an action string. Apart from the GAME_EVENT_ constants, every action is the constant's
 * name in lower case; for those four, the action drops the GAME_EVENT_ prefix, so
 * GAME_EVENT_LOGIN_IN sends "login_in". No two constants share an action. Adding, removing or
 * reordering constants changes ordinal() and the order of values().
 */
package com.bellefen.fcsdk.sdk.common.domain.model;

/**
 * SDK events sent to the log provider: each pairs a topic (the category of purchase events) with
 * the action name that the provider records.
 */
public enum LogEvent {

    // Account cancellation
    ACCOUNT_CANCELLATION_REMINDER_POPUP("account", "account_cancellation_reminder_popup"),
    ACCOUNT_CANCELLATION_REMINDER_PROCEED("account", "account_cancellation_reminder_proceed"),
    ACCOUNT_CANCELLATION_REMINDER_REVOKED("account", "account_cancellation_reminder_revoked"),

    // SDK initialization
    DEBUG_TOOL_POPUP("init", "debug_tool_popup"),
    FC_INIT("init", "fc_init"),
    FC_INIT_ERROR("init", "fc_init_error"),
    FC_INIT_SUCCESS("init", "fc_init_success"),
    INSTALL_REFERRER("init", "install_referrer"),

    // Agreement
    AGREEMENT_AGREE("agreement", "agreement_agree"),
    AGREEMENT_DISAGREE("agreement", "agreement_disagree"),
    AGREEMENT_INIT("agreement", "agreement_init"),
    AGREEMENT_VIEW_ERROR("agreement", "agreement_view_error"),
    AGREEMENT_WEB_ERROR("agreement", "agreement_web_error"),

    // Sign-in
    LOGIN_ERROR("login", "login_error"),
    LOGIN_INIT("login", "login_init"),
    LOGIN_SUCCESS("login", "login_success"),

    // Age check, real name and minors (CN)
    ADULTS_INIT("gov", "adults_init"),
    ADULTS_NO("gov", "adults_no"),
    ADULTS_YES("gov", "adults_yes"),
    GOV_INIT("gov", "gov_init"),
    GOV_POPUP("gov", "gov_popup"),
    GOV_SUCCESS("gov", "gov_success"),
    GOV_WEB_ERROR("gov", "gov_web_error"),
    GUARDIAN_AGREE("gov", "guardian_agree"),
    GUARDIAN_DISAGREE("gov", "guardian_disagree"),
    GUARDIAN_INIT("gov", "guardian_init"),
    MINORS_CURFEW_TIME("gov", "minors_curfew_time"),
    MINORS_LIMIT_PAY("gov", "minors_limit_pay"),
    MINORS_LIMIT_TIMEOUT("gov", "minors_limit_timeout"),

    // Purchase
    INCOMPLETE_PURCHASE_ERROR("pay", "incomplete_purchase_error"),
    INCOMPLETE_PURCHASE_SUCCESS("pay", "incomplete_purchase_success"),
    PAY_INIT("pay", "pay_init"),
    PAY_SERVER_SUCCESS("pay", "pay_server_success"),
    PAY_SUCCESS("pay", "pay_success"),
    PURCHASE_INIT("pay", "purchase_init"),
    PURCHASE_RETRY_ERROR("pay", "purchase_retry_error"),
    PURCHASE_RETRY_SUCCESS("pay", "purchase_retry_success"),
    PURCHASE_TRANSACTION_CREATED_ERROR("pay", "purchase_transaction_created_error"),
    PURCHASE_TRANSACTION_CREATED_SUCCESS("pay", "purchase_transaction_created_success"),
    PURCHASE_VERIFY_ERROR("pay", "purchase_verify_error"),
    PURCHASE_VERIFY_RETRY_ERROR("pay", "purchase_verify_retry_error"),
    PURCHASE_VERIFY_RETRY_SUCCESS("pay", "purchase_verify_retry_success"),
    PURCHASE_VERIFY_SUCCESS("pay", "purchase_verify_success"),
    QUERY_PRODUCT_SUCCESS("pay", "query_product_success"),
    STORE_CONSUME_ERROR("pay", "store_consume_error"),
    STORE_CONSUME_SUCCESS("pay", "store_consume_success"),
    STORE_PRODUCT_INFO_UNEQUAL("pay", "store_product_info_unequal"),
    STORE_PURCHASE_ERROR("pay", "store_purchase_error"),
    STORE_PURCHASE_SUCCESS("pay", "store_purchase_success"),
    STORE_RETRY_CONSUME_ERROR("pay", "store_retry_consume_error"),
    STORE_RETRY_CONSUME_SUCCESS("pay", "store_retry_consume_success"),
    WALLET_PURCHASE_SUCCESS("pay", "wallet_purchase_success"),

    // Risk control and request limits
    REQUEST_LIMIT("risk", "request_limit"),
    RISK_RECHECK_CLOSE("risk", "risk_recheck_close"),
    RISK_REJECT_CLOSE("risk", "risk_reject_close"),

    // Resources, customer service and web pages
    CHECK_LANG_RES_ERROR("resources", "check_lang_res_error"),
    /**
     * This group mixes three topics: "resources", "customer_service" and "web".
     */
    CS_POLL_TICKET_ERROR("customer_service", "cs_poll_ticket_error"),
    DOWNLOAD_LANG_RES_ERROR("resources", "download_lang_res_error"),
    WEB_LOG("web", "web_log"),
    WEB_NOT_RESPOND("web", "web_not_respond"),

    // Network
    IP_PARSE_ERROR("network", "ip_parse_error"),
    IP_REQUEST_ERROR("network", "ip_request_error"),

    // Game events, sent by action name through logGameEvent
    GAME_EVENT_AGREEMENT_ACCEPTED("game", "agreement_accepted"),
    GAME_EVENT_AGREEMENT_DISPLAY("game", "agreement_display"),
    GAME_EVENT_AGREEMENT_REJECTED("game", "agreement_rejected"),
    GAME_EVENT_LOGIN_IN("game", "login_in");

    /**
     * Shared by several constants, e.g. every purchase event has topic "pay".
     */
    private final String topic;
    /**
     * The string the provider records; unique across constants.
     */
    private final String action;

    /**
     * Enum constructors are implicitly private, so the set of events is fixed at compile time.
     */
    LogEvent(String topic, String action) {
        this.topic = topic;
        this.action = action;
    }

    /**
     * Returns the group string given to the constructor, such as "gov" or "network".
     */
    public String getTopic() {
        return topic;
    }

    /**
     * Returns the action string, e.g. "fc_init_success" for FC_INIT_SUCCESS.
     */
    public String getAction() {
        return action;
    }
}
