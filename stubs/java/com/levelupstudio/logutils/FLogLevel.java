// Stand-in for logutils (not served here), written from this project's callers.
// Log levels, lowest first.
package com.levelupstudio.logutils;

public enum FLogLevel {
    V, D, I, W, E
}
