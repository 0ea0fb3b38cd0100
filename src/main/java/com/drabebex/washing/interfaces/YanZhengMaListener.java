/*
 * Callback that hands back one string through its yanzhengma method.
 */
package com.drabebex.washing.interfaces;

public interface YanZhengMaListener {
    public void yanzhengma(String num);
}
