package com.company.shequ.agent.common;

import com.huawei.hms.api.HuaweiApiClient;

/**
 * Client callback that only logs each result code at debug level and ignores the client.
 */
public class TagClientCallback
    implements ClientCallback
{
    private String tag;
    
    public TagClientCallback(String tag)
    {
        this.tag = tag;
    }
    
    @Override
    public void onResult(int resultCode, HuaweiApiClient client)
    {
        // The tag and code are joined with no separator, so tag "x" with code 0 logs "x0".
        AgentLog.debug(tag + resultCode);
    }
}
