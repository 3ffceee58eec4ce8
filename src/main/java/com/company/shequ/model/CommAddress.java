/*
 * Serializable for passing in Intents; with no accessors, only reflection, such as JSON parsing,
 * reaches its fields.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * Community address returned for an invite code or a community code.
 */
public class CommAddress implements Serializable {

    private Long commAddressId;
    private Long communityId;
    private String communityName;
}
