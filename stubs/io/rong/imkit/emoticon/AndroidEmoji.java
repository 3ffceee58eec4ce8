// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.emoticon;

/** Text with emoji ready for display; Android draws emoji itself, so the text is returned as it is. */
public class AndroidEmoji {
    /**
     * IMKit instead renders emoji as image spans.
     */
    public static CharSequence ensure(String input) {
        return input;
    }
}
