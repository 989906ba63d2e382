/*
 * Bridges Java to a native RFID reader library named uhf_sdk, which is loaded once when the class
 * initializes. Nearly every method is native: it covers module setup and power, inventory, tag
 * read, write, lock and kill, region and frequency, antennas, PSAM and APDU exchange, and firmware
 * update, and returns an int status or a byte array. Read-style calls take a holder object such as
 * Rfid_Value or RW_Params, which is the only path for a value beyond the single return.
 * Asynchronous events enter through the public callback methods, each of which forwards to the
 * listener last stored by the matching setter.
 */
package com.daltavel.linkage;

import com.daltavel.structures.APDUParams;
import com.daltavel.structures.AntennaPorts;
import com.daltavel.structures.AtrParams;
import com.daltavel.structures.BatteryInfo;
import com.daltavel.structures.DynamicQParams;
import com.daltavel.structures.FilterParams;
import com.daltavel.structures.FixedQParams;
import com.daltavel.structures.Frequency_Info;
import com.daltavel.structures.InventoryData;
import com.daltavel.structures.InventoryParams;
import com.daltavel.structures.KrSm7Data;
import com.daltavel.structures.LowpowerParams;
import com.daltavel.structures.OnBluetoothListener;
import com.daltavel.structures.OnFrequencyListener;
import com.daltavel.structures.OnInventoryListener;
import com.daltavel.structures.OnInventoryStopListener;
import com.daltavel.structures.OnReadWriteListener;
import com.daltavel.structures.OnRemoteListener;
import com.daltavel.structures.PacketData;
import com.daltavel.structures.Parameters;
import com.daltavel.structures.ProtTime;
import com.daltavel.structures.RW_Params;
import com.daltavel.structures.Rfid_Value;
import com.daltavel.structures.SelectCriteria;
import com.daltavel.structures.TagGroup;
import com.daltavel.structures.UpdateParam;

public class Linkage {
    /**
     * Listener fields start as null and are only assigned through the setters below; a callback
     * that finds its listener null drops the event without error, so register listeners before
     * events are expected.
     */
    private OnInventoryListener onInventoryListener;
    private OnReadWriteListener onReadWriteListener;
    private OnBluetoothListener onBluetoothListener;
    private OnRemoteListener onRemoteListener;
    private OnInventoryStopListener onInventoryStopListener;
    private OnFrequencyListener onFrequencyListener;

    /**
     * Overwrites any earlier listener, so only one frequency listener is active at a time; passing
     * null effectively unregisters, because FrequencyCallBack skips a null listener.
     */
    public void setOnFrequencyListener(OnFrequencyListener onFrequencyListener) {
        this.onFrequencyListener = onFrequencyListener;
    }


    public void setOnInventoryListener(OnInventoryListener onInventoryListener) {
        this.onInventoryListener = onInventoryListener;
    }

    public void setOnReadWriteListener(OnReadWriteListener onReadWriteListener) {
        this.onReadWriteListener = onReadWriteListener;
    }

    public void setOnBluetoothListener(OnBluetoothListener onBluetoothListener) {
        this.onBluetoothListener = onBluetoothListener;
    }

    public void setOnRemoteListener(OnRemoteListener onRemoteListener) {
        this.onRemoteListener = onRemoteListener;
    }

    public void setOnInventoryStopListener(OnInventoryStopListener onInventoryStopListener) {
        this.onInventoryStopListener = onInventoryStopListener;
    }

    static {
        // Runs once, on first use of the class; if the library cannot be found, loading throws
        // UnsatisfiedLinkError, class initialization fails, and every later use of Linkage fails
        // with NoClassDefFoundError.
        System.loadLibrary("uhf_sdk");
    }


    /**
     * The meaning of the int status codes returned by native methods is defined in the native
     * library; nothing in this class interprets them.
     */
    public native int initRFID();

    public native void deinitRFID();

    public native void setRFModuleType(int model);

    public native void setRFConnectMode(int mode);

    public native int powerOnRFModule();

    public native int powerOffRFModule();

    public native int Radio_SetInventoryParams(InventoryParams inventoryParams);

