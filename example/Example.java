/*
 * Runs a reader from the command line from start to shutdown. It opens the serial port named by
 * the first argument, then starts and powers the RF module and registers print-only listeners. It
 * sets the region, runs a short inventory, and writes then reads back two words at bank 3. It
 * shuts down in reverse order.
 */
import com.daltavel.linkage.Linkage;
import com.daltavel.structures.RW_Params;

public class Example {
    public static void main(String[] args) {
        Linkage linkage = new Linkage();
        // A nonzero result from open_serial ends the run before any module call is made.
        if (linkage.open_serial(args[0]) != 0) {
            System.out.println("Cannot open " + args[0]);
            return;
        }
        linkage.initRFID();
        linkage.powerOnRFModule();
        // The listeners are registered before startInventory so that tag, frequency and stop
        // reports reach them and get printed.
        linkage.setOnInventoryListener(d -> System.out.println("Tag " + hex(d.epc) + " on antenna " + d.antenna + ", rssi " + d.rssi));
        linkage.setOnFrequencyListener(f -> System.out.println("Frequency " + f.frequency));
        linkage.setOnInventoryStopListener(n -> System.out.println("Inventory stopped after " + n + " tag reports"));
        linkage.setOnReadWriteListener(rw -> System.out.println("Read status " + rw.status + ", USER bank " + hex(rw.data)));
        linkage.Radio_MacSetRegion(Linkage.RFID_18K6C_COUNTRY_REGION.China920_925.getValue());
        linkage.startInventory(0, 30);
        linkage.stopInventory();
        byte[] password = new byte[4];
        // The synchronous write returns its status directly, so the read/write listener is not
        // involved here.
        System.out.println("Write status " + linkage.Radio_WriteTagSync(3, 0, 2, password, new byte[] {0x12, 0x34, 0x56, 0x78}, 0, new RW_Params()));
        // The asynchronous read returns no data itself; its bytes and status arrive through the
        // read/write listener set above.
        linkage.Radio_ReadTag(3, 0, 2, password);
        linkage.powerOffRFModule();
        linkage.close_serial();
        linkage.deinitRFID();
    }

    /**
     * Renders each byte as two uppercase hex digits, e.g. {0x12, 0x34} gives "1234"; an empty
     * array gives "".
     */
    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }
}
