package io.keyss.lib_dlna;

/**
 * Tagged logger of the DLNA module; {@link #create(String)} gives the logger of one tag
 * (getLogger in Logger.kt is the Kotlin shorthand for it).
 */
public final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    @Override
    public String toString() {
        return "Logger{" + tag + '}';
    }
}
