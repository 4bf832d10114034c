/*
 * Reads and writes the device address book through the Contacts content provider, using the
 * Activity given to the constructor for its ContentResolver and resources. getContactList and
 * getSingleContacts position a cursor on a contact and hand it to getContact. getContact builds a
 * ContactModel from the names and then fetches phone and email lists by contact id. addContact
 * creates a raw contact and inserts one data row for the name, then one for each number and email.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telvolio.webapp.modes.AddContact;
import com.telvolio.webapp.modes.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {
    private Activity context;

    public ContactUtil(Activity context) {
        this.context = context;
    }

    /**
     * The caller must have the cursor on a row already. flag 0 expects a Contacts row and puts the
     * whole display name into lastName with an empty firstName; any other flag expects a
     * StructuredName data row and splits given and family names.
     */
    private ContactModel getContact(Cursor cursor, String id, int flag) {
        ContactModel contact = new ContactModel();
        if (flag == 0) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contact.setFirstName("");
            contact.setLastName(name);
        } else {
            String lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
            String firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            contact.setFirstName(firstName);
            contact.setLastName(lastName);
        }

        // The contact id is joined straight into each selection. Phones and emails are separate
        // queries, and both cursors are closed only after their lists have been copied out.
        Cursor phones = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                null,
                null);
        Cursor emails = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                null,
                null);

        contact.setTelNums(getPhoneList(phones));
        contact.setEmails(getEmailList(emails));
        phones.close();
        emails.close();
        return contact;
    }

    /**
     * Collects DATA1 from every remaining row, leaving the cursor past the end; an empty cursor
     * gives an empty list.
     */
    private List<String> getEmailList(Cursor cursor) {
        List<String> emails = new ArrayList<>();
        while (cursor.moveToNext()) {
            String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
            emails.add(email);
        }
        return emails;
    }

    private List<String> getPhoneList(Cursor cursor) {
        List<String> phones = new ArrayList<>();
        while (cursor.moveToNext()) {
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
            phones.add(phone);
        }
        return phones;
    }

    /**
     * Inserting empty ContentValues into RawContacts creates the raw contact, and the id parsed
     * from the returned Uri links every following Data row to it.
     */
    public boolean addContact(AddContact contact) {
        try {
            ContentValues values = new ContentValues();
//            获取返回ContentUri
            Uri uri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);

//            获取id
            long rawId = ContentUris.parseId(uri);
            // The same ContentValues is reused, so it is cleared before each row to keep columns
            // from the previous insert from leaking in.
            values.clear();
            values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawId);
            values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);

            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getFirstName());
            values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.getLastName());
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

//            添加手机
            for (String num : contact.getTelNums()) {
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, num);
                // Every number is stored with type TYPE_MOBILE, whatever its form.
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

//            添加Email
            for (String email : contact.getWorkEmails()) {
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            for (String email : contact.getHomeEmails()) {
                values.clear();
                values.put(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawId);
                values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public List<ContactModel> getContactList() {
        List<ContactModel> contactModels = new ArrayList<>();

        // Starts at -1 so that the first row always opens a new contact.
        int contactId = -1;

        Uri uri = ContactsContract.Data.CONTENT_URI;

        // 只取姓名行，每个联系人的姓名从它自己的姓名行读出
        Cursor cursor = context.getContentResolver().query(uri,
                null,
                ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                ContactsContract.Data.CONTACT_ID);

        while (cursor.moveToNext()) {
            int cid = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));

            if (contactId != cid) {
                contactId = cid;
                // flag 1 reads the given and family names from this StructuredName row.
                ContactModel contact = getContact(cursor, String.valueOf(contactId), 1);
                contactModels.add(contact);
            }
        }
        cursor.close();
        return contactModels;
    }

    /**
     * Returns an empty string unless the type is the phone MIME type. For a phone row, it returns
     * the platform's localized label for the row's TYPE code.
     */
    public String getPhoneType(Cursor cursor, String type) {
        String phoneType = "";
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
            int phoneid = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            phoneType = context.getResources().getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneid));
        }
        return phoneType;
    }

    /**
     * The intent's data must be a contact Uri. managedQuery hands the cursor's lifetime to the
     * Activity, so it is not closed here, and flag 0 makes getContact use the display name.
     */
    public ContactModel getSingleContacts(Intent intent) {
        Uri contactData = intent.getData();
        Cursor cursor = context.managedQuery(contactData, null, null, null, null);
        cursor.moveToFirst();
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

        ContactModel contact = getContact(cursor, contactId, 0);
        return contact;
    }
}
