/*
 * Builds an EaseUser whose username is the given name in lower case.
 */
package cn.brivevel.bean;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
