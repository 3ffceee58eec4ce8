// Stand-in for the JPush SDK (not served by Maven Central): only the members this app calls; no push service is behind it.
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/** Result of a tag, alias or mobile-number operation. */
public class JPushMessage implements Serializable {
    private int sequence;
    private int errorCode;
    private String alias;
    private Set<String> tags;
    private String checkTag;
    private boolean tagCheckStateResult;
    private String mobileNumber;

    public int getSequence() {
        return sequence;
    }

    /**
     * Always 0 here, because nothing in this stub sets the field, whereas the JPush SDK fills in
     * the result code of the operation.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
