package com.fenlevo.neosdk.base;

/**
 * Every code has seven digits: 190, then a one-digit group, then a three-digit index. Group 0
 * holds general errors (1900001 to 1900006), group 1 initialisation (1901001 to 1901009), group 2
 * account and login (1902001 to 1902020), and group 3 payment (1903001 to 1903013). For example,
 * 1903005 is payment index 5. NEO_GAMEINFO_FALIED is declared among the login codes but carries
 * group 1. CHECK_ERROR and CHECK_STATUS_ERROR share a description but have different values.
 * Declaration order does not follow numeric order, and no two constants share a value. A new code
 * should take the next free index in its group, such as 1902021 or 1903014.
 */
public class NeoResultCode {
    /**
     * 无效参数
     */
    public static final int INVALID_DATA = 1900003;

    /**
     * 不允许操作
     */
    public static final int NOT_ALLOWED = 1900002;

    /**
     * 接口超时
     */
    public static final int TIME_OUT = 1900001;

    /**
     * 本地时间异常
     */
    public static final int TIME_ERROR = 1900006;

    /**
     * 本地网络异常
     */
    public static final int NETWORK_ERROR = 1900004;

    /**
     * Google服务异常
     */
    public static final int GOOGLE_ERROR = 1900005;

    /**
     * SDK初始化错误
     */
    public static final int INIT_FALIED = 1901001;

    /**
     * SDK初始化发生异常
     */
    public static final int INIT_EXCEPTION = 1901002;

    /**
     * 下载更新异常
     */
    public static final int DOWNLOAD_ERROR = 1901003;

    /**
     * ZIP异常
     */
    public static final int ZIP_ERROR = 1901004;

    /**
     * 校验异常
     */
    public static final int CHECK_ERROR = 1901005;

    /**
     * 校验异常
     */
    public static final int CHECK_STATUS_ERROR = 1901006;

    /**
     * 拉取服务器配置异常
     */
    public static final int NEO_CONFIG_FAILED = 1901007;

    /**
     * Root异常
     */
    public static final int NEO_PHONE_ROOT = 1901008;

    /**
     * 登录失败
     */
    public static final int LOGIN_FALIED = 1902001;

    /**
     * 角色信息设置失败
     */
    public static final int NEO_GAMEINFO_FALIED = 1901009;
    /**
     * 加载登陆页面失败
     */
    public static final int LOGIN_PAGE_FALIED = 1902002;

    /**
     * 当前帐号位受邀白名单帐号
     */
    public static final int LOGIN_NOT_ALLOWED = 1902003;

    /**
     * 当前帐号被封禁
     */
    public static final int LOGIN_REJECTED = 1902004;

    /**
     * 帐号升级失败
     */
    public static final int UPGRADE_FAILED = 1902005;

    /**
     * 邮箱绑定失败
     */
    public static final int BNID_EMAIL_FAILED = 1902006;

    /**
     * 帐号注册失败
     */
    public static final int REGISTER_FALIED = 1902007;

    /**
     * 帐号切换失败
     */
    public static final int ACCOUNT_SWITCH_FALIED = 1902008;

    /**
     * 角色信息获取失败
     */
    public static final int GAME_DATA_ERROR = 1902009;

    /**
     * 用户信息获取失败
     */
    public static final int BNID_INFO_FAILED = 1902010;

    /**
     * 用户VIP信息获取失败
     */
    public static final int VIP_LEVEL_FAILED  = 1902011;

    /**
     * 快速登录失败
     */
    public static final int FAST_LOGIN_FAILED = 1902012;

    /**
     * 翻译异常
     */
    public static final int TRANSLATION_FAILED = 1902013;

    /**
     * 删除我的服务器失败
     */
    public static final int DEL_SERVER_FAILED = 1902014;

    /**
     * 等级提升失败
     */
    public static final int LEVEL_UP_FAILED = 1902015;

    /**
     * 我的游戏服务器获取失败
     */
    public static final int MY_SERVER_FAILED = 1902016;

    /**
     * 服务器信息获取失败
     */
    public static final int SERVER_INFO_FAILED = 1902017;

    /**
     * 兑换码信息错误
     */
    public static final int GIFT_CODE_FAILED = 1902018;

    /**
     * 兑换异常
     */
    public static final int GIFT_COMMON_FAILED = 1902019;

    /**
     * 邀请码信息错误
     */
    public static final int GIFT_INVCODE_FAILED = 1902020;

    /**
     * Goods Production Failure
     */
    public static final int GOODS_PAY_FALIED = 1903013;

    /**
     * 服务器不支持当前商品支付
     */
    public static final int GOODS_PAY_EXCEPTION = 1903010;

    /**
     * Payment failed
     */
    public static final int PAY_FALIED = 1903001;

    /**
     * Payment receipt error
     */
    public static final int PAY_RECEIPT = 1903008;

    /**
     * Failed to open the channel
     */
    public static final int PAY_UNSUPPOUTED = 1903002;

    /**
     * Payment in process
     */
    public static final int PAY_PROCESSING = 1903003;

    /**
     * Failed to create order
     */
    public static final int PAY_FAILCREATEORDER = 1903004;

    /**
     * No valid product
     */
    public static final int PAY_NOVALIDPRODUCT = 1903005;

    /**
     * Uncompleted payment order
     */
    public static final int PAY_UNFINISHED = 1903006;

    /**
     * There is no payment in the service -side order
     */
    public static final int PAY_UNCONTAIN = 1903007;

    /**
     * Product list exception
     */
    public static final int PRODUCTS_SERVER = 1903011;

    /**
     * channel is exception
     */
    public static final int PAY_OPEN_EXCEPTION = 1903012;

    /**
     * The payment page is close
     */
    public static final int PAY_CLOSE = 1903009;
}
