/*
 * Supplies the Rong IM extension with its own plugin list and leaves every other hook to
 * DefaultExtensionModule.
 */
package com.company.shequ.im;

import com.company.shequ.plugin.DatingPlugin;
import com.company.shequ.plugin.LocationPlugin;
import com.company.shequ.plugin.PublishActivityPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class CustomExtensionModule extends DefaultExtensionModule {
    public CustomExtensionModule() {
        super();
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // conversationType is not read, so every conversation gets the same three plugins in this
        // order. Since super is not called, the base class's plugins are not included.
        List<IPluginModule> pluginModuleList = new ArrayList<>();
        pluginModuleList.add(new LocationPlugin());
        pluginModuleList.add(new DatingPlugin());
        pluginModuleList.add(new PublishActivityPlugin());
        return pluginModuleList;
    }

    /**
     * The remaining overrides only delegate to the base class, so lifecycle, message and emoticon
     * behaviour stay as DefaultExtensionModule defines them.
     */
    @Override
    public void onInit(String s) {
        super.onInit(s);
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
    }

    @Override
    public void onConnect(String s) {
        super.onConnect(s);
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
    }

    @Override
    public void onDetachedFromExtension() {
        super.onDetachedFromExtension();
    }

    @Override
    public void onReceivedMessage(Message message) {
        super.onReceivedMessage(message);
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
