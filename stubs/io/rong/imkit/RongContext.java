// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The application context as the kit knows it, with the registered message templates and listeners. */
public class RongContext extends ContextWrapper {
    private static RongContext sContext;
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new LinkedHashMap<>();
    private RongIM.ConversationBehaviorListener behaviorListener;
    private RongIM.ConversationClickListener clickListener;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        sContext = new RongContext(context);
    }

    public static RongContext getInstance() {
        return sContext;
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return RongUserInfoManager.getInstance().getUserInfoFromCache(userId);
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public RongIM.ConversationClickListener getConversationClickListener() {
        return clickListener;
    }

    void setConversationClickListener(RongIM.ConversationClickListener listener) {
        clickListener = listener;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    public List<IContainerItemProvider.MessageProvider> getMessageTemplates() {
        return new ArrayList<>(templates.values());
    }

    /** What a conversation row shows for a message: its template's summary, else a plain label. */
    @SuppressWarnings("unchecked")
    public CharSequence getContentSummary(MessageContent content, String objectName) {
        IContainerItemProvider.MessageProvider provider = content == null ? null : templates.get(content.getClass());
        Spannable summary = provider == null ? null : provider.getContentSummary(this, content);
        if (summary != null) {
            return summary;
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        } else if (content instanceof FileMessage) {
            return "[文件] " + ((FileMessage) content).getName();
        } else if (content instanceof RichContentMessage) {
            return "[图文] " + ((RichContentMessage) content).getTitle();
        }
        return objectName == null ? "" : "[" + objectName + "]";
    }
}
