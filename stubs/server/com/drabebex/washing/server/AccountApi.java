// Stand-in for the laundry backend (not part of the app): account, sign-in and profile paths (user/*, recharge/sign, upload/*).
// Verification codes: user/mdnValidate.json issues one per phone number (kept in ServerState, answered as
// validateCode, which the app also compares itself) and user/regist, user/resetPwd and user/editMdn check it.
package com.drabebex.washing.server;

import static com.drabebex.washing.server.StubServer.body;
import static com.drabebex.washing.server.StubServer.fail;
import static com.drabebex.washing.server.StubServer.notLoggedIn;
import static com.drabebex.washing.server.StubServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountApi implements Api {
    /** 每日签到得的积分 */
    static final int SIGN_POINTS = 5;
    /** 上传的图片从这里取回 (stubs/hosts 把它指向本机) */
    private static final String FILE_HOST = "http://api.washing.example:8088";

    @Override
    public Map<String, Object> route(ServerState s, String path, Map<String, String> p, byte[] body) {
        switch (path) {
            case "user/mdnValidate.json":
                return mdnValidate(s, p);
            case "user/regist.json":
                return regist(s, p);
            case "user/resetPwd.json":
                return resetPwd(s, p);
            case "user/editNickname.json":
            case "user/editName.json":
            case "user/editAvatarUrl.json":
            case "user/editMdn.json":
            case "recharge/sign.json":
                return loggedIn(s, path, p);
            case "upload/androidUploadpic.json":
                if (body == null || body.length == 0) {
                    return fail("1105", "图片上传失败");
                }
                return ok(body("pictureVO", body("pictureUrl", FILE_HOST + s.saveUpload(body))));
            default:
                return null;
        }
    }

    /** type: regist 注册, findPasswd 找回登录或支付密码, editMdn 换绑手机 */
    private static Map<String, Object> mdnValidate(ServerState s, Map<String, String> p) {
        String mdn = p.get("mdn");
        String type = p.get("type");
        if (mdn == null || !mdn.matches("1\\d{10}")) {
            return fail("1101", "手机号格式不正确");
        }
        if (!"regist".equals(type) && !"editMdn".equals(type) && !"findPasswd".equals(type)) {
            return fail("1104", "验证码类型错误");
        }
        if ("findPasswd".equals(type) != s.isRegistered(mdn)) {
            return "findPasswd".equals(type) ? fail("1103", "该手机号未注册") : fail("1102", "该手机号已注册");
        }
        return ok(body("validateCode", s.issueSmsCode(mdn)));
    }

    private static Map<String, Object> regist(ServerState s, Map<String, String> p) {
        String mdn = p.get("mdn");
        String password = p.get("passwd");
        String referrer = p.get("referrerMdn");
        if (s.isRegistered(mdn)) {
            return fail("1102", "该手机号已注册");
        }
        if (password == null || password.length() < 6 || password.length() > 16) {
            return fail("1106", "密码应为6-16位");
        }
        if (referrer != null && !referrer.isEmpty() && !s.isRegistered(referrer)) {
            return fail("1107", "推荐人未注册");
        }
        if (!s.useSmsCode(mdn, p.get("code"))) {
            return fail("1108", "验证码错误");
        }
        ServerState.User user = s.addUser(mdn, password);
        user.cityNo = p.get("cityNo") == null ? "" : p.get("cityNo");
        if (referrer != null && !referrer.isEmpty()) {
            s.setReferrer(mdn, referrer);
        }
        Map<String, Object> userVO = new LinkedHashMap<String, Object>();
        userVO.put("name", user.name);
        userVO.put("mdn", user.mdn);
        userVO.put("cityNo", user.cityNo);
        Map<String, Object> b = body("sessionId", s.login(mdn, password));
        b.put("userVO", userVO);
        return ok(b);
    }

    /** type login: 登录密码 (6-16 位); pay: 支付密码 (6 位数字), 答 isFirstSet */
    private static Map<String, Object> resetPwd(ServerState s, Map<String, String> p) {
        String mdn = p.get("mdn");
        String password = p.get("passwd");
        String type = p.get("type");
        if (!s.isRegistered(mdn)) {
            return fail("1103", "该手机号未注册");
        }
        if ("pay".equals(type) ? password == null || !password.matches("\\d{6}")
                : !"login".equals(type) || password == null || password.length() < 6 || password.length() > 16) {
            return fail("1106", "pay".equals(type) ? "支付密码应为6位数字" : "密码应为6-16位");
        }
        if (!s.useSmsCode(mdn, p.get("code"))) {
            return fail("1108", "验证码错误");
        }
        if ("pay".equals(type)) {
            return ok(body("isFirstSet", s.setPayPassword(mdn, password) ? "1" : "0"));
        }
        s.setPassword(mdn, password);
        return ok(new LinkedHashMap<String, Object>());
    }

    private static Map<String, Object> loggedIn(ServerState s, String path, Map<String, String> p) {
        ServerState.User u = s.userBySession(p.get("sessionId"));
        if (u == null) {
            return notLoggedIn();
        }
        switch (path) {
            case "user/editNickname.json":
                if (blank(p.get("nickname"))) {
                    return fail("1109", "昵称不能为空");
                }
                u.nickname = p.get("nickname");
                return ok(body("nickname", u.nickname));
            case "user/editName.json":
                if (blank(p.get("name"))) {
                    return fail("1109", "姓名不能为空");
                }
                u.name = p.get("name");
                return ok(body("name", u.name));
            case "user/editAvatarUrl.json":
                if (blank(p.get("avatarUrl"))) {
                    return fail("1109", "头像地址不能为空");
                }
                u.avatarUrl = p.get("avatarUrl");
                return ok(body("avatarUrl", u.avatarUrl));
            case "user/editMdn.json":
                String mdn = p.get("mdn");
                if (s.isRegistered(mdn)) {
                    return fail("1102", "该手机号已注册");
                }
                if (!s.useSmsCode(mdn, p.get("code"))) {
                    return fail("1108", "验证码错误");
                }
                s.changeMdn(u.mdn, mdn);
                return ok(body("mdn", mdn));
            default: // recharge/sign.json
                int integral = s.signIn(u.mdn, SIGN_POINTS);
                if (integral < 0) {
                    return fail("1110", "今天已经签到过了");
                }
                Map<String, Object> b = body("integral", integral);
                b.put("signRule", String.valueOf(SIGN_POINTS));
                return ok(b);
        }
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
