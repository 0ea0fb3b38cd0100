/*
 * Callback that receives a LocInfo location result through locAddress.
 */
package com.drabebex.washing.interfaces;

import com.drabebex.washing.baiduloc.LocInfo;

public interface BDLocListener {
    public void locAddress(LocInfo localInfo);
}
