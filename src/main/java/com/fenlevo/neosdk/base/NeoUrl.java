/*
 * Keeps a production and a test base URL for each backend group in static fields, and builds each
 * endpoint URL by appending a fixed path to the base chosen at call time. The production setters
 * store a base and also pass it to NeoData.getInstance().addDnsUrl, while the test setters only
 * store theirs. Each base getter picks the test or production value by the isTest flag, and each
 * endpoint method calls one of those getters, so bases must be set before any endpoint URL is
 * built.
 */
package com.fenlevo.neosdk.base;

import com.fenlevo.neosdk.config.NeoData;

public class NeoUrl {
    /**
     * Every base starts out null until its setter runs; each production field has a matching Test
     * field that is read instead when isTest is true.
     */
    private static String apiBaseUrl;
    private static String apiBaseUrlTest;
    private static String serverUrl;
    private static String serverUrlTest;
    private static String commonUrl;
    private static String commonUrlTest;
    private static String customUrl;
    private static String customUrlTest;

    private static String support;
    private static String supportTest;

    private static String mslBaseUrl;
    private static String mslBaseUrlTest;

    /**
     * Nothing in this class assigns this after its initializer, so the getters here return the
     * production bases; getIsTest exposes the current value.
     */
    private static boolean isTest = false;

    public static boolean getIsTest(){return isTest;}
    /**
     * Each call both overwrites the stored base and passes the same string to addDnsUrl, so
     * setting a base twice passes both values there; how repeats are handled is decided in
     * NeoData.
     */
    public static void setMslUrl(String mslBaseUrl){NeoUrl.mslBaseUrl = mslBaseUrl;NeoData.getInstance().addDnsUrl(mslBaseUrl);}
    public static void setApiUrl(String apiBaseUrl){NeoUrl.apiBaseUrl = apiBaseUrl;NeoData.getInstance().addDnsUrl(apiBaseUrl);}
    public static void setServerUrl(String serverUrl){NeoUrl.serverUrl = serverUrl;NeoData.getInstance().addDnsUrl(serverUrl);}
    public static void setCommonUrl(String commonUrl){NeoUrl.commonUrl = commonUrl;NeoData.getInstance().addDnsUrl(commonUrl);}
    public static void setCustomUrl(String customUrl){NeoUrl.customUrl = customUrl;NeoData.getInstance().addDnsUrl(customUrl);}
    public static void setSupportUrl(String support){NeoUrl.support = support;NeoData.getInstance().addDnsUrl(support);}
    /**
     * The test setters skip addDnsUrl, so test hosts are only stored here.
     */
    public static void setMslTestUrl(String mslBaseUrlTest){NeoUrl.mslBaseUrlTest = mslBaseUrlTest;}
    public static void setApiTestUrl(String apiBaseUrlTest){NeoUrl.apiBaseUrlTest = apiBaseUrlTest;}
    public static void setServerTestUrl(String serverUrlTest){NeoUrl.serverUrlTest = serverUrlTest;}
    public static void setCommonTestUrl(String commonUrlTest){NeoUrl.commonUrlTest = commonUrlTest;}
    public static void setCustomTestUrl(String customUrlTest){NeoUrl.customUrlTest = customUrlTest;}
    public static void setSupportTestUrl(String supportTest){NeoUrl.supportTest = supportTest;}

    /**
     * Returns null when the setter for the chosen field has not run yet.
     */
    public static String getMslBaseUrl() {
        if (isTest){
            return mslBaseUrlTest;
        }
        return mslBaseUrl;
    }

    public static String getApiBaseUrl() {
        if (isTest){
            return apiBaseUrlTest;
        }
        return apiBaseUrl;
    }

    public static String getServerUrl() {
        if (isTest){
            return serverUrlTest;
        }
        return serverUrl;
    }

    public static String getCommonUrl() {
        if (isTest){
            return commonUrlTest;
        }
        return commonUrl;
    }

    public static String getCustomUrl() {
        if (isTest){
            return customUrlTest;
        }
        return customUrl;
    }

    public static String getSupport() {
        if (isTest){
            return supportTest;
        }
        return support;
    }

    /**
     * The path is joined at each call, so a base set later is picked up. Every path starts with a
     * slash, so a base ending in one yields a double slash. An unset (null) base yields a string
     * starting with "null/v3/..." rather than an exception.
     */
    public static String getInvListUrl() {
        return getApiBaseUrl() + "/v3/inviter/list";
    }//邀请活动排行榜
    public static String getBindCode() {
        return getApiBaseUrl() + "/v3/sdk/get-mobile-list";
    }//获取手机列表

    /**
     * Endpoints are split between two bases: sign-in, sign-up and most account calls use
     * getServerUrl, while the bind-exchange pair just below uses getApiBaseUrl.
     */
    public static String initUrl() {return getServerUrl() + "/v3/sdk/init";}
    public static String loginVerfiy() {return getServerUrl() + "/v3/sdk/sign-in";}
    public static String signUp() {return getServerUrl() + "/v3/sdk/sign-up";}
    public static String bindExchangeUrl() {return getApiBaseUrl() + "/v3/sdk/bind-exchange";}//fb换指
    public static String bindExchangePhoneUrl() {return getApiBaseUrl() + "/v3/sdk/bind-mobile-exchange";}//手机

