/*
 * Plain holder with two public TextView fields that callers set and read directly.
 */
package com.drabebex.washing.holder;

import android.widget.TextView;

public class ViewHolder {
	public TextView tvItem;
	public TextView tvObj;
}
