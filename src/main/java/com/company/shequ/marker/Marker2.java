/*
 * Declares Marker2, an empty interface with no methods or constants.
 */
package com.company.shequ.marker;

public interface Marker2 {
}
