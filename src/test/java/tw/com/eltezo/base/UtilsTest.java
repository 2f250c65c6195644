/*
 * Tests the shared helpers in CommonUtil, FragmentUtil and ViewUtil under Robolectric: URL
 * comparison, permission checks, reading contacts through a registered provider, fragment
 * transactions, opening pages, toasts and dialogs. Contacts answers the helper's contact queries
 * with fixed rows and records every data cursor, so the test can check that each one was closed.
 */
package tw.com.eltezo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvavel.tomnews.FreshProcessRunner;
import com.norvavel.tomnews.Stage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.com.eltezo.base.data.ContactInfo;
import tw.com.eltezo.base.ui.web.BaseWebActivity;
import tw.com.eltezo.base.utils.CommonUtil;
import tw.com.eltezo.base.utils.FragmentUtil;
import tw.com.eltezo.base.utils.ViewUtil;

@RunWith(FreshProcessRunner.class)
public class UtilsTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's contacts: two people, one with a phone and an email, one with neither. */
    public static class Contacts extends ContentProvider {
        /**
         * This list is static so the test can read it after the helper is done. It is never
         * cleared, so it counts every data query in the process.
         */
        static final List<Cursor> opened = new ArrayList<Cursor>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            // Serves the contacts list itself: Amy with HAS_PHONE_NUMBER 1 and Bob with 0.
            if (path.equals("/contacts")) {
                MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                people.addRow(new Object[]{1, "Amy", 1});
                people.addRow(new Object[]{2, "Bob", 0});
                return people;
            }
            // Any other path is a per-contact phone or email query, whose first selection argument
            // is the contact id.
            MatrixCursor data = new MatrixCursor(new String[]{"data1"});
            opened.add(data);
            // Only contact id 1 has data, so a query for Bob returns an empty cursor.
            if ("1".equals(args[0])) {
                // The end of the path decides whether the email or the phone number is returned.
                data.addRow(new Object[]{path.endsWith("emails") ? "amy@mail.example" : "0912345678"});
            }
            return data;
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

    @Test
    public void commonUtilComparesUrlsChecksPermissionsAndReadsContacts() {
        // Query strings are ignored in the comparison, but a trailing slash makes the paths
        // differ.
        assertTrue(CommonUtil.Companion.urlIsEquals("http://a.example/b?x=1", "http://a.example/b?y=2"));
        assertFalse(CommonUtil.Companion.urlIsEquals("http://a.example/b", "http://a.example/b/"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        // An empty permission list counts as all granted.
        assertTrue(CommonUtil.Companion.allPermissionGranted(activity, new String[0]));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Having one of the two permissions granted is not enough.
        assertFalse(CommonUtil.Companion.allPermissionGranted(activity, both));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(CommonUtil.Companion.allPermissionGranted(activity, both));

        // Registers Contacts under the contacts authority so the helper's queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        List<List<ContactInfo>> posted = new ArrayList<List<ContactInfo>>();
        // The helper returns a LiveData. observeForever needs no lifecycle owner, and await idles
        // the looper until the first list is posted.
        CommonUtil.Companion.getContactInfo(app).observeForever(posted::add);
        await("the contacts", () -> !posted.isEmpty());
        // Bob has no phone flag and no email row, so both of his fields are empty strings.
        assertEquals(List.of(new ContactInfo("Amy", "0912345678", "amy@mail.example"), new ContactInfo("Bob", "", "")), posted.get(0));
        // There are three data queries: Amy's phone, Amy's email and Bob's email. Bob's
        // HAS_PHONE_NUMBER of 0 skips his phone query.
        assertEquals(3, Contacts.opened.size());
        assertTrue(Contacts.opened.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void fragmentUtilAddsReplacesAndRemoves() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.widget.FrameLayout box = new android.widget.FrameLayout(activity);
        // The helpers add fragments into this container view, which has the id R.id.container.
        box.setId(R.id.container);
        activity.setContentView(box);
        Fragment first = new Fragment();
        Bundle args = new Bundle();
        args.putString("k", "v");
        FragmentUtil.Companion.addFragment(activity, R.id.container, first, "first", args);
        // Fragment transactions commit asynchronously, so idling runs them before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentUtil.Companion.isFragmentExist(activity, "first"));
        // addFragment sets the passed Bundle as the fragment's arguments.
        assertEquals("v", first.getArguments().getString("k"));
        Fragment second = new Fragment();
        FragmentUtil.Companion.replaceFragment(activity, R.id.container, second, "second", null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, activity.getSupportFragmentManager().findFragmentById(R.id.container));
        // The last argument, true, puts the replace on the back stack, which gives one entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        FragmentUtil.Companion.removeFragment(activity, second, new Intent().putExtra("done", true));
        shadowOf(Looper.getMainLooper()).idle();
        // removeFragment copies the intent's extras into the fragment's arguments before removing
        // it, even though second had no arguments before.
        assertTrue(second.getArguments().getBoolean("done"));
        assertFalse(second.isAdded());
    }

    @Test
    public void viewUtilOpensPagesToastsAndShowsDialogs() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", "http://127.0.0.1:18083/x");
        // gotoNextPage starts the given activity class with the Bundle as its extras.
        ViewUtil.Companion.gotoNextPage(activity, BaseWebActivity.class, extras);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18083/x", next.getStringExtra("url"));
        ViewUtil.Companion.showToast(activity, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // The dialogs are shown from an AppCompatActivity, because the androidx AlertDialog is
        // built on an AppCompat theme.
        androidx.appcompat.app.AppCompatActivity themed = Robolectric.buildActivity(BaseWebActivity.class).setup().get();
        List<String> clicks = new ArrayList<String>();
        ViewUtil.Companion.showDialog(themed, "Title", "Only OK", "OK", (d, w) -> clicks.add("ok"));
        AlertDialog one = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(one.isShowing());
        // A dialog with a single button cannot be cancelled.
        assertFalse(shadowOf(one).isCancelable());
        one.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With both buttons given, the dialog is cancelable, and the null positive listener leaves
        // OK without a callback.
        ViewUtil.Companion.showDialog(themed, "Title", "Two", "OK", null, "Cancel", (d, w) -> clicks.add("cancel"));
        AlertDialog two = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(two).isCancelable());
        two.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any click handling posted to the looper before the list is checked; the
        // listeners fired in order, ok then cancel.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok", "cancel"), clicks);
    }
}
