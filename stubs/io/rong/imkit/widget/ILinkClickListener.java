// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    /** True when the click is handled and the link should not open. */
    boolean onLinkClick(String link);
}
