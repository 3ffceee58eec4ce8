// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/** A module that adds buttons (plugins) to the input bar's plugin board. */
public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
