/*
 * Base callback for xUtils requests that turns failures into toasts and leaves success, cancel and
 * finish empty for subclasses to override. onError first looks for a socket timeout in the
 * exception text, then for a network-unreachable error in the cause's text. Any other non-null
 * cause shows a server-connection message, and an exception with no cause shows nothing.
 */
package com.drabebex.washing.http;

import android.os.Handler;
import android.os.Message;

import com.drabebex.washing.utils.MyLog;
import com.drabebex.washing.utils.Util;

import org.xutils.common.Callback;

public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType>{

	private Handler handler =null;
	private Message message;
	private int code=1;
	@Override
	public void onCancelled(Callback.CancelledException cex) {
		
	}
	
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		MyLog.e("请求错误", ""+ex);
		if (ex!=null) {
			if (ex.toString().contains("SocketTimeoutException")) {
				Util.getInstance().showToast("连接服务器超时，请重试");
			}else {
				if (ex.getCause()!=null) {
					if(ex.getCause().toString().contains("ENETUNREACH"))
					{
						Util.getInstance().showToast("网络连接失败，请检查网络");
					}else if(ex.getCause().toString().contains("ECONNREFUSED"))
					{
						Util.getInstance().showToast("服务器连接失败");
					}
					else {
						Util.getInstance().showToast("服务器连接失败");
					}
				}
			}
		}
	}

	@Override
	public void onFinished() {
		
	}

	@Override
	public void onSuccess(ResultType result) {
	
	}

}