    /**
     * Because the return type is int, any settings read back can reach the caller only through the
     * InventoryParams object passed in, so callers should pass a fresh or reusable instance and
     * read its fields after the call; the other Get and get methods that take a structure follow
     * the same pattern.
     */
    public native int Radio_GetInventoryParams(InventoryParams inventoryParams);

    public native int setInventoryFilter(FilterParams filterParams);

    public native int getInventoryFilter(FilterParams filterParams);

    public native void resetInventoryFilter();

    public native int open_serial(String serialPath);

    public native int close_serial();

    /**
     * Returns the data as a byte array while also taking an Rfid_Value, so a caller may need both
     * the array and the holder's contents.
     */
    public native byte[] getSerialNumber(Rfid_Value fw_value);

    public native byte[] getVersion(Rfid_Value fw_value);

    public native int startInventory(int workAntenna, int outputPower);

    public native int getInventoryStatus();

    public native int stopInventory();

    public native int Radio_SetAntennaPower(int antpower);

    public native int Radio_GetAntennaPower(Rfid_Value antpower);

    /**
     * Takes an InventoryData argument so a single round can hand its result back through that
     * object, in contrast to startInventory, which has no holder argument.
     */
    public native int inventoryOnceSync(int workAntenna, int outputPower, InventoryData inventoryData);
    public native int Radio_ReadTag(int memBank, int wordAddr, int wordCount, byte[] accessPwd);

    /**
     * The Sync variants add an antenna number and an RW_Params holder to the plain call's
     * arguments, giving the operation's outcome a place to land for this call.
     */
    public native int Radio_readTagSync(int membank, int wordAddr, int count, byte[] pwd, int antenna, RW_Params rwParams);

    public native int Radio_WriteTag(int memBank, int wordAddr, int wordCount, byte[] accessPwd, byte[] wData);

    public native int Radio_WriteTagSync(int memBank, int wordAddr, int writeWordCount, byte[] password, byte[] writeData, int antenna, RW_Params rwParams);

    public native int Radio_LockTag(byte[] accessPwd, int mask, int action, int memType, int protectType, int futurevalues);


    public native int Radio_lockTagSync(byte[] password, int mask, int action, int lockBank, int protectType, int antenna, int futurevalues, RW_Params rwParams);

    public native int Radio_KillTag(byte[] killPwd, byte[] accessPwd);

    public native int Radio_KillTagSync(byte[] accessPwd, byte[] killPwd, int antenna, RW_Params rwParams);

    public native int Radio_MacSetRegion(int region);

    public native int Radio_MacGetRegion(Rfid_Value fw_value);

    public native int Radio_SetSingleFrequency(int freq);

    public native int Radio_GetSingleFrequency(Rfid_Value fw_value);

    public native int Radio_BlockWriteTag(int membank, int wordAddr, int num, byte[] AccessPwd, byte[] wData);

    public native int Radio_SetPostMatchCriteria(SelectCriteria selectCriteria);

    public native int Radio_GetPostMatchCriteria(SelectCriteria selectCriteria);

    public native int saveR2000Setting();

    public native int setResponseDataMode(int mode);

    public native int Radio_SetCurrentLinkProfile(int linkProfile);

    public native int Radio_GetCurrentLinkProfile(Rfid_Value data);

    public native int Radio_SetQueryTagGroup(TagGroup taggroup);

    public native int Radio_GetQueryTagGroup(TagGroup taggroup);

    public native int setLowpowerScheduler(LowpowerParams lowpowerScheduler);

    public native int getLowpowerScheduler(LowpowerParams lowpowerScheduler);

    public native int Radio_SetSingulationAlgorithmDyParameters(DynamicQParams dynamicQParam);

    public native int Radio_GetSingulationAlgorithmDyParameters(DynamicQParams dynamicQParam);

    public native int Radio_SetSingulationAlgorithmFixedParameters(FixedQParams fixedQParam);

    public native int Radio_GetSingulationAlgorithmFixedParameters(FixedQParams fixedQParam);

    public native int SetProtschTxtime(int mode, int time);

    public native int getProtschTxtime(ProtTime Txtime);

    public native int readOEM(int addr, Rfid_Value data);

    public native int readMac(int addr, Rfid_Value data);

    public native int writeOEM(int addr, int data);

    public native int set18K6CSelectCriteria(SelectCriteria selectCriteria);

    public native int get18K6CSelectCriteria(SelectCriteria selectCriteria);

