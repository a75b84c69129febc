/*
 * Receives the manual activation code that the user's phone sends to the TV over Nearby Messages.
 * prepare builds the messages client (when none was given) and starts listening; start listens
 * again. The first message found is handed to the listener on the UI thread, and listening stops.
 * A failed subscription hands null.
 */
package com.valtavo.lib;

import android.app.Activity;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;

import java.nio.charset.StandardCharsets;

public final class NearbyAPIHelper {

    public final Activity activity;
    public MessagesClient client;
    public final CodeListener listener;
    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onFound(Message message) {
            stop();
            String code = new String(message.getContent(), StandardCharsets.UTF_8).trim();
            activity.runOnUiThread(() -> listener.onCodeReceived(code));
        }
    };

    public NearbyAPIHelper(Activity activity, MessagesClient client, CodeListener listener) {
        this.activity = activity;
        this.client = client;
        this.listener = listener;
    }

    public boolean isReady() {
        return client != null;
    }

    public void prepare(Activity activity) {
        if (client == null) client = Nearby.getMessagesClient(activity);
        start();
    }

    public void start() {
        client.subscribe(messageListener)
                .addOnFailureListener(e -> activity.runOnUiThread(() -> listener.onCodeReceived(null)));
    }

    public void stop() {
        if (client != null) client.unsubscribe(messageListener);
    }

    public interface CodeListener {
        void onCodeReceived(String code);
    }
}
