// Stand-in for the Hyphenate chat SDK's client: an in-process chat client with no network and
// no cloud, so it always counts as connected.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public boolean isConnected() {
        return true;
    }
}
