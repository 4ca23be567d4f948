/*
 * Carries an integer result code with optional display text, server text, replacement config and
 * backup address as a throwable exception, and turns the code into a user-facing message. Two
 * shared static tables map codes to texts: CODE_MAP is filled once by the static initializer with
 * built-in Chinese messages, and CDN_CODE_MAP is filled at runtime by initCDNCodeMap from a JSON
 * payload. getErrorMessage checks the instance's own display text first, then the runtime table,
 * then the built-in table, then the server text. Loading the runtime table therefore overrides the
 * built-in wording for any code it lists. The many int constants name codes that callers compare
 * against mCode.
 */
package com.obratix.android.api;

import android.text.TextUtils;

import com.obratix.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ObraTixExceptionCode extends Exception {
	private static final long serialVersionUID = 6062542950042876578L;
	/**
	 * Shared by every instance and mutable; lookups autobox mCode, so an int code and an Integer
	 * constant reach the same entry.
	 */
	public static final Map<Integer, String> CODE_MAP = new HashMap<>();
	/**
	 * Starts empty and only initCDNCodeMap fills it; because getErrorMessage checks it before
	 * CODE_MAP, an entry here hides the built-in text for the same code.
	 */
	public static final Map<Integer, String> CDN_CODE_MAP = new HashMap<>();
	public static final int S_OK = 0;
	public static final int E_JSON_RESOLVE_ERROR = -10001;
	public static final int E_SERVER_API_ERROR = -502;
	public static final int E_JSON_PARES_ERROR = -100099;

	public static final String RSA_AUTH_MRSA = "rsaAuthMRsa";
	public static final String LIMIT_ALERT_STATUS = "limit_alert_status";
	public static final String LIMIT_AKERT_MESSAGE = "limit_alert_message";
	public static final String NEED_CAPTCH = "need_captch";

	// Boxed codes must be initialized before the static block below uses them as keys
	public static final Integer E_NICKNAME_OR_PWD_TOO_SHORT = 500020;//昵称或者密码过短
	public static final Integer E_NICKNAME_TOO_LONG = 500021;// 昵称过长
	public static final Integer E_NICKNAME_EXIST = 500022;	//昵称已存在
	public static final Integer E_PWD_ERROR = 500023;	//重置密码与原密码相同
	public static final Integer E_MINOR_LIMITED = 500027;	//未成年人受限
	public static final Integer E_MINOR_LIMITED_PARENT = 500030;	//未成年人受限(家长)
	public static final Integer E_GAME_GOODS_NOT_EXIST = 720002;//游戏商品不存在

	static {
		// Built-in fallback texts; a code absent here and from the runtime table falls through to
		// the server message, as happens for 600000, 800011 or 500081, which have no entry below.
		CODE_MAP.put(-1, "AppKey不存在或者已封禁");
		CODE_MAP.put(-2, "无效的登录Token(登录已过期)");
		CODE_MAP.put(-3, "无效的API签名(程序错误)");

		CODE_MAP.put(-101, "未登录");
		CODE_MAP.put(-102, "帐号已封禁");
		CODE_MAP.put(-103, "积分不足(网站功能)");
		CODE_MAP.put(-104, "硬币不足(网站功能)");
		CODE_MAP.put(-105, "与验证码不匹配");

		CODE_MAP.put(-201, "抽奖还未开始(网站功能)");
		CODE_MAP.put(-202, "抽奖已结束(网站功能)");
		CODE_MAP.put(-203, "(网站功能)");

		CODE_MAP.put(-400, "请求错误(参数不合法,请求方式不正确)");
		CODE_MAP.put(-403, "拒绝访问(未登录,或用户权限不足)");
		CODE_MAP.put(-404, "请求的内容不存在(网站功能)");
		CODE_MAP.put(-444, "服务端维护中");

		CODE_MAP.put(-500, "服务器内部错误");
		CODE_MAP.put(-501, "服务器数据库错误");
		CODE_MAP.put(-502, "服务器内部API请求错误");
		CODE_MAP.put(-503, "服务器调用速度过快");

		CODE_MAP.put(500006, "用户名或密码长度不对");
		CODE_MAP.put(500007, "用户名不合法");
		CODE_MAP.put(500005, "用户名过长");
		CODE_MAP.put(500008, "用户名已存在");

		CODE_MAP.put(-621, "邮箱格式不合法");
		CODE_MAP.put(500009, "邮箱已注册");
		CODE_MAP.put(500001, "游戏还未激活(网站功能)");
		CODE_MAP.put(500031, "您尚未绑定手机/邮箱，为了您的账号安全，请使用用户名密码登录");
		CODE_MAP.put(-624, "激活次数超过限制(网站功能)");
		CODE_MAP.put(500004, "密码错误次数过多");
		CODE_MAP.put(500003, "不存在此用户");
		CODE_MAP.put(500002, "密码错误");
		CODE_MAP.put(-628, "被泄露过的密码");

		CODE_MAP.put(500010, "无效的激活码");
		CODE_MAP.put(500011, "激活码已被使用");
		CODE_MAP.put(500012, "该游戏不需要激活");
		CODE_MAP.put(500013, "激活失败，激活码可能已被使用");
		CODE_MAP.put(500014, "无效的激活码");

		CODE_MAP.put(500015, "手机号不合法");
		CODE_MAP.put(500016, "手机号已存在");

		CODE_MAP.put(500017, "验证码发送失败");
		CODE_MAP.put(500018, "添加订单失败");
		CODE_MAP.put(500019, "用户名不存在");
		CODE_MAP.put(E_NICKNAME_OR_PWD_TOO_SHORT, "昵称或者密码过短");
		CODE_MAP.put(E_NICKNAME_TOO_LONG, "昵称过长");
		CODE_MAP.put(E_NICKNAME_EXIST, "昵称已存在");
		CODE_MAP.put(E_PWD_ERROR, "重置密码与原密码相同");

		CODE_MAP.put(-1001, "(内部错误), code:-1001");
		CODE_MAP.put(-1002, "(内部错误), code:-1002");
		CODE_MAP.put(-1003, "(内部错误), code:-1003");
		CODE_MAP.put(-1004, "(内部错误), code:-1004");
		CODE_MAP.put(-1005, "(内部错误), code:-1005");
		CODE_MAP.put(-1006, "(内部错误), code:-1006");
		CODE_MAP.put(-1007, "(内部错误), code:-1007");
		CODE_MAP.put(-1008, "(内部错误), code:-1008");
		CODE_MAP.put(-1009, "(内部错误), code:-1009");
		CODE_MAP.put(-1010, "(内部错误), code:-1010");
		CODE_MAP.put(-1011, "(内部错误), code:-1011");

		CODE_MAP.put(-10002, "请检查网络,-10002");
		CODE_MAP.put(-10001, "请检查网络,-10001");
		CODE_MAP.put(-662, "请检查网络,-662");

		CODE_MAP.put(-15, "游客不能充值");
		CODE_MAP.put(-5, "订单参数异常");

		CODE_MAP.put(900001, "服务器连接错误");

		CODE_MAP.put(60005, "服务器繁忙，请稍后尝试（60005）");
		CODE_MAP.put(60006, "服务器繁忙，请稍后尝试（60006）");

		CODE_MAP.put(500024, "密码不安全，请立即修改密码");

		CODE_MAP.put(-707, "注册过频繁");

		CODE_MAP.put(-14, "充值已暂时关闭");
		CODE_MAP.put(-900, "游客注册关闭");
		CODE_MAP.put(500025, "今日验证码发送次数已达上限");
		CODE_MAP.put(900000, "服务器连接失败（900000）");

		// Codes 200000 to 200003 are also exposed as the int constants CAPTCHA_NEED_ERROR,
		// CAPTCHA_ERROR, CAPTCHA_GET_ERROR and AUTH_NEED_ERROR below.
		CODE_MAP.put(200000, "触发风控，需要极验证/或图形验证");
		CODE_MAP.put(200001, "极验证失败/或图形验证失败");
		CODE_MAP.put(200002, "获取极验或图形验证失败");


		CODE_MAP.put(200003, "需要进行实名认证");

		CODE_MAP.put(500035, "触发防沉迷功能的在线时长");
		CODE_MAP.put(500034, "触发防沉迷功能的登录时段限制");
		CODE_MAP.put(500038, "触发家长守护功能的在线时长");
		CODE_MAP.put(500037, "触发家长守护功能的登录时段限制");

		CODE_MAP.put(E_GAME_GOODS_NOT_EXIST, "游戏商品不存在");

		CODE_MAP.put(500064, "请求第三方失败");
		CODE_MAP.put(500061, "该账号已绑定苹果账号,请绑定其他账号");
		CODE_MAP.put(500063, "苹果已被绑定");
		CODE_MAP.put(500062, "注册成功，绑定第三方失败");
	}

	/**
	 * Starts at -11, the same value as E_FAIL; the String and Throwable constructors never change
	 * it, and -11 has no CODE_MAP entry, so such an exception reports its server text or "unknown
	 * error" unless the runtime table lists -11.
	 */
	public int mCode = -11; //init fail.
	/**
	 * Highest-priority text for getErrorMessage; only the multi-argument constructors set it, from
	 * their errorMessage parameter.
	 */
	private String displayMessage;
	/**
	 * Also passed to super, so getMessage() returns it; getErrorMessage uses it only when neither
	 * table knows the code, and ignores the exact value "invalid response".
	 */
	private String serverMessage;
	/**
	 * Set only by the five-argument constructor, from its info parameter; null otherwise.
	 */
	public String backUpUrl;
	/**
	 * Set by the four- and five-argument constructors; null for every other constructor.
	 */
	public JSONObject newConfig;


	/**
	 * These values are also keys of the risk-control and anti-addiction entries in CODE_MAP, so
	 * their texts come from there unless the runtime table overrides them.
	 */
	public static final int CAPTCHA_NEED_ERROR = 200000;// 需要极验或图形验证
	public static final int CAPTCHA_ERROR = 200001;// 极验或图形验证错误
	public static final int CAPTCHA_GET_ERROR = 200002;// 获取极验或图形验证失败
	public static final int AUTH_NEED_ERROR = 200003;// 需要进行实名认证
	public static final int LOGIN_TIME_LIMIT_ERROR = 500034;//防沉迷功能部账号登录时段限制
	public static final int ONLINE_TIME_ERROR = 500035;//防沉迷功能部账号在线时长限制
	public static final int PARENT_LOGIN_TIME_LIMIT_ERROR = 500037;//防沉迷功能本人/家长账号登录时段限制
	public static final int PARENT_ONLINE_TIME_ERROR = 500038;//防沉迷功能本人/家长账号在线时长限制


	public static final int E_ACCESS_KEY_INVALID = -2;	// invalid token
	public static final int E_API_SIGN_INVALID = -3;	// invalid api signature
	public static final int E_ACCESS_DENIED = -403;	//拒绝访问(未登录,或用户权限不足)
	public static final int E_DOCUMENT_IS_NOT_EXISTS = -404;	//请求的内容不存在
	public static final int E_ACCOUNT_IS_BANNDED = -102;	//账号被封停
	public static final int E_SERVER_INTERNAL_ERROR = -500;	//服务器内部错误
	public static final int E_SYSTEM_ERROR = -501;	//服务器数据库错误
	public static final int E_SERVER_CONFIG_ERROR = 600000;
	public static final int E_SERVER_REQUESET_FREQUENT = -503;	//请求过于频繁

	public static final int E_APPLICATION_NOT_EXISTS_OR_IS_BANNDED = -1;	//游戏不存在或被封停
	public static final int E_ACCOUNT_IS_NOT_LOGIN = -101;	//帐号未登录
	public static final int E_CREDITS_IS_NOT_ENOUGH = -103;	//积分不足
	public static final int E_COINS_IS_NOT_ENOUGH = -104;	//硬币不足
	public static final int E_CAPTCHA_IS_NOT_MATCH = -105;	//验证码错误

	public static final int E_LOTTERY_IS_NOT_STARTED = -201;	//活动未开始
	public static final int E_LOTTERY_IS_END = -202;	//抽奖已结束
	public static final int E_CARD_IS_GIVEN_AWAY = -203;	//卡已被领取

	public static final int E_REQUEST_ERROR = -400;	//请求错误
	public static final int E_GAME_NOT_ACTIVEABLE = 500001;	//游戏还未激活
	public static final int E_USER_IS_NOT_EXISTS = 500003;	//用户不存在
	public static final int E_PASSWORD_ERROR = 500002;	//密码错误
	public static final int E_PASSWORD_RETRIED_TOO_MANY_TIMES = 500004;	//密码错误次数过多
	public static final int E_USERNAME_TOO_LONG = 500005;	//用户名过长
	public static final int E_USERNAME_FORMAT_ERROR = 500007;	//用户名不合法
	public static final int E_USERNAME_EXISTS = 500008;	//用户名存在
	public static final int E_PASSWORD_TOO_SHORT = 500006;	//密码过短
	public static final int E_EMAIL_FORMAT_ERROR = -621;	//邮箱格式错误
	public static final int E_EMAIL_EXISTS = 500009;	//邮箱存在
	public static final int E_INVALD_ACTIVATION = 500010;	//无效激活码
	public static final int E_USED_ACTIVATION = 500011;	//激活码已被使用
	public static final int E_ACTIVATION_UNNECESSARY = 500012;	//激活码不需要
	public static final int E_FAIL_ACTIVATION = 500013;	//激活失败
	public static final int E_NOT_MATCHED_ACTIVATION = 500014;	//没有匹配的激活码
	public static final int E_TEL_INVALID = 500015;	//手机号码错误
	public static final int E_TEL_EXIST = 500016;	//手机号码已存在
	public static final int E_SEND_CAPATCHA_ERROR = 500017;	//发送验证码错误
	public static final int E_ADD_PAY_ORDER_ERROR = 500018;
	public static final int E_USER_NOT_EXIST = 500019;	//用户名不存在

	public static final int E_CODE_PWD_TIMEOUT = -662;

	public static final int E_RESPONSE_EMPTY = -10002;	//响应包为空

	public static final int E_INDEX_IS_NOT_EXISTS_ON_DB = -1001;	//索引数据库中未发现该索引
	public static final int E_INDEX_IS_EXISTS = -1002;	//索引已存在
	public static final int E_FILENAME_IS_NOT_EXISTS = -1003;	//文件不存在
	public static final int E_MD5_ERROR = -1004;	//MD5值与文件不一致
	public static final int E_FILESIZE_RROR = -1005;	//文件大小错误
	public static final int E_FONTSIZE_INVALID = -1006;	//字号无效
	public static final int E_MODE_INVALID = -1007;	//参数模式有误
	public static final int E_CONTENT_HAVE_CONTAIN_UNALLOW_KEYWORDS = -1008;	//内容包含不允许的关键词
	public static final int E_YOU_HAVE_BEEN_BANNED = -1009;	//已被禁言
	public static final int E_CONTENT_IS_TOO_LONG = -1010;	//内容过长
	public static final int E_PLAYTIME_ERROR = -1011;	//游玩时间不合法

	public static final int E_SERVER_ERROR = 900000;	//服务器连接失败
	public static final int E_CODE_BILI_ERROR = 900001;	//服务器链接错误
	/**
	 * 60005 and 60006 have built-in texts, while 60010 and 60011 below do not and rely on the
	 * runtime table or the server text.
	 */
	public static final int E_CODE_FUSE = 60005;
	public static final int E_CODE_LIMIT_FLOW = 60006;
	public static final int E_CODE_PW_NOT_SAFE = 500024;// 密码不安全
	public static final int E_CODE_REGISTER_TOO_MUCH = -707;	// 注册过于频繁，请稍后尝试
	public static final int E_CODE_REMOVE_CACHE = 60011;	//清完本地缓存再重试
	public static final int E_CODE_RSA_PUBLICKEY_EXPIRED = 60010;	// 过期的rsa秘钥

	public static final int E_GAME_NOT_SECURE_BINGDING = 500031;//未绑定手机/邮箱
	public static final int THRID_LOGIN_ERROR_IS_BIND = 500061;// 已经绑定了第三方账号
	public static final int THRID_LOGIN_ERROR_APPLE_REGITER_BIND_ERROR = 500062;// 注册成功,绑定苹果失败
	public static final int THRID_LOGIN_ERROR_APPLE_IS_BIND = 500063;// 苹果已经被绑定了
	public static final int THRID_LOGIN_ERROR_FAIL = 500064;//第三方登录请求失败
	public static final int THRID_LOGIN_ERROR_NOT_BIND = 500065;//第三方没有绑定


	public static final int E_IN_MAINTENANCE = -444;//服务端维护中
	public static final int E_GAME_WILL_OFFLINE = -14;//充值已暂时关闭
	public static final int E_TOURIST_REGISTER_CLOSED = -900;//游客注册关闭
	public static final int E_TOURIST_RECHARGE_CLOSED = -15;//游客充值关闭
	/**
	 * Equals the initial mCode, so a code of -11 can mean either an explicit failure or that no
	 * code was ever set.
	 */
	public static final int E_FAIL = -11;//初始化失败
	public static final int E_CAPTURE_MAX = 500025;//验证码发送次数已达上限
	public static final int E_ACTIVE_COUNT_TRIGGLE_LIMITS = -624;//激活次数超过限制

	public static final int ERROR_F410 = -410;
	public static final int E_ORDER_SIGN_INVALID = -5;//无效的订单签名

	public static final int DISPATCH_PATH_ERROR = 500081;//服务器接入点错误

	public static final int E_PAY_USE_BACKUP_URL = 800011;//使用备用地址请求
	public static final int E_PASSWORD_IS_LEAKED = -628;//被泄露过的密码

	/**
	 * Sets only the code; with no texts, the message comes from the tables, or is "unknown error"
	 * if neither lists the code.
	 */
	public ObraTixExceptionCode(int code) {
		mCode = code;
	}

	/**
	 * Leaves mCode at -11 and treats msg as server text, so getErrorMessage returns msg unless it
	 * is empty, equals "invalid response", or a table lists -11.
	 */
	public ObraTixExceptionCode(String msg) {
		super(msg);
		serverMessage = msg;
	}

	/**
	 * Keeps the cause for its stack trace but sets no code or text, so getErrorMessage yields
	 * "unknown error" unless the runtime table has -11.
	 */
	public ObraTixExceptionCode(Throwable t) {
		super(t);
	}


	/**
	 * errorMessage becomes the display text that getErrorMessage returns first, and serverMessage
	 * becomes getMessage(); for example (500002, "", "bad pw") yields CODE_MAP's 密码错误, because an
	 * empty display text is skipped, unless the runtime table lists 500002.
	 */
	public ObraTixExceptionCode(int code,String errorMessage,String serverMessage){
		super(serverMessage);
		mCode = code;
		this.displayMessage = errorMessage;
		this.serverMessage = serverMessage;
	}

	/**
	 * Same as the three-argument form, plus a replacement config object that the caller reads back
	 * through newConfig.
	 */
	public ObraTixExceptionCode(int code,String errorMessage,String serverMessage,JSONObject newConfig){
		super(serverMessage);
		mCode = code;
		this.serverMessage = serverMessage;
		this.newConfig = newConfig;
		this.displayMessage = errorMessage;
	}


	public ObraTixExceptionCode(int code, String errorMessage, String serverMessage, JSONObject newConfig,String info){
		super(serverMessage);
		mCode = code;
		this.serverMessage = serverMessage;
		this.displayMessage = errorMessage;
		this.newConfig = newConfig;
		this.backUpUrl = info;
	}


	/**
	 * Expects a JSON object whose "error_code" member maps numeric strings to texts;
	 * {"error_code":{"-2":"a","500002":"b"}} leaves CDN_CODE_MAP as {-2:"a", 500002:"b"}. Null or
	 * empty input returns at once and keeps the previous table.
	 */
	public static void initCDNCodeMap(String message) {
		if (TextUtils.isEmpty(message)) return;

		try {
			// The table is cleared only after this parse succeeds, so malformed JSON or a missing
			// "error_code" member keeps the old entries.
			JSONObject errorCode = new JSONObject(message).getJSONObject("error_code");
			CDN_CODE_MAP.clear();
			Iterator<String> iterator = errorCode.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = errorCode.optString(key);
				// A non-numeric key throws NumberFormatException here; the loop stops, and the
				// table keeps only the entries put before that key, since it was already cleared.
				Integer newKey = Integer.valueOf(key);
				CDN_CODE_MAP.put(newKey, value);
			}
		} catch (Exception e) {
			// Every parse failure is logged and swallowed, so callers get no signal that loading
			// failed.
			LogUtils.printExceptionStackTrace(e);
		}

	}

	/**
	 * Worked cases: code -2 with no display text and no runtime entry gives "无效的登录Token(登录已过期)";
	 * code 123 with server text "invalid response" and no table entries gives "unknown error".
	 */
	public String getErrorMessage() {
		if (!TextUtils.isEmpty(displayMessage)) {
			return displayMessage;
		} else if (CDN_CODE_MAP.containsKey(mCode)) {
			return CDN_CODE_MAP.get(mCode);
		} else if (CODE_MAP.containsKey(mCode)) {
			return CODE_MAP.get(mCode);
		} else if (!TextUtils.isEmpty(serverMessage) && !TextUtils.equals("invalid response", serverMessage)) {
			return serverMessage;
		} else {
			return "unknown error";
		}
	}

}
