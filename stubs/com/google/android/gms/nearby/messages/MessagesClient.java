// Stand-in for com.google.android.gms.nearby.messages.MessagesClient (Nearby, not served).
package com.google.android.gms.nearby.messages;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessagesClient {

    /**
     * Drops the listener, so it is never called.
     */
    public Task<Void> subscribe(MessageListener listener) {
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribe(MessageListener listener) {
        return Tasks.forResult(null);
    }
}
