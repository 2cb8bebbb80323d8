/*
 * Declares a Unity player activity that adds nothing to UnityPlayerNativeActivity.
 */
package com.dorrezo.ftp;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
