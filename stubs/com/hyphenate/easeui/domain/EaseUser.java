// Stand-in for EaseUI's user (EaseUI is built on the Hyphenate SDK, which is not served here).
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
