package cn.brivevel.bean;

/**
 * One contacts row: who, their icon, and the last message with its time.
 */
public class Contants {
    private String contantsId;
    private String userName;
    private String icon;
    private String message;
    private String time;

    public String getContantsId() {
        return contantsId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
