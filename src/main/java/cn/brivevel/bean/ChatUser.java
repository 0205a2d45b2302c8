/*
 * Plain holder for one row of the local user table; its three fields match the table's UserId,
 * UserName and Icon columns, and the setters store values without checks.
 */
package cn.brivevel.bean;

/**
 * A row of the local "user" table.
 */
public class ChatUser {
    private String UserId;
    private String UserName;
    private String Icon;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }
}
