/*
 * The pay SDK's WeChat result activity, under this package, with nothing added.
 */
package com.valravia.zhikaotong.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends com.baijiahulian.pay.sdk.third.wx.wxapi.WXPayEntryActivity implements IWXAPIEventHandler{
}
