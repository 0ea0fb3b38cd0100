/*
 * Handles a scan result with no specialized actions by offering one button; pressing it shows the
 * result's display text in a short toast, whatever the index.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.widget.Toast;

import com.drabebex.washing.R;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public class DefaultResultHandler extends ResultHandler {

  public DefaultResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    super(activity, result, rawResult);
  }

  @Override
  public int getButtonCount() {
    return 1;
  }

  @Override
  public int getButtonText(int index) {
    // The index is not read, so every index gets the same label.
    return R.string.button_2;
  }

  @Override
  public void handleButtonPress(int index) {
    Toast.makeText(getActivity(),getResult().getDisplayResult(),Toast.LENGTH_SHORT).show();

  }

  @Override
  public int getDisplayTitle() {
    return R.string.button_3;
  }
}
