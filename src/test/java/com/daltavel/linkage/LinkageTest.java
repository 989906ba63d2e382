/*
 * Exercises Linkage through its public calls and callback entry points, checking the device
 * behaviour each method is expected to show. Listener tests append every callback value to the
 * shared events list, so the assertions read results by arrival order and by index. Most calls
 * return 0 for success and -1 for failure. Tag state outlives a single test, because bank 0
 * passwords and the kill carry effects into later calls.
 */
package com.daltavel.linkage;

import static org.junit.Assert.*;

import com.daltavel.structures.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// tagMemoryAccess kills the one simulated tag, so it runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinkageTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own Linkage
     * and events list.
     */
    private final Linkage linkage = new Linkage();
    private final List<Object> events = new ArrayList<>();
    /**
     * Password that works only until tagMemoryAccess writes passwords into bank 0; after that
     * write it is refused.
     */
    private final byte[] none = new byte[4];

    @Test
    public void callbackRules() {
        linkage.setOnInventoryStopListener(events::add);
        linkage.InventoryStop_CallBack(1);
        // Replacing the listener means that only the new one sees 2; the old one would have added
        // a second plain value.
        linkage.setOnInventoryStopListener(n -> events.add("new " + n));
        linkage.InventoryStop_CallBack(2);
        // With a null listener the callback for 3 is dropped without throwing.
        linkage.setOnInventoryStopListener(null);
        linkage.InventoryStop_CallBack(3);
        // A remote callback fired before any remote listener exists adds nothing.
        linkage.Remote_CallBack(4);
        linkage.setOnRemoteListener(events::add);
        linkage.setOnBluetoothListener(events::add);
        linkage.setOnInventoryListener(events::add);
        linkage.inventoryCallBack(null);
        // Null payloads are dropped, but an empty array is still delivered, as index 2 shows.
        linkage.Bluetooth_CallBack(null);
        linkage.Bluetooth_CallBack(new byte[0]);
        assertEquals(1, events.get(0));
        assertEquals("new 2", events.get(1));
        assertEquals(0, ((byte[]) events.get(2)).length);
        // Three events remain after all nine calls, so nulls and unset listeners leave no trace.
        assertEquals(3, events.size());
    }

    @Test
    public void connecting() {
        // A path that cannot be opened returns -1, while any openable path, such as /dev/null,
        // succeeds.
        assertEquals(-1, linkage.open_serial("/no/such/serial"));
        assertEquals(0, linkage.open_serial("/dev/null"));
        assertEquals(0, linkage.initRFID());
        assertEquals(0, linkage.powerOnRFModule());
        assertEquals(0, linkage.close_serial());
    }

    @Test
    public void deviceInfoAndFirmwareUpdate() {
        Rfid_Value status = new Rfid_Value();
        // The status is preset to -1, so the assertion below proves that getSerialNumber writes 0.
        status.value = -1;
        assertTrue(linkage.getSerialNumber(status).length > 0);
        assertEquals(0, status.value);
        BatteryInfo battery = new BatteryInfo();
        linkage.getBatteryInfo(battery);
        assertEquals(100, battery.level);
        byte[] image = {1, 2, 3};
        // The update is rejected before prepareModuleUpdate has been called.
        assertEquals(-1, linkage.updateModuleFirmware(image, 3));
        UpdateParam update = new UpdateParam();
        linkage.prepareModuleUpdate(update);
        assertEquals(1, update.flag);
        // A length of 2 does not match the 3-byte image, so the update is rejected even after
        // preparing.
        assertEquals(-1, linkage.updateModuleFirmware(image, 2));
        assertEquals(0, linkage.updateModuleFirmware(image, 3));
        // A second update fails, so each image needs its own prepare call.
        assertEquals(-1, linkage.updateModuleFirmware(image, 3));
    }

    @Test
    public void inventory() {
        // The frequency is stored as an Integer, so the events list mixes frequencies, tag reports
        // and stop counts.
        linkage.setOnFrequencyListener(f -> events.add(f.frequency));
        linkage.setOnInventoryListener(events::add);
        linkage.setOnInventoryStopListener(events::add);
        linkage.Radio_SetSingleFrequency(920625);
        linkage.startInventory(1, 30);
        linkage.stopInventory();
        assertEquals(920625, events.get(0));
        InventoryData tag = (InventoryData) events.get(1);
        assertEquals(1, tag.antenna);
        // A stop count of 1 matches the single tag report at index 1.
        assertEquals(1, events.get(2));

        FilterParams filter = new FilterParams();
        filter.memBank = 1;
        filter.wordAddr = 2;
        // The mask is the first two EPC bytes at bank 1, word 2, so the filter still matches the
        // tag.
        filter.mask = Arrays.copyOf(tag.epc, 2);
        linkage.setInventoryFilter(filter);
        InventoryData once = new InventoryData();
        assertEquals(0, linkage.inventoryOnceSync(2, 30, once));
        assertArrayEquals(tag.epc, once.epc);
        // Changing the first mask byte makes the filter exclude the tag.
        filter.mask[0]++;
        linkage.setInventoryFilter(filter);
        events.clear();
        linkage.startInventory(0, 30);
        linkage.stopInventory();
        // Only the frequency and a stop count of 0 arrive, with no tag report in between.
        assertEquals(Arrays.asList(920625, 0), events);
        linkage.resetInventoryFilter();
        // Resetting the filter lets the tag be found again.
        assertEquals(0, linkage.inventoryOnceSync(0, 30, once));
    }

    @Test
    public void psamCard() {
        APDUParams response = new APDUParams();
        // An APDU sent before a device is selected and initialised fails.
        assertEquals(-1, linkage.APDUInterface(0, 0xA4, 0, 0, 2, 0, new byte[] {0x3F, 0}, response));
        linkage.selectPSAMDev(1);
        AtrParams atr = new AtrParams();
        assertEquals(0, linkage.initPSAMDev("/dev/null", 9600, atr));
        assertTrue(atr.atr.length > 0);
        linkage.APDUInterface(0, 0xA4, 0, 0, 2, 0, new byte[] {0x3F, 0}, response);
        // With the fifth argument equal to the two data bytes, the reply echoes them followed by
        // two more bytes.
        assertArrayEquals(new byte[] {0x3F, 0, (byte) 0x90, 0}, response.data);
        linkage.APDUInterface(0, 0xA4, 0, 0, 3, 0, new byte[] {0x3F, 0}, response);
        // With the fifth argument set to 3 for two data bytes, only a two-byte reply comes back.
        assertArrayEquals(new byte[] {0x67, 0}, response.data);
        assertEquals(0, linkage.deinitPsamDev());
    }

    @Test
    public void regionAndPermissionCodes() {
        assertEquals(0, Linkage.RFID_18K6C_COUNTRY_REGION.China840_845.getValue());
        // The two region enums number the same region differently, 0 in one and 4 in the other.
        assertEquals(4, Linkage.RFID_18K6C_COUNTRY_REGION_QILIAN.China840_845.getValue());
        assertEquals(1, Linkage.RFID_18K6C_COUNTRY_REGION_QILIAN.China920_925.getValue());
        assertEquals(Linkage.RFID_18K6C_TAG_PWD_PERM.NO_CHANGE.getValue(), Linkage.RFID_18K6C_TAG_MEM_PERM.NO_CHANGE.getValue());
    }

    @Test
    public void remoteLink() {
        linkage.setOnBluetoothListener(events::add);
        linkage.setOnRemoteListener(events::add);
        byte[] data = {5, 6, 7};
        linkage.pushRemoteRFIDData(data);
        // List equality compares arrays by reference, so the Bluetooth listener must get the
        // pushed array itself, before the remote listener gets its length, 3.
        assertEquals(Arrays.asList(data, 3), events);
    }

    @Test
    public void settingsReadBack() {
        Rfid_Value value = new Rfid_Value();
        linkage.Radio_MacSetRegion(Linkage.RFID_18K6C_COUNTRY_REGION_QILIAN.Europe865_867.getValue());
        linkage.Radio_MacGetRegion(value);
        // The QILIAN code for Europe865_867 is 3, and the same code is read back.
        assertEquals(3, value.value);
        SelectCriteria criteria = new SelectCriteria();
        criteria.action = 2;
        criteria.mask = new byte[] {1, 2};
        linkage.set18K6CSelectCriteria(criteria);
        SelectCriteria back = new SelectCriteria();
        linkage.get18K6CSelectCriteria(back);
        assertEquals(2, back.action);
        assertArrayEquals(criteria.mask, back.mask);

        // After this call, getAntennaPortNum reports 2 and port 1 reads back 25 as its writePower.
        linkage.setAntennaPort(2, 30, 25, 200, 100);
        AntennaPorts port = new AntennaPorts();
        linkage.getAntennaPort(1, port);
        assertEquals(25, port.writePower);
        linkage.getAntennaPortNum(value);
        assertEquals(2, value.value);
        linkage.setAntennaPortState(2, 1);
        // Setting port 2's state to 1 leaves the current array as {0, 2}.
        assertArrayEquals(new int[] {0, 2}, linkage.getCurrentAntArray());
        assertEquals(1.0, linkage.getAntennaSWR(2, value), 0);
        // An unknown port gives an SWR of -1.0 and also writes -1 into the out-parameter.
        assertEquals(-1.0, linkage.getAntennaSWR(4, value), 0);
        assertEquals(-1, value.value);
    }

    @Test
    public void sm7AndMonzaQtTags() {
        linkage.setOnReadWriteListener(events::add);
        KrSm7Data sm7 = new KrSm7Data();
        linkage.krSm7Write(3, 4, 1, none, new byte[] {9, 8});
        linkage.krSm7Read(3, 4, 1, none, sm7);
        assertArrayEquals(new byte[] {9, 8}, sm7.data);
        linkage.readSM7Tag(3, 4, 1);
        // The asynchronous read delivers the same bytes through the listener.
        assertArrayEquals(sm7.data, ((RW_Params) events.get(0)).data);
        linkage.macWriteSM7Register(5, 11);
        Rfid_Value value = new Rfid_Value();
        linkage.readMac(5, value);
        assertEquals(11, value.value);

        RW_Params rw = new RW_Params();
        linkage.writeMonzaQtTagSync(3, none, 6, 1, 1, new byte[] {7, 7}, 0, rw);
        linkage.readMonzaQtTagSync(3, none, 6, 1, 0, 1, rw);
        // The synchronous Monza QT read fills rw.data with the two bytes just written.
        assertArrayEquals(new byte[] {7, 7}, rw.data);
    }

    @Test
    public void tagMemoryAccess() {
        linkage.setOnReadWriteListener(events::add);
        RW_Params rw = new RW_Params();
        linkage.Radio_WriteTagSync(3, 0, 2, none, new byte[] {1, 2, 3, 4}, 0, rw);
        linkage.Radio_readTagSync(3, 0, 2, none, 0, rw);
        assertArrayEquals(new byte[] {1, 2, 3, 4}, rw.data);
        // One word written at word address 1 replaces bytes 3 and 4, giving {1, 2, 5, 6}.
        linkage.Radio_WriteTag(3, 1, 1, none, new byte[] {5, 6});
        linkage.Radio_ReadTag(3, 0, 2, none);
        // Index 1 is correct because only the asynchronous write has reported before this; the
        // synchronous calls add no events.
        assertArrayEquals(new byte[] {1, 2, 5, 6}, ((RW_Params) events.get(1)).data);

        byte[] access = {1, 1, 1, 1}, kill = {2, 2, 2, 2};
        // Bank 0 now holds the kill password {2, 2, 2, 2} followed by the access password {1, 1,
        // 1, 1}.
        linkage.Radio_WriteTagSync(0, 0, 4, none, new byte[] {2, 2, 2, 2, 1, 1, 1, 1}, 0, rw);
        assertEquals(-1, linkage.Radio_readTagSync(3, 0, 2, none, 0, rw));
        // The failed read also sets -1 in rw.status, not just in its return value.
        assertEquals(-1, rw.status);
        assertEquals(0, linkage.Radio_readTagSync(3, 0, 2, access, 0, rw));
        // Giving the access password as the kill password fails.
        assertEquals(-1, linkage.Radio_KillTagSync(access, none, 0, rw));
        assertEquals(0, linkage.Radio_KillTag(kill, access));
        // The asynchronous kill reports status 0 as the third event.
        assertEquals(0, ((RW_Params) events.get(2)).status);
        assertEquals(-1, linkage.inventoryOnceSync(0, 30, new InventoryData()));
        // Once killed, the tag is no longer found by inventory and can no longer be read.
        assertEquals(-1, linkage.Radio_readTagSync(3, 0, 2, access, 0, rw));
    }
}
