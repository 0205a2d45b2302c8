/*
 * Reads the device's contacts through the ContactsContract provider. For each raw contact it takes
 * the id and display name, gets the first phone number with a second query, and collects the
 * results into a ContactInfo array with repeated numbers dropped. getCoverUri builds a contact's
 * display-photo URI and returns it only when that photo can actually be opened. Both provider
 * queries need the contacts read permission.
 */
package cn.brivevel.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactsUtils {

    /**
     * 获取手机内的所有联系人
     */
    public static ContactInfo[] getAllContacts(Context context) {
        String phone = "";
        // cover is set only here, so every ContactInfo built below gets "" as its cover.
        String cover = "";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY}, null, null, null);

        List<ContactInfo> contactInfoList = new ArrayList<>();
        Log.e("cursor",""+cursor.getCount());
        while (cursor.moveToNext()) {

            String id = cursor.getString(cursor.getColumnIndex(RawContacts._ID));
            String name = cursor.getString(cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY));
            // Reset for each contact, so a contact with no number does not carry over the previous
            // contact's number.
            phone = "";

            // Only the first number is used, and a contact without one gets "". Dashes and spaces
            // are stripped, so "138-0000 1111" becomes "13800001111".
            Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, Phone.RAW_CONTACT_ID + "=?", new String[]{id}, null);

            if (phoneCursor.moveToNext()) {
                phone = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                phone = phone.replaceAll("-","");
                phone = phone.replaceAll(" ","");

            }

            phoneCursor.close();


            ContactInfo contactInfo = new ContactInfo(id, name, phone, cover);
            // Duplicates are found by phone alone, so two raw contacts both holding "13800001111"
            // yield one entry. All contacts without a number share "", so only the first of those
            // is kept.
            if(!isExistence(contactInfoList,name,phone)){
                contactInfoList.add(contactInfo);
            }
        }
        cursor.close();

        // Copies the list into an array in the same order.
        ContactInfo[] infos = new ContactInfo[contactInfoList.size()];
        for(int i=0;i<contactInfoList.size();i++){
            infos[i] = contactInfoList.get(i);
        }
        return infos;
    }

    /**
     * Compares only the phone field, with a linear scan per call, so getAllContacts does work that
     * grows with the square of the contact count.
     */
    public static boolean isExistence(List<ContactInfo> contactInfoList, String name, String phone) {
        boolean isExisted = false;
        for(int i=0;i<contactInfoList.size();i++){
            if(contactInfoList.get(i).phone.equals(phone)){
                isExisted = true;
                break;
            }
        }
        return isExisted;
    }

    /**
     * Returns null when id is not numeric or when no display photo can be opened.
     */
    public static Uri getCoverUri(Context context, String id) {
        long contactId = 0l;
        try {
            contactId = Long.valueOf(id);
        } catch (NumberFormatException exception) {
            return null;
        }

        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        uri = Uri.withAppendedPath(uri, Contacts.Photo.DISPLAY_PHOTO);
        try {
            // Opening the descriptor and closing it at once only checks that a photo exists; an
            // IOException, such as file not found, means there is none.
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            fd.close();
        } catch (IOException e) {
            uri = null;
        }

        return uri;
    }
}
