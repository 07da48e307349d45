/*
 * Holds the app's shared string keys, integer codes and server addresses as static fields.
 * Endpoint URLs are built by appending a path to HTTP_PORT, whose root comes from a system
 * property with a built-in default, so every derived URL follows that one setting. Fixed static
 * pages are full addresses and do not depend on the root. Everything is resolved once, when the
 * class first loads.
 */
package com.welnevio.app.common;

/**
 * Used only through its static members; nothing in it needs an instance.
 */
public class Config {
    public static final String tab_id = "id";
    /***
     * SP
     */

    public static final String SP_RNS = "sp_rns";
    /**
     * Together with the neighbouring SP_ fields, these are plain key strings, so each must stay
     * distinct from the others or two stored values would overwrite each other.
     */
    public static final String SP_SID = "sp_sid";
    public static final String SP_HKNAME = "sp_hkname";

    /**
     * These keys use a "u_" prefix while the earlier ones use "sp_", so changing either prefix
     * changes which stored entries are read back.
     */
    public static final String SP_USERINFO = "u_userinfo";
    public static final String SP_TOKEN = "u_token";
    public static final String SP_PHONE = "u_phone";
    public static final String SP_ISFIRSTSTART = "isfirst";
    public static final String SP_ISIMDB = "is_imdb";

    public static final String financial_mode = "financial_mode";

    public static final String CURRENT_PHONE = "current_phone";
    /**
     * The key string differs from the field name's spelling; code that stores or reads the value
     * goes by the string, not the name.
     */
    public static final String SP_ISOEN_GESTPWD = "isopen_getpwds";
    public static final String SP_GESTPWD = "getspwds";
    /***
     * 测试地址切换
     */
    public static boolean ISTESTURL = true;

    /**
     * Kept apart from the roots: none of the URL fields in this class put this segment into their
     * paths.
     */
    public static String PORT_VERSION = "v1.0/";
    
    /**
     * 接口根地址
     */
    public static String HTTP_PORT = System.getProperty("welnevio.http_port", "https://api.lender.example/v2.0/Api/");
    /**
     * System.getProperty returns the second argument when the property is unset, so both roots
     * fall back to their defaults unless the property is set before Config loads.
     */
    public static String HTTP_BANK = System.getProperty("welnevio.http_bank", "https://api.lender.example/v2.0/Pay/");

    /*************************************************************************************************
     * SERVER 地址
     ****************************************************************************************************/
    /**
     * 校验交易密码
     */
    public static String URL_CHECK_PWD = HTTP_PORT + "User/checkTransactionPwd/";
    /**
     * Each URL field is concatenated once, during static initialisation, so the root fields must
     * be declared above them, and assigning HTTP_PORT later leaves every URL already built
     * unchanged. With the property unset, this one is the default root followed by
     * "User/saveBankInfo/".
     */
    public static String URL_SAVE_BANCKCARD = HTTP_PORT + "User/saveBankInfo/";

    /**
     * 获取主页线上数据
     */
    public static String URL_GETINDEX_DATA = HTTP_PORT + "Index/getIndexData/";
    /**
     * 获取主页公告
     */
    public static String URL_HOME_NOTICE = HTTP_PORT + "Index/checkMaintenanceTemporary/";

    /**
     * 月报
     */
    public static String URL_getMonthlyReportList = HTTP_PORT + "Index/getMonthlyReportList/";
    /**
     * 获取产品列表
     */
    public static String URL_PRDLIST_DATA = HTTP_PORT + "Index/getProductList/";

    /**
     * 获取线上参数
     */
    public static String URL_GET_HTTP_PARAM = HTTP_PORT + "Index/index/";

    /**
     * 检查手机号是否已注册
     */
    public static String URL_VAIL_PHONE = HTTP_PORT + "Index/checkMobileIsReg/";
    /**
     * 获取验证码
     */
    public static String URL_MSM_CODE = HTTP_PORT + "Index/getMobileVerifyCode/";
    /**
     * 注册
     */
    public static String URL_USER_REGIST = HTTP_PORT + "Index/register/";
    /**
     * 登录
     */
    public static String URL_USER_LOGIN = HTTP_PORT + "Index/login/";
    /**
     * 获取用户信息
     */
    public static String URL_USER_INFO = HTTP_PORT + "User/getUserInfo/";

