// Stand-in for the WeChat SDK (not served by Maven Central): only the members this app calls.
package com.tencent.mm.sdk.modelbase;

/** A request from WeChat; this app handles none. */
public class BaseReq {
}
