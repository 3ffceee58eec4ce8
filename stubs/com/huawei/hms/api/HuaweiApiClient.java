// Stand-in for the Huawei HMS push SDK (not served by Maven Central): only the members this app calls; no push service is behind it.
package com.huawei.hms.api;

/**
 * Has no members in this stub, unlike the HMS client, which has connect and disconnect methods.
 */
public abstract class HuaweiApiClient {
}
