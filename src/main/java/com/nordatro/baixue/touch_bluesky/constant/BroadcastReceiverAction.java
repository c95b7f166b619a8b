/*
 * Intent action strings for the app's broadcasts; sender and receiver must use the identical
 * string, and only ACTION_REBOOT sits outside the app's own action prefix.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class BroadcastReceiverAction {
    public static final String ACTION_REBOOT = "com.fourfaith.reboot";
    public static final String REBOOT_STATE_ACTION = "com.nordatro.touch.bluesky.reboot_state";
    public static final String MACHINE_STATE_ACTION = "com.nordatro.touch.bluesky.machine_state";
    public static final String GUARD_CONTROL_PARAM_ACTION = "com.nordatro.touch.bluesky.guard_control_action";
    public static final String OTHER_PROCESS_LOG_ACTION = "com.nordatro.touch.bluesky.other_process_log_action";
}
