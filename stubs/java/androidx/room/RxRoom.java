// Stand-in for androidx.room:room-rxjava2 (not served here): RxRoom.createSingle only, as the DAO calls it.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
