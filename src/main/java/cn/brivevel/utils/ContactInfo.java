/*
 * Holds one phone contact together with a sort key taken from the pinyin of its name. The
 * constructor works out `pinyin` and `firstLetter` once. `compareTo` then uses them so that
 * contacts sort by letter, with the "#" group last.
 */
package cn.brivevel.utils;

public class ContactInfo implements Comparable<ContactInfo> {
    public String id;

    public String name;
    public String phone;
    public String cover;
    public String pinyin;
    public String firstLetter;

    public ContactInfo(String id, String name, String phone, String cover) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.cover = cover;

        pinyin = PinYin4jUtils.hanziToPinyin(StringUtil.isEmpty(name)?"":name);
        if (pinyin.isEmpty()) {
            firstLetter = "";
        } else {
            // Takes the first pinyin character in upper case. A pinyin of "zhang" gives "Z".
            firstLetter = pinyin.substring(0, 1).toUpperCase();
        }
        // An empty pinyin, or one that starts with anything other than a Latin letter, falls into
        // the "#" group. A leading "3" gives "#".
        if (!firstLetter.matches("[A-Z]")) {
            firstLetter = "#";
        }
    }

    @Override
    public int compareTo(ContactInfo another) {
        if (firstLetter.equals("#") && !another.firstLetter.equals("#")) {
            return 1;
        } else if (!firstLetter.equals("#") && another.firstLetter.equals("#")) {
            return -1;
        } else {
            return pinyin.compareToIgnoreCase(another.pinyin);
        }
    }
}
