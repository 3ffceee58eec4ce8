/*
 * Read-only option with a Long id, a display name and a URL. Nothing in the class sets them.
 */
package com.company.shequ.model;

/**
 * Appointment type offered in the voice publish dialog.
 */
public class QuickAppointment {

    private Long menuId;
    private String aliasName;
    private String selectedUrl;

    public Long getMenuId() {
        return menuId;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }
}
