/*
 * Action whose run does nothing, for use where an Action is required but no work is wanted.
 */
package repo.actions;

import io.reactivex.functions.Action;

public final class NoopAction implements Action {
    @Override
    public final void run() {}
}
