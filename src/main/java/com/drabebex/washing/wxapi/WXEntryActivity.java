/*
 * Declares no members, so all behaviour is inherited from the base WXEntryActivity.
 */
package com.drabebex.washing.wxapi;

public class WXEntryActivity extends cn.bidaround.ytcore.wxapi.WXEntryActivity {

}
