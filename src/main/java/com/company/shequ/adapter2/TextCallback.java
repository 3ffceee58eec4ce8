/*
 * Callback that receives one string of text from its caller.
 */
package com.company.shequ.adapter2;

public interface TextCallback {
    void onText(String text);
}
