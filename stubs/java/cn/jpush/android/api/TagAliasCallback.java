// Stand-in for JPush (not served here), written from this project's callers.
// Result of setAlias: code 0 means success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
