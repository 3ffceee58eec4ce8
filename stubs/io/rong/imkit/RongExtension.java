// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * The input bar of a conversation screen, built in code: plugin toggle, text field and send
 * button, with the plugin board (the registered modules' plugins) below. "@" typed in a group
 * chat offers its members to mention.
 */
public class RongExtension extends LinearLayout {
    public ImageView mPluginToggle;
    private final EditText mEditText;
    private final LinearLayout mPluginBoard;
    private Fragment mFragment;
    private IExtensionClickListener mListener;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    /**
     * This bar holds only a plugin toggle, a text field and a send button, while IMKit's
     * RongExtension also has an emoticon toggle and a voice input button.
     */
    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mPluginToggle = new ImageView(context);
        mPluginToggle.setImageResource(android.R.drawable.ic_input_add);
        mPluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPluginToggleClick(v, mPluginBoard);
                }
            }
        });
        mEditText = new EditText(context);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && mConversationType == Conversation.ConversationType.GROUP) {
                    RongMentionManager.getInstance().onMentionTyped(mEditText, mTargetId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                if (mListener != null && text.trim().length() > 0) {
                    mListener.onSendToggleClick(v, text);
                    mEditText.setText("");
                }
            }
        });
        bar.addView(mPluginToggle);
        bar.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        mPluginBoard = new LinearLayout(context);
        mPluginBoard.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mPluginBoard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        mListener = listener;
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public boolean isExtensionExpanded() {
        return mPluginBoard.getVisibility() == VISIBLE;
    }

    /** Shows the plugin board (hides it when shown): one button per plugin of every registered module. */
    public void setPluginBoard() {
        if (isExtensionExpanded()) {
            mPluginBoard.setVisibility(GONE);
            return;
        }
        mPluginBoard.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> plugins = module.getPluginModules(mConversationType);
            if (plugins == null) {
                continue;
            }
            for (final IPluginModule plugin : plugins) {
                TextView item = new TextView(getContext());
                item.setGravity(Gravity.CENTER);
                item.setText(plugin.obtainTitle(getContext()));
                item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(mFragment, RongExtension.this);
                    }
                });
                // Each plugin gets one equal-width cell in a single flat row, while IMKit lays the
                // plugin board out as a paged grid.
                mPluginBoard.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        mPluginBoard.setVisibility(VISIBLE);
    }
}
