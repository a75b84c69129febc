// Stand-in for Google Nearby (com.google.android.gms.nearby), which is not served: the messages
// client subscribes, and no phone is near, so no message arrives.
package com.google.android.gms.nearby;

import android.app.Activity;

import com.google.android.gms.nearby.messages.MessagesClient;

public final class Nearby {

    private Nearby() {
    }

    public static MessagesClient getMessagesClient(Activity activity) {
        return new MessagesClient();
    }
}
