/*
 * Contract of four string queries that EaseImpl forwards to whichever implementation is injected.
 */
package com.hyphenate.easeui;

public interface EaseProxy  {
    String getloginUsername();

    String getToAvatar(String userid);

    String getCurrentAvatar();

    String getCurrentUserid();
}
