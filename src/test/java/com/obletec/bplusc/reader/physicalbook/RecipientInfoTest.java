package com.obletec.bplusc.reader.physicalbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import com.obletec.bplusc.AppHost;
import com.renvilia.reader.qljx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The consignee editor: an empty name or phone is refused as the code does; a full consignee is added; the address book. */
@RunWith(RobolectricTestRunner.class)
public class RecipientInfoTest {
    private AppHost host;

    @Before
    public void setUp() {
        PortalServer.start();
        PortalServer.reset();
        host = new AppHost();
        host.launch();
        host.run(4000);
        // the app signs in at start; what the tests seed goes to the account it signed in as
        host.until(() -> PortalServer.lastReceived("authenticate4") != null);
    }

    @Test
    public void consigneeWithoutANameOrPhoneIsRefusedAndAFullOneIsAdded() {
        Activity screen = host.open(new Intent(host.app, RecipientInfo.class).putExtra("type", "1")
                .putExtra("contentId", "9001").putExtra("cpId", "cp1").putExtra("addressId", "-1"));
        for (int i = 0; i < 30 && !host.screen().contains("Beijing"); i++) {
            host.run(300);
        }
        // each field and the Save button can be brought on screen, and a field is as wide as the form
        for (int id : new int[] {R.id.recipient_info_name, R.id.recipient_info_zipcode, R.id.recipient_info_save_button}) {
            View v = screen.findViewById(id);
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            host.run(100);
            assertTrue(v.getGlobalVisibleRect(new Rect()));
        }
        assertEquals(screen.findViewById(R.id.recipient_info_layout).getWidth(), screen.findViewById(R.id.recipient_info_name).getWidth());
        ((EditText) screen.findViewById(R.id.recipient_info_phone)).setText("13900000000");
        ((EditText) screen.findViewById(R.id.recipient_info_detailadd)).setText("1 River Road");
        ((EditText) screen.findViewById(R.id.recipient_info_zipcode)).setText("100000");
        screen.findViewById(R.id.recipient_info_save_button).performClick();
        host.run(1000);
        assertEquals(screen.getString(R.string.address_input_name), ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("addUserAddress"));

        ((EditText) screen.findViewById(R.id.recipient_info_name)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.recipient_info_phone)).setText("");
        screen.findViewById(R.id.recipient_info_save_button).performClick();
        host.run(1000);
        assertEquals(screen.getString(R.string.address_input_phone), ShadowToast.getTextOfLatestToast());
        assertNull(PortalServer.lastReceived("addUserAddress"));

