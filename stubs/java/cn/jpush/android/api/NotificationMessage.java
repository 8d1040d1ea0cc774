// Stand-in for JPush (not served here), written from this project's callers.
// An opened notification (never produced here: no push service).
package cn.jpush.android.api;

public class NotificationMessage {
}
