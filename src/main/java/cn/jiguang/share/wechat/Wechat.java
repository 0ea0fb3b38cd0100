/*
 * Connects the shared platform API to a delegate reached through b_2.a(). init reads the app id
 * and secret configured under this platform's name, logs an error when either is empty, and passes
 * both, with the context, to the delegate. Each authorize, user-info, share and parameter-check
 * call first runs register, which hands this instance to the delegate, and then forwards the work
 * to it. Field names, log text and the default scope come from the strings table, which a static
 * initializer fills once when the class loads.
 */
package cn.jiguang.share.wechat;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.share.android.api.AbsPlatform;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.utils.AndroidUtils;
import cn.jiguang.share.android.utils.Logger;

public class Wechat extends AbsPlatform {
    /**
     * Simple class name, used as the key for configured fields and returned by getName as the
     * platform name and log tag.
     */
    public static final String Name = Wechat.class.getSimpleName();

    private static final String logTag = Name;

    private String appSecret;

    private String appId;

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public void init(String clientTag) {
        // Slots 1 and 2 of the strings table name the fields to read. An unset value is only
        // logged below; init carries on and passes it on anyway.
        this.appSecret = JShareInterface.getFieldByName(Name, strings[1]);
        this.appId = JShareInterface.getFieldByName(Name, strings[2]);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            Logger.ee(getName(), strings[0]);
        }

        // Runs even when the id or secret is empty, so the delegate is configured with whatever
        // values were found.
        b_2.a().a(getContext(), this.appId, this.appSecret);

        // The secret itself is not concatenated here; only a fixed mask follows the app id in the
        // debug line.
        Logger.d(getName(), clientTag + strings[5] + strings[4] + this.appId + strings[3]
                + "***");
    }

    @Override
    protected boolean checkShareParams(ShareParams params) {
        // Registering first gives the delegate this instance before it validates the params; every
        // forwarding method repeats this order.
        register();
        //检查参数
        return b_2.a().checkShareParams(params);
    }

    /**
     * 发送登录指令，认证
     */
    @Override
    public void doAuthorize(String scope[]) {
        register();
        String scopeStr = AndroidUtils.arrayToString(scope);
        // When the joined scope text is empty, slot 6 of the strings table is used as the default
        // scope.
        if (TextUtils.isEmpty(scopeStr)) {
            scopeStr = strings[6];
        }

        b_2.a().doAuth(scopeStr);
    }

    /**
     * 拉取用户信息
     */
    @Override
    protected void doGetUserInfo() {
        register();

        b_2.a().doGetUserInfo();
    }

    @Override
    public void doShare(ShareParams params) {
        // 设置默认值
        params.setScence(0);

        // The scene was just forced to 0, overwriting any value the caller set, before the params
        // reach the delegate.
        register();
        b_2.a().doShare(params);
    }

    @Override
    public void follow(String fuid) {

    }

    @Override
    public boolean checkAuthorize(int resultCode, Object data) {
        return false;
    }

    @Override
    public boolean hasShareCallback() {
        return false;
    }

    @Override
    public boolean isClientValid() {
        return b_2.a().b();
    }

    @Override
    public boolean isSupportAuthorize() {
        return true;
    }

    @Override
    public boolean isWebViewEnable() {
        return false;
    }

    @Override
    public int getVcode() {
        return 587268097;
    }

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public void setNetworkDevinfo() {

    }

    private void register() {
        b_2.a().a(this);
    }

    /**
     * Assigned exactly once, at the end of the static block below; reads in this class use slots 0
     * to 6.
     */
    private static final String[] strings;

    // 逐个解码字符串表
    static {
        String[] ss = new String[7];
        String s = "";
        int index = -1;
        decode:
        for (int i = 0; ; ) {
            char[] chrs = s.toCharArray();
            int chrsLength = chrs.length;
            char chr = 0;
            for (int j = 0; ; ) {
                char chr1 = chrs[j];
                // Each character is XORed with one of five fixed keys, chosen by its position
                // modulo 5. Applying the same loop again therefore restores the input.
                switch (j % 5) {
                    case 0: {
                        chr = 112;
                        break;
                    }

                    case 1: {
                        chr = 28;
                        break;
                    }

                    case 2: {
                        chr = 6;
                        break;
                    }

                    case 3: {
                        chr = 41;
                        break;
                    }

                    default: {
                        chr = 59;
                    }
                }
                chrs[j] = (char) (chr1 ^ chr);
                j++;
                if (chrsLength == 0) {
                    j = chrsLength;
                }
                if (chrsLength <= j) {
                    break;
                }
            }
            s = new String(chrs).intern();
            // index starts at -1, so the default branch stores slot 0 and moves to index 0. Cases
            // 0 to 4 each store slot i and advance both counters by one. Case 5 stores slot 6,
            // publishes the array to strings and leaves the outer loop.
            switch (index) {
                case 0: {
                    ss[i] = s;
                    i = index + 2;
                    index = 1;
                    s = "";
                    break;
                }

                case 1: {
                    ss[i] = s;
                    i = index + 2;
                    index = 2;
                    s = "";
                    break;
                }

                case 2: {
                    ss[i] = s;
                    i = index + 2;
                    index = 3;
                    s = "";
                    break;
                }

                case 3: {
                    ss[i] = s;
                    i = index + 2;
                    index = 4;
                    s = "";
                    break;
                }

                case 4: {
                    ss[i] = s;
                    i = index + 2;
                    index = 5;
                    s = "";
                    break;
                }

                case 5: {
                    ss[i] = s;
                    strings = ss;
                    break decode;
                }

                default: {
                    ss[i] = s;
                    i = 1;
                    index = 0;
                    s = "";
                }
            }
        }
    }
}