        ((EditText) screen.findViewById(R.id.recipient_info_phone)).setText("13900000000");
        screen.findViewById(R.id.recipient_info_save_button).performClick();
        for (int i = 0; i < 30 && PortalServer.lastReceived("addUserAddress") == null; i++) {
            host.run(300);
        }
        assertEquals("Li Lei", PortalServer.lastReceived("addUserAddress").param("name"));
        assertEquals("11", PortalServer.lastReceived("addUserAddress").param("provinceId"));
    }

    /** Picking a province loads its cities once, and the consignee is saved with it. */
    @Test
    public void pickedProvinceLoadsItsCitiesOnceAndIsSaved() {
        Activity screen = host.open(new Intent(host.app, RecipientInfo.class).putExtra("type", "1")
                .putExtra("contentId", "9001").putExtra("cpId", "cp1").putExtra("addressId", "-1"));
        await("Beijing", true);
        ((android.widget.Spinner) host.view("recipient_info_province_record")).setSelection(1);
        await("Guangzhou", true);
        host.run(3000);
        int asked = 0;
        for (PortalServer.Received r : PortalServer.received()) {
            asked += r.name.equals("getRecepterInfo") ? 1 : 0;
        }
        assertEquals(2, asked);
        assertEquals("44", PortalServer.lastReceived("getRecepterInfo").param("provinceId"));

        ((EditText) screen.findViewById(R.id.recipient_info_name)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.recipient_info_phone)).setText("13900000000");
        ((EditText) screen.findViewById(R.id.recipient_info_detailadd)).setText("2 Pearl Road");
        ((EditText) screen.findViewById(R.id.recipient_info_zipcode)).setText("510000");
        screen.findViewById(R.id.recipient_info_save_button).performClick();
        host.until(() -> PortalServer.lastReceived("addUserAddress") != null);
        assertEquals("44", PortalServer.lastReceived("addUserAddress").param("provinceId"));
        assertEquals("4401", PortalServer.lastReceived("addUserAddress").param("cityId"));
    }

    /** An address with an ampersand reaches the portal as typed. */
    @Test
    public void consigneeWithAnAmpersandInTheAddressIsSaved() {
        Activity screen = host.open(new Intent(host.app, RecipientInfo.class).putExtra("type", "1")
                .putExtra("contentId", "9001").putExtra("cpId", "cp1").putExtra("addressId", "-1"));
        await("Beijing", true);
        ((EditText) screen.findViewById(R.id.recipient_info_name)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.recipient_info_phone)).setText("13900000000");
        ((EditText) screen.findViewById(R.id.recipient_info_detailadd)).setText("3 Bridge & Mill Road");
        ((EditText) screen.findViewById(R.id.recipient_info_zipcode)).setText("100000");
        screen.findViewById(R.id.recipient_info_save_button).performClick();
        assertTrue(host.until(() -> PortalServer.lastReceived("addUserAddress") != null));
        assertEquals("3 Bridge & Mill Road", PortalServer.lastReceived("addUserAddress").param("address"));
    }

    /** A consignee of the signed-in guest, stored as RecipientInfo stores it. */
    private static void addAddress(String name) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(PortalServer.baseUrl() + "/")
                .openConnection();
        c.setRequestProperty("Action", "addUserAddress");
        c.setDoOutput(true);
        c.getOutputStream().write(("<Request><AddUserAddressReq><cpId>cp1</cpId><RecepterInfo><name>" + name + "</name>"
                + "<phone>13700000000</phone><provinceId>44</provinceId><cityId>4401</cityId><areaId>440103</areaId>"
                + "<address>2 Pearl Road</address><zipCode>510000</zipCode></RecepterInfo></AddUserAddressReq></Request>")
                .getBytes("UTF-8"));
        c.getResponseCode();
    }

    /** Picks an item of a row's long-press menu. */
    private static void longPressMenu(Activity screen, final android.widget.ListView list, int item, final int row) {
        screen.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(item) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new android.widget.AdapterView.AdapterContextMenuInfo(list.getChildAt(row), row, 0);
            }
        });
    }

    /** Polls until the screen shows (or, with shown false, no longer shows) a text. */
    private String await(String text, boolean shown) {
        for (int i = 0; i < 30 && host.screen().contains(text) != shown; i++) {
            host.run(300);
        }
        return host.screen();
    }

    @Test
    public void addressBookSetsTheDefaultEditsAndDeletes() throws Exception {
        addAddress("Han Mei");
        addAddress("Li Lei");
        Activity book = host.open(new Intent(host.app, AddressManagement.class).putExtra("type", "1")
                .putExtra("contentId", "9001").putExtra("cpId", "cp1"));
        String shown = await("Li Lei", true);
        assertTrue(shown, shown.indexOf("Han Mei") < shown.indexOf("Li Lei"));
        android.widget.ListView list = (android.widget.ListView) book.findViewById(R.id.address_list);

        longPressMenu(book, list, 0, 1);
        host.run(500);
        for (int i = 0; i < 30 && (shown = host.screen()).indexOf("Li Lei") > shown.indexOf("Han Mei"); i++) {
            host.run(300);
        }
        assertTrue(shown, shown.indexOf("Li Lei") < shown.indexOf("Han Mei"));

        longPressMenu(book, list, 2, 1);
        ((com.obletec.bplusc.reader.ui.ReaderAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(1).performClick();
        assertTrue(await("Han Mei", false).contains("Li Lei"));
        assertEquals(book.getString(R.string.address_delete_success), ShadowToast.getTextOfLatestToast());

        longPressMenu(book, list, 1, 0);
        host.run(500);
        assertEquals(RecipientInfo.class, host.top().getClass());
        for (int i = 0; i < 30 && !"Li Lei".equals(host.text("recipient_info_name")); i++) {
            host.run(300);
        }
        ((EditText) host.view("recipient_info_name")).setText("Li Ming");
        host.tap("recipient_info_save_button");
        shown = await("Li Ming", true);
        assertEquals(AddressManagement.class, host.top().getClass());
        assertTrue(shown, !shown.contains("Li Lei"));
    }

    @Test
    public void addressBookListsTheConsigneeAndATapOrdersWithIt() throws Exception {
        addAddress("Han Mei");
        Activity book = host.open(new Intent(host.app, AddressManagement.class).putExtra("type", "1")
                .putExtra("contentId", "9001").putExtra("cpId", "cp1"));
        assertTrue(await("Han Mei", true), host.screen().contains("Han Mei"));

        android.widget.ListView list = (android.widget.ListView) book.findViewById(R.id.address_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent order = org.robolectric.Shadows.shadowOf(host.app).peekNextStartedActivity();
        assertEquals(PaperBookCreatOrder.class.getName(), order.getComponent().getClassName());
        assertEquals("Han Mei", order.getStringExtra("name"));
        assertEquals("true", order.getStringExtra("defaultUserFlag"));
    }
}
