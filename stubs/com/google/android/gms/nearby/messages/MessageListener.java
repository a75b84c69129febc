// Stand-in for com.google.android.gms.nearby.messages.MessageListener (Nearby, not served).
package com.google.android.gms.nearby.messages;

public abstract class MessageListener {

    public void onFound(Message message) {
    }
}
