/*
 * Plain checks of app rules. ContactsUtils matches contacts by phone and gives no cover for a bad
 * or unknown id. ContactInfo sorts by pinyin with "#" names last, EaseImpl forwards to the
 * injected proxy, and RobotUser lower-cases its name.
 */
package cn.brivevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.brivevel.bean.RobotUser;
import cn.brivevel.utils.ContactInfo;
import cn.brivevel.utils.ContactsUtils;

import com.hyphenate.easeui.EaseImpl;
import com.hyphenate.easeui.EaseProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void contactsMatchByPhoneAndCoverNeedsNumericId() {
        ContactInfo first = new ContactInfo("1", "张三", "13800001111", "");
        // Matching uses the phone only: another name with the same phone matches, and the same
        // name with another phone does not.
        assertTrue(ContactsUtils.isExistence(Arrays.asList(first), "其他", "13800001111"));
        assertFalse(ContactsUtils.isExistence(Arrays.asList(first), "张三", "13900002222"));
        // A non-numeric id gives null, and so does id 1 when the test environment holds no contact
        // photo.
        assertNull(ContactsUtils.getCoverUri(RuntimeEnvironment.getApplication(), "abc"));
        assertNull(ContactsUtils.getCoverUri(RuntimeEnvironment.getApplication(), "1"));
    }

    @Test
    public void contactsSortByPinyinWithHashLast() {
        ContactInfo zhang = new ContactInfo("1", "张三", "1", "");
        ContactInfo bob = new ContactInfo("2", "Bob", "2", "");
        ContactInfo li = new ContactInfo("3", "李四", "3", "");
        ContactInfo digits = new ContactInfo("4", "123", "4", "");
        ContactInfo anna = new ContactInfo("5", "anna", "5", "");
        ContactInfo[] infos = {digits, zhang, li, bob, anna};
        // Expected order is anna, Bob, 李四 (li), 张三 (zhang), 123; anna before Bob shows the
        // comparison is not plain case-sensitive ordering, and pinyin names interleave with Latin
        // ones.
        Arrays.sort(infos);
        assertArrayEquals(new ContactInfo[]{anna, bob, li, zhang, digits}, infos);
        assertEquals("Z", zhang.firstLetter);
        assertEquals("#", digits.firstLetter);
        // A name starting with a digit and a null name both get "#".
        assertEquals("#", new ContactInfo("6", null, "6", "").firstLetter);
    }

    @Test
    public void easeImplForwardsToInjectedProxy() {
        // After injection each getter returns exactly what the proxy returns, with the user id
        // argument passed through.
        EaseImpl.getImpl().injection(new EaseProxy() {
            public String getloginUsername() { return "me"; }
            public String getToAvatar(String userid) { return "avatar-" + userid; }
            public String getCurrentAvatar() { return "mine.png"; }
            public String getCurrentUserid() { return "7"; }
        });
        assertEquals("me", EaseImpl.getImpl().getloginUsername());
        assertEquals("avatar-bob", EaseImpl.getImpl().getToAvatar("bob"));
        assertEquals("mine.png", EaseImpl.getImpl().getCurrentAvatar());
        assertEquals("7", EaseImpl.getImpl().getCurrentUserid());
    }

    @Test
    public void robotUserNameIsLowerCased() {
        assertEquals("robot", new RobotUser("RoBot").getUsername());
    }
}
