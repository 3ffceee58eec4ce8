// Stand-in for the WeChat Open SDK: only the members this app calls; without the WeChat app nothing is ever paid.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