    /**
     * 获取产品详情
     */
    public static String URL_GER_PRDDETAIL = HTTP_PORT + "Index/getProductDetail/";
    /**
     * 获取银行列表
     */
    public static String URL_GET_BANCKLIST = HTTP_PORT + "Index/getBankList/";
    /**
     * 绑定银行卡完成
     */
    public static String URL_BIND_BANCKCARD = HTTP_PORT + "User/confirmBindBankCard/";
    /**
     * 预绑定银行卡
     */
    public static String URL_BIND_BANCKCARD_FIRST = HTTP_PORT + "User/prebindingBankCard/";
    /**
     * 忘记登录密码
     */
    public static String URL_FORGET_LOGIN_PWD = HTTP_PORT + "Index/resetPwd/";
    /**
     * 获取公告列表
     */
    public static String URL_GET_NOTICE_LIST = HTTP_PORT + "Index/getBulletinList/";
    /**
     * 更改登录密码
     */
    public static String URL_UPDATE_LOGIN_PWD = HTTP_PORT + "User/editPwd/";
    /**
     * 获取优惠券列表
     */
    public static String URL_GET_COUPON = HTTP_PORT + "User/getCouponList/";
    /**
     * 获取公告详情
     */
    public static String URL_NOTIC_DETAIL = HTTP_PORT + "Index/getBulletinDetail/";
    /**
     * 设置交易密码
     */
    public static String URL_SET_TRADEPWD = HTTP_PORT + "User/setTransactionPwd/";

    /**
     * 更改交易密码
     */
    public static String URL_UPDATE_TRADEPWD = HTTP_PORT + "User/editTransactionPwd/";
    /**
     * 更新银行卡支行
     */
    public static String URL_UPDATE_BANKINFO = HTTP_PORT + "User/editBankCardBranch/";
    /**
     * 添加产品购买订单
     */
    public static String URL_ADD_PRDORDER = HTTP_PORT + "Order/createBuyOrder/";
    /**
     * 确认产品购买
     */
    public static String URL_CONFIR_ORDER = HTTP_PORT + "Order/confirmBuy/";
    /**
     * 获取产品订单
     */
    public static String URL_GETBUY_ORDER = HTTP_PORT + "Order/getBuyOrderList/";

    /**
     * 获取产品投资信息
     */
    public static String URL_GETBUY_ORDER_PRO = HTTP_PORT + "Order/getInvestmentAmount/";

    /**
     * 获取交易记录
     */
    public static String URL_TRADE_RECORDE = HTTP_PORT + "Order/getTransactionRecordList/";

    /**
     * 创建充值订单
     */
    public static String URL_CREATE_CHARGEMORDER = HTTP_PORT + "Order/createRechargeOrder/";
    /**
     * 充值预支付
     */
    public static String URL_PREPAY_CHARGEORDER = HTTP_PORT + "Pay/prePay/";

    /**
     * 确认支付
     */
    public static String URL_SURE_PAY = HTTP_PORT + "Pay/confirmPay/";
    /**
     * 创建提现订单
     */
    public static String URL_DRAWCASH = HTTP_PORT + "Order/createWithdrawOrder/";
    /**
     * 更新版本
     */
    public static String URL_GETVERSION = HTTP_PORT + "Index/getVersion";

    /**
     * 检查登录密码
     */
    public static String URL_CHECK_LOGINPWD = HTTP_PORT + "User/checkPwd";
    /**
     * 用户协议
     */
    public static String URL_USER_PROTCOL = "https://lender.example/appstatichtml/agreement.html";

    /**
     * 投标
     */
    public static String URL_CONFIR_ORDER_Pro = HTTP_PORT + "Order/tender/";

    /**
     * These two codes differ (2 and 1), so code comparing against them can tell the two cases
     * apart.
     */
    public static final int BACKGROUND_GETCONFIG = 2;

    public static final int BACKGROUDS_INIT = 1;

    /**
     * 获取借款列表
     */
    public static String URL_BORROW_RECORD = HTTP_PORT + "Index/getBorrowList/";

    /**
     * H5 项目详情
     */
    public static String H5_GER_PROJECT_DETAIL = HTTP_PORT + "Index/getBorrowDes/";

    /**
     * H5 风险保障
     */
    public static String H5_SAFETY_PROTECT = "https://lender.example/appstatichtml/security.html";

    /**
     * A full address rather than a path on HTTP_PORT, so setting the root property does not move
     * it.
     */
    public static String H5_PRD_MORE = "https://lender.example/appstatichtml/pro_more.html";

    /**
     * 投资协议
     */
    public static String H5_BUY_PROTCOL = "https://lender.example/appstatichtml/investment.html";

    /**
     * Also a full address, separate from H5_BUY_PROTCOL, so each agreement page can be changed
     * alone.
     */
    public static String H5_PLAN_BUY_PROTCOL = "https://lender.example/appstatichtml/investment_licai.html";

    /**
     * 风险地址
     */
    public static String H5_fengxian = "https://lender.example/appstatichtml/que_risk.html";
    
    /**
     * 短信验证时间
     */
    public static final int SMS_VAIL_TIME = 60;

}
