// Stand-in for JPush (not served here), written from this project's callers.
// A command result from the push service (never produced here).
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public Bundle extra;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", extra=" + extra + '}';
    }
}
