/*
 * Plain static holder written by CommApplication's patch listener; starts at 0.
 */
package com.company.shequ.global;

/**
 * Holds the last hot-fix patch status; 12 means a patch is loaded and takes effect after a restart
 * (BaseActivity.showRestartDialog).
 */
public class SophixStubApplication {

    public static int sopHixStubCode;
}
