package cn.brivevel.bean;

import java.util.List;

/**
 * Reply of the tongxunlu call: the sent phones that are not registered (yaoqing) and the
 * registered ones the user already follows (follows).
 */
public class Constant {
    private String code;
    private List<String> yaoqing;
    private List<Follow> follows;

    public String getCode() {
        return code;
    }

    public List<String> getYaoqing() {
        return yaoqing;
    }

    public List<Follow> getFollows() {
        return follows;
    }

    public static class Follow {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
