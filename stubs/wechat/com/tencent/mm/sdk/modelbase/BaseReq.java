// Stand-in for the old WeChat SDK (not the real SDK), written from the app's calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