    public native int set_Query(int DR, int M, int TRext, int Sel, int Session, int Target, int Q);

    public native int get_Query(Parameters data);

    public native int enableEngTest(int val);

    /**
     * Public and never called from within this class, so it serves as an entry point for the
     * native side; it runs the listener synchronously on whichever thread invokes it, and drops
     * the report when either the data or the listener is null.
     */
    public void inventoryCallBack(InventoryData inventoryData) {
        if (inventoryData != null) {
            if (onInventoryListener != null) {
                onInventoryListener.getInventoryData(inventoryData);
            }
        }
    }

    /**
     * Same forwarding rule as inventoryCallBack: a null RW_Params or an unset read/write listener
     * means nothing is delivered.
     */
    public void RW_CallBack(RW_Params rwParams) {
        if (rwParams != null) {
            if (onReadWriteListener != null) {
                onReadWriteListener.getReadWriteData(rwParams);
            }
        }
    }

    /**
     * Drops a null Frequency_Info as well as any report that arrives while no frequency listener
     * is set.
     */
    public  void FrequencyCallBack(Frequency_Info frequency_info){
        if(frequency_info!=null){
            if (onFrequencyListener != null) {
                onFrequencyListener.getFrequency(frequency_info);
            }
        }
    }
    /**
     * Carries a primitive int, so only the listener is null-checked; every report reaches a
     * registered listener, including zero.
     */
    public void InventoryStop_CallBack(int inventoryStopData) {
        if (onInventoryStopListener != null) {
            onInventoryStopListener.getInventoryStopReport(inventoryStopData);
        }
    }

    public native int boardReboot();

    public native int boardFirmwareUpdate(int type, int pktCount, int pktSize, byte[] pktData);

    public native int prepareModuleUpdate(UpdateParam UpdateFlag);

    public native int updateModuleFirmware(byte[] moduleData, int moduleLen);

    public native byte[] getBoardSerialNumber(Rfid_Value FW_Value);

    public native byte[] getBoardSoftVersion(Rfid_Value FW_Value);

    public native int getBatteryInfo(BatteryInfo info);

    /**
     * Returns void, so the caller gets no status showing whether the pushed bytes were accepted.
     */
    public native void pushRemoteRFIDData(byte[] data);

    /**
     * Forwards the byte array itself rather than a copy, so a listener that modifies it changes
     * the array the caller passed in.
     */
    public void Bluetooth_CallBack(byte[] data) {
        if (data != null) {
            if (onBluetoothListener != null) {
                onBluetoothListener.getBluetoothData(data);
            }
        }
    }

    /**
     * Like InventoryStop_CallBack, this takes an int, so there is no data null check and only a
     * missing listener stops delivery.
     */
    public void Remote_CallBack(int data) {
        if (onRemoteListener != null) {
            onRemoteListener.getRemoteData(data);
        }
    }

    public native int krSm7Inventory(InventoryData inventoryData);

    public native int krSm7Blockwrite(int memBank, int saddr, int data_cnt, byte[] password, byte[] data_arr);

    public native int krSm7Write(int memBank, int saddr, int data_cnt, byte[] password, byte[] data_arr);

    public native int krSm7Read(int memBank, int saddr, int data_cnt, byte[] password, KrSm7Data krSm7Data);

    public native int krSm7End();

    /**
     * Returns a double rather than an int status, with an Rfid_Value holder alongside it.
     */
    public native double getAntennaSWR(int module_port, Rfid_Value value);

    /**
     * Returns an int array, so a caller can get several antenna entries at once instead of using
     * the single count from getCurrentAntNum.
     */
    public native int[] getCurrentAntArray();

    public native int getCurrentAntNum();

    public native int setAntennaPort(int antCount, int readPower, int writePower, int readInterval, int writeInterval);

    public native int getAntennaPort(int antenna, AntennaPorts antennaPorts);

    public native int setPowerLevel(int antenna, int level);

    public native int getPowerLevel(int antenna, Rfid_Value powerLevel);

    public native int setAntennaPortState(int antenna, int state);

    public native int getAntennaPortState(int antenna, Rfid_Value value);

    public native int getAntennaPortNum(Rfid_Value value);

    public native int selectPSAMDev(int slotNum);

