/*
 * Callable that always returns Boolean true.
 */
package repo.actions;

import java.util.concurrent.Callable;

public final class TrueCallable implements Callable {
    @Override
    public final Object call() {
        return true;
    }
}
