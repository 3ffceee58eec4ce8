/*
 * Base for agents that serve as their own ClientCallback when connecting through
 * ClientManager.INSTANCE.
 */
package com.company.shequ.agent.common;

public abstract class AbstractAgent
    implements ClientCallback
{
    protected void connect()
    {
        AgentLog.debug("connect");
        ClientManager.INSTANCE.connect(this, true);
    }
    
}
