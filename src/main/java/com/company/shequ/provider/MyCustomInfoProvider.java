package com.company.shequ.provider;

/** Supplies card info for custom chat messages; set on message.MyCustomContext. */
public interface MyCustomInfoProvider {
}
