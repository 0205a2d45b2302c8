/*
 * Lazily created singleton that passes every EaseProxy call straight on to a delegate supplied
 * through injection. Because the delegate is held in a static field, injection must run before any
 * getter is called.
 */
package com.hyphenate.easeui;

public class EaseImpl implements EaseProxy{
    private static EaseImpl impl;

    public static EaseProxy proxy;

    public static EaseImpl getImpl() {
        if (impl == null) {
            impl = new EaseImpl();
        }
        return impl;
    }

    /**
     * Writes the static field, so the most recently injected proxy serves every instance and
     * caller.
     */
    public void injection(EaseProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public String getloginUsername() {
        return proxy.getloginUsername();
    }

    @Override
    public String getToAvatar(String userid) {
        return proxy.getToAvatar(userid);
    }

    @Override
    public String getCurrentAvatar() {
        return proxy.getCurrentAvatar();
    }

    @Override
    public String getCurrentUserid() {
        return proxy.getCurrentUserid();
    }
}
