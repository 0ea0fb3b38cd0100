// Stand-in for the YouTui share SDK's template panel (cn.bidaround.youtui_template), a plain
// stand-in: no panel is drawn and nothing is sent. show() acts as a user picking a platform: the
// listeners get onPreShare, then the outcome, on the main looper. The outcome is "cancelled" on
// WeChat unless a test's own call to setTestOutcome sets another.
package cn.bidaround.youtui_template;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bidaround.ytcore.YtShareListener;
import cn.bidaround.ytcore.data.ShareData;
import cn.bidaround.ytcore.data.YtPlatform;

public class YtTemplate {
    public static final int OUTCOME_CANCEL = 0, OUTCOME_SUCCESS = 1, OUTCOME_ERROR = 2;
    private static volatile YtPlatform testPlatform = YtPlatform.PLATFORM_WECHAT;
    private static volatile int testOutcome = OUTCOME_CANCEL;

    private final Activity activity;
    private int templateType;
    private boolean hasAct;
    private boolean screencapVisible;
    private ShareData shareData;
    private final Map<YtPlatform, ShareData> platformData = new HashMap<YtPlatform, ShareData>();
    private final List<YtShareListener> listeners = new ArrayList<YtShareListener>();

    /** Test hook: the platform and outcome (OUTCOME_*) of every later share. */
    public static void setTestOutcome(YtPlatform platform, int outcome) {
        testPlatform = platform;
        testOutcome = outcome;
    }

    /** Reads the SDK's config in the real SDK; nothing to read here. */
    public static void init(Activity activity) {
    }

    public static void checkConfig(boolean check) {
    }

    /** Closes the panel in the real SDK; none is drawn here. */
    public static void dismiss() {
    }

    public static void release(Activity activity) {
    }

    public YtTemplate(Activity activity, int templateType, boolean hasAct) {
        this.activity = activity;
        this.templateType = templateType;
        this.hasAct = hasAct;
    }

    public void setShareData(ShareData shareData) { this.shareData = shareData; }
    public void addData(YtPlatform platform, ShareData data) { platformData.put(platform, data); }
    public void addListeners(YtShareListener listener) { if (listener != null) listeners.add(listener); }
    public void setTemplateType(int templateType) { this.templateType = templateType; }
    public void setHasAct(boolean hasAct) { this.hasAct = hasAct; }
    public void setScreencapVisible(boolean visible) { this.screencapVisible = visible; }

    public void show() {
        final YtPlatform platform = testPlatform;
        final int outcome = testOutcome;
        final List<YtShareListener> targets = new ArrayList<YtShareListener>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                for (YtShareListener l : targets) {
                    l.onPreShare(platform);
                    if (outcome == OUTCOME_SUCCESS) l.onSuccess(platform, "");
                    else if (outcome == OUTCOME_ERROR) l.onError(platform, "share failed");
                    else l.onCancel(platform);
                }
            }
        });
    }
}
