// Stand-in for androidx.room:room-rxjava2 (not served here): the error a Room Single gives for an empty result.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
