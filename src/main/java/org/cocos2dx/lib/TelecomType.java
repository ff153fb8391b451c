/*
 * The carrier kinds reported for the SIM card; the tests get other when the phone-state permission
 * is missing.
 */
package org.cocos2dx.lib;

public enum TelecomType {
    other, yidong, liantong, dianxin
}
