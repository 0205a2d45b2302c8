// Stand-in for the Hyphenate chat SDK's message: a text message to a user.
package com.hyphenate.chat;

public class EMMessage {
    private final String to;
    private final String text;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return to + ": " + text;
    }
}
