// Stand-in for com.google.android.gms.nearby.messages.Message (Nearby, not served).
package com.google.android.gms.nearby.messages;

public class Message {
    private final byte[] content;

    public Message(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
