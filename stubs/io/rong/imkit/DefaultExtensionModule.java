// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/** The kit's own module: the location plugin and no emoticon tabs. The other methods are hooks for subclasses. */
public class DefaultExtensionModule implements IExtensionModule {

    public void onInit(String appKey) {
    }

    public void onConnect(String token) {
    }

    public void onDisconnect() {
    }

    public void onAttachedToExtension(RongExtension extension) {
    }

    public void onDetachedFromExtension() {
    }

    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new DefaultLocationPlugin());
        return plugins;
    }

    public List<IEmoticonTab> getEmoticonTabs() {
        return new ArrayList<>();
    }
}
