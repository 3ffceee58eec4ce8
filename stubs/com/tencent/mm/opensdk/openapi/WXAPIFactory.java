// Stand-in for the WeChat Open SDK: only the members this app calls; without the WeChat app nothing is ever paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /**
     * appId is ignored, and sendReq always answers false.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
                // The request would go to the WeChat app, which is not installed here.
                return false;
            }
        };
    }
}
