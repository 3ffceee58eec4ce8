/*
 * Adds nothing to AssemblyhallBean; only the type name differs.
 */
package com.company.shequ.model;

public class GuideToBean extends AssemblyhallBean {
}
