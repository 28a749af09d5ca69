/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.bratevel.choiceness.view;

public interface Marker {
}
