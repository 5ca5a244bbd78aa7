/*
 * Stand-in for two of the phone's own content providers that the app reads when it forwards a
 * call or a message to the band: Contacts (the phone-number lookup, authority
 * com.android.contacts) and the MMS store (authority mms: the inbox, each message's parts and its
 * addresses). A message arrives as on a phone: the WAP push first puts a notification row in the
 * inbox, then the downloaded message replaces it under the next id, and each insert is announced
 * on its content://mms/inbox/ID address.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhoneStores extends ContentProvider {
    /** Phone number to contact name. */
    public final Map<String, String> contacts = new HashMap<>();
    /** Inbox rows, oldest first: {id, date in seconds, sender, text, media type or null}. */
    private final List<Object[]> inbox = new ArrayList<>();
    private long nextId = 1;
    /** The instance holding the data: one instance is registered under each authority. */
    private PhoneStores stores = this;

    public static PhoneStores install() {
        PhoneStores phone = Robolectric.setupContentProvider(PhoneStores.class, "mms");
        Robolectric.setupContentProvider(PhoneStores.class, ContactsContract.AUTHORITY).stores = phone;
        return phone;
    }

    /** An MMS from a number arrives and is downloaded; mediaType is e.g. "image/jpeg" or null. */
    public void receiveMms(String from, String text, String mediaType) {
        long seconds = System.currentTimeMillis() / 1000;
        Object[] indication = {nextId++, seconds, from, null, null};
        inbox.add(indication);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms/inbox/" + indication[0]), null);
        inbox.remove(indication);
        Object[] message = {nextId++, seconds, from, text, mediaType};
        inbox.add(message);
        getContext().getContentResolver().notifyChange(Uri.parse("content://mms/inbox/" + message[0]), null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME});
            String name = stores.contacts.get(uri.getLastPathSegment());
            if (name != null) {
                c.addRow(new Object[] {name});
            }
            return c;
        }
        if (path.size() == 1 && path.get(0).equals("inbox")) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "date"});
            for (int i = inbox.size() - 1; i >= 0; i--) {
                c.addRow(new Object[] {inbox.get(i)[0], inbox.get(i)[1]});
            }
            return c;
        }
        if (path.size() == 1 && path.get(0).equals("part")) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "mid", "ct", "_data", "text"});
            Object[] m = find(selection);
            if (m != null) {
                c.addRow(new Object[] {1, m[0], "application/smil", null, null});
                if (m[4] != null) {
                    c.addRow(new Object[] {2, m[0], m[4], "/data/parts/" + m[0], null});
                }
                if (m[3] != null) {
                    c.addRow(new Object[] {3, m[0], "text/plain", null, m[3]});
                }
            }
            return c;
        }
        if (path.size() == 2 && path.get(1).equals("addr")) {
            MatrixCursor c = new MatrixCursor(new String[] {"address", "type"});
            Object[] m = find(selection);
            if (m != null) {
                c.addRow(new Object[] {m[2], 137});
            }
            return c;
        }
        return null;
    }

    /** The message a "mid=ID" or "msg_id=ID" selection names. */
    private Object[] find(String selection) {
        long id = Long.parseLong(selection.substring(selection.indexOf('=') + 1).trim());
        for (Object[] m : inbox) {
            if ((long) m[0] == id) {
                return m;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
