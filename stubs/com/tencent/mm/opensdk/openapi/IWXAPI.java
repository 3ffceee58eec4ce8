// Stand-in for the WeChat Open SDK: only the members this app calls; without the WeChat app nothing is ever paid.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** False when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);
}