    public static String forgot() {return getServerUrl() + "/v3/sdk/forgot-password";}
    public static String upgrade() {return getServerUrl() + "/v3/sdk/upgrade";}
    public static String bindEmail() {return getServerUrl() + "/v3/sdk/bind-email";}
    public static String bindPhone() {return getServerUrl() + "/v3/sdk/bind-mobile";}
    public static String emailCode() {return getServerUrl() + "/v3/sdk/send-code";}
    public static String phoneCode() {return getServerUrl() + "/v3/sdk/send-message";}
    public static String getBindInfo() {return getApiBaseUrl() + "/v3/sdk/get-bind-info";}
    public static String gameInfo() {return getServerUrl() + "/v3/sdk/get-game-info";}
    public static String getDiscordSignInUrl(){return getServerUrl()+"/v3/sdk/get-discord-user";}
    public static String discordRefreshToken(){return getServerUrl()+"/v3/sdk/get-discord-user-refresh-token";}
    public static String getVipUrl(){return getServerUrl()+"/v3/sdk/user-level";}
    public static String getIPUrl(){return getServerUrl()+"/v3/sdk/get-client-ip";}
    public static String getSensitiveUrl(){return getServerUrl()+"/v3/sdk/get-sensitive-info";}

    public static String calcelOrder() {return getServerUrl() + "/v3/order/cancel-order";}
    public static String logPort() {return getApiBaseUrl() + "/v3/sdk/index";}
    public static String refreshCode(){return getServerUrl() + "/v3/sdk/get-refreshcode";}
    public static String payNotifyUrl() {return getServerUrl() + "/v3/order/google-notify";}
    /**
     * This and checkReview use paths without the /v3 segment that the other server endpoints
     * carry.
     */
    public static String payHwNotifyUrl() {return getServerUrl() + "/sdk/default/huawei-notify";}
    public static String checkReview() {return getServerUrl() + "/client/check-status";}

    /**
     * These pages sit on the common base, except payMentWallUrl, which is built on the server
     * base.
     */
    public static String privacy() {return getCommonUrl() + "/privacy";}
    public static String terms() {return getCommonUrl() + "/terms";}
    public static String paySuccess() {return getCommonUrl() + "/success.html";}
    public static String bindMobileTips() {return getCommonUrl() + "/bind-mobile-tips";}
    public static String bindEmailTips() {return getCommonUrl() + "/bind-email-tips";}
    public static String payMentWallUrl() {return getServerUrl() + "/payment/gateway/index";}

    /**
     * Not to be confused with getCommonUrl: this method appends /v3/sdk/common to the server base,
     * not to the common base.
     */
    public static String commonUrl() {return getServerUrl() + "/v3/sdk/common";}//公告新接口
    /**
     * The support page is the only endpoint built on getSupport, and getQuestionnaire below is the
     * only one built on getCustomUrl.
     */
    public static String supportUrl() {return getSupport() + "/home";}

    public static String getInvCodeUrl() {return getApiBaseUrl() + "/v3/inviter/add-data";}
    public static String getInvCHargeUrl() {return getApiBaseUrl() + "/v3/inviter/charge";}
    public static String getInvDownloadUrl() {return getApiBaseUrl() + "/v3/inviter/download";}

    public static String getContactUrl() {return getServerUrl() + "/v3/sdk/get-contact";}
    public static String getQuestionnaire() {return getCustomUrl() + "/questionnaire";}
    public static String getTimeUrl(){return getServerUrl()+"/v3/sdk/get-timestamp";}
    public static String giftCode(){return getServerUrl()+"/v3/gift";}
    public static String translator(){return getApiBaseUrl() +"/translator/v3";}
    public static String getStatusUrl(){return getServerUrl() + "/client/check-update";}
    /**
     * The four server-list endpoints are built on the Msl base, which has its own production and
     * test pair.
     */
    public static String myServer(){return getMslBaseUrl() + "/v3/servers/my-servers";}
    public static String serverList(){return getMslBaseUrl() + "/v3/servers/list";}
    public static String addMyServers(){return getMslBaseUrl() + "/v3/servers/add-my-servers";}
    public static String getdelUrl(){return getMslBaseUrl() + "/v3/servers/del-my-server";}
    /**
     * Three product endpoints with different paths follow: /v3/product/product-list,
     * /v3/product/get-products and /v3/sdk/default/get-products.
     */
    public static String getProducts(){return getServerUrl() + "/v3/product/product-list";}
    public static String getProduct(){return getServerUrl() + "/v3/product/get-products";}
    public static String getProductsUrl(){return getServerUrl() + "/v3/sdk/default/get-products";}
    public static String createOrder(){return getServerUrl() + "/v3/order/create-order";}
    public static String fastLogin(){return getServerUrl() + "/v3/sdk/fast-login";}

}
