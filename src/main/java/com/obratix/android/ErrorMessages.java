package com.obratix.android;

import com.obratix.android.api.ObraTixExceptionCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the SDK's own result codes, the ones it reports to the game. Any other code is a
 * server code and gets ObraTixExceptionCode's text for it.
 */
public class ErrorMessages {
    /**
     * Written only in the static block below, which finishes before any getMessage call, and only
     * read afterwards.
     */
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        // the request failed or its answer could not be read
        MESSAGES.put(2001, "请检查网络");
        // no network connection
        MESSAGES.put(2002, "网络未连接");
        MESSAGES.put(3001, "注销失败");
        MESSAGES.put(3002, "用户未登录");
        // the player closed the screen (payment, tourist)
        MESSAGES.put(6001, "用户取消");
        // the player closed the login screen
        MESSAGES.put(6002, "用户取消登录");
        // the paying uid is not the logged-in one
        MESSAGES.put(7005, "支付账号与登录账号不一致");
        // pay before notifyZone
        MESSAGES.put(8001, "请先调用notifyZone");
        // the notice may not be closed
        MESSAGES.put(91001, "公告不可关闭");
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        if (message != null) {
            return message;
        }
        // Any code not in the table, 0 and negatives included, takes ObraTixExceptionCode's text
        // for a server code.
        return new ObraTixExceptionCode(code).getErrorMessage();
    }
}
