// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.emoticon;

/** A tab of the emoticon board; the stand-in's input bar has no emoticon board. */
public interface IEmoticonTab {
}
