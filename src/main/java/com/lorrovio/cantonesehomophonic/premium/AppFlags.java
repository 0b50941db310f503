/*
 * Process-wide mutable switches, both off until other code sets them.
 */
package com.lorrovio.cantonesehomophonic.premium;

public class AppFlags {
    public static boolean analyticsEnabled = false;
    public static boolean notificationsEnabled = false;
}
