/*
 * Names the agent-facing result callback; it adds nothing to ResultListener.
 */
package com.company.shequ.agent.api;

import com.company.shequ.agent.common.listener.ResultListener;

public interface AgentListener extends ResultListener
{
    
}
