// Stand-in for the RongCloud IM SDK (IMLib 2.x, not served by any registry): only the members this app calls.
package io.rong.imlib.model;

/** The stand-in serves no public service accounts, so no profile is ever built. */
public class PublicServiceProfile {
    private String name;

    public String getName() {
        return name;
    }
}
