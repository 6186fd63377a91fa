/*
 * Collects string keys, sequential integer SDK codes and permission request codes as static final
 * fields. Each is a compile-time constant, so callers get the value inlined and see a change only
 * after they are recompiled.
 */
package com.fenlevo.neosdk.base;

public final class Constants {

    /**
     * All twelve string keys in this class are distinct lowercase snake_case values, so none can
     * be mistaken for another when used as a key.
     */
    public static final String INIT_UPDATE = "init_update";
    public static final String LOGIN_GUEST = "login_guest";
    public static final String CONNECT_SERVER = "connect_server";
    public static final String ACCOUNT_INFO = "account_info";
    public static final String USER_INFO = "user_info";
    public static final String PAY_CONSUME = "pay_consume";
    public static final String NEO_PRE = "neo_pre_product";
    public static final String PUSH_REPORT = "neo_push_report";
    public static final String NEO_RENDERER = "neo_renderer";
    public static final String SET_LANGUAGE = "set_language";

    public static final String LOG_REPORT = "log_report";
    public static final String LOG_SAVE = "log_save";

    /**
     * These run from 0x0001 to 0x0010 (1 to 16) in order, with no gaps or repeats; the next unused
     * value is 0x0011.
     */
    public static final int NEO_SDK_INIT = 0x0001; // 1
    public static final int NEO_SDK_LOGIN = 0x0002; // 2
    public static final int NEO_SDK_SIGN_IN = 0x0003; // 3
    public static final int NEO_SDK_SERVICE = 0x0004; // 4
    public static final int NEO_SDK_RECHARGE = 0x0005; // 5
    public static final int NEO_SDK_CANCEL_ORDER = 0x0006; // 6
    public static final int NEO_SDK_PYA = 0x0007; // 7
    public static final int NEO_SDK_POP_UP = 0x0008; // 8
    public static final int NEO_SDK_PERMISSION = 0x0009; // 9
    public static final int NEO_SDK_AUTH_NOTICE = 0x000a; // 10
    public static final int NEO_SDK_ACCESS_REQUEST = 0x000b; // 11
    public static final int NEO_SDK_ACCESS_REQUEST_DENIED = 0x000c; // 12
    public static final int NEO_SDK_NO_GOOGLE = 0x000d;//13
    public static final int NEO_SDK_SUPPORT = 0x000e;//14
    public static final int NEO_SDK_PRODUCTS = 0x000f;//15
    public static final int NEO_SDK_TRANS = 0x0010;//16


    //权限请求码
    public static final int REQUEST_CODE_READPHONESTATE_PERMISSION = 20001;
    /**
     * Values 20001 to 20003 sit clear of the 1 to 16 codes above and fit within 16 bits.
     */
    public static final int REQUEST_CODE_ACCESSWIFISTATE_PERMISSION = 20002;
    public static final int REQUEST_CODE_WRITEEXTERNALSTORAGE_PERMISSION = 20003;

}
