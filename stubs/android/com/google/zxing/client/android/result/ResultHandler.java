// Stand-in for the zxing Android-side ResultHandler (com.google.zxing.client.android.result; not part
// of zxing core): the base of the handlers that show a decoded result and its buttons. Members that
// the app calls only.
package com.google.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public abstract class ResultHandler {
    private final Activity activity;
    private final ParsedResult result;

    ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        this.activity = activity;
        this.result = result;
    }

    public ParsedResult getResult() {
        return result;
    }

    final Activity getActivity() {
        return activity;
    }

    /** How many buttons the result view shows (at most 4). */
    public abstract int getButtonCount();

    /** The string resource of the button at index. */
    public abstract int getButtonText(int index);

    /** What pressing the button at index does. */
    public abstract void handleButtonPress(int index);

    /** The string resource of the title of the result view. */
    public abstract int getDisplayTitle();
}