    public native int initPSAMDev(String devName, int baudRate, AtrParams ret);

    public native int deinitPsamDev();

    public native int APDUInterface(int cla, int ins, int p1, int p2, int lc, int le, byte[] data, APDUParams apduRet);

    public native int authenticationSM7();

    public native int readSM7Tag(int membank, int addr, int cnt);

    public native int writeSM7Tag(int membank, int addr, int cnt, byte[] data);

    public native int macReadSM7Register(int addr, Rfid_Value fw_value);

    public native int macWriteSM7Register(int addr, int data);

    public native int macGetSM7Packet(int authen, int dcfg, PacketData packetData);

    public native int setMonzaQtTagMode(int priv, int rangefilter, byte[] pass);

    public native int readMonzaQtTag(int membank, byte[] AccessPwd, int startaddr, int len, int antenna);

    public native int readMonzaQtTagSync(int membank, byte[] AccessPwd, int startaddr, int len, int antenna, int privilege, RW_Params readWriteData);

    public native int writeMonzaQtTag(int membank, byte[] AccessPwd, int startAddr, int len, int privilege, byte[] wData);

    public native int writeMonzaQtTagSync(int membank, byte[] AccessPwd, int startAddr, int len, int privilege, byte[] wData, int antenna, RW_Params readWriteData);

    /**
     * Each constant carries an explicit int code that getValue returns; here the codes 0 to 3
     * happen to match declaration order.
     */
    public enum RFID_18K6C_COUNTRY_REGION {
        China840_845(0),
        China920_925(1),
        Open_Area902_928(2),
        user_Area(3);
        /**
         * Assigned only in the constructor and never changed afterward, so each constant's code is
         * fixed for the life of the program even though the field is not final.
         */
        private int result;

        //构造方法
        RFID_18K6C_COUNTRY_REGION(int result) {
            this.result = result;
        }

        //通过调用方法获得枚举类型的int值（这里方法名命名为getValue）
        public int getValue() {
            return result;
        }
    }

    /**
     * The codes here do not follow declaration order: China840_845 is declared first, so ordinal()
     * gives 0, but getValue() gives 4; always use getValue() when an int code is needed.
     */
    public enum RFID_18K6C_COUNTRY_REGION_QILIAN {
        China840_845(4),
        China920_925(1),
        US902_928(2),
        Europe865_867(3),
        /**
         * Codes 0 and 5 are absent, so the set of values has gaps; looping or indexing over the
         * range 0 to 4 would miss Korea917_923 and reach a code that has no constant.
         */
        Korea917_923(6);
        private int result;

        //构造方法
        RFID_18K6C_COUNTRY_REGION_QILIAN(int result) {
            this.result = result;
        }

        //通过调用方法获得枚举类型的int值（这里方法名命名为getValue）
        public int getValue() {
            return result;
        }
    }


    /**
     * Codes 0 to 4 match declaration order, so ordinal() and getValue() agree only while that
     * order is kept; reordering the constants would split them apart.
     */
    public enum RFID_18K6C_TAG_PWD_PERM {
        ACCESSIBLE(0),
        ALWAYS_ACCESSIBLE(1),
        SECURED_ACCESSIBLE(2),
        ALWAYS_NOT_ACCESSIBLE(3),
        NO_CHANGE(4);
        private int result;

        //构造方法
        RFID_18K6C_TAG_PWD_PERM(int result) {
            this.result = result;
        }

        //通过调用方法获得枚举类型的int值（这里方法名命名为getValue）
        public int getValue() {
            return result;
        }
    }

    /**
     * Mirrors RFID_18K6C_TAG_PWD_PERM code for code, with NO_CHANGE as 4 in both, so the two
     * enums' getValue results overlap; a value from one cannot show which enum it came from.
     */
    public enum RFID_18K6C_TAG_MEM_PERM {
        WRITEABLE(0),
        ALWAYS_WRITEABLE(1),
        SECURED_WRITEABLE(2),
        ALWAYS_NOT_WRITEABLE(3),
        NO_CHANGE(4);
        private int result;

        //构造方法
        RFID_18K6C_TAG_MEM_PERM(int result) {
            this.result = result;
        }

        //通过调用方法获得枚举类型的int值（这里方法名命名为getValue）
        public int getValue() {
            return result;
        }
    }

}
