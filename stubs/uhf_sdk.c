/* Stand-in for the UHF reader module and its native SDK (uhf_sdk), which this project doesn't hold:
 * one simulated module with one simulated Gen2 tag in its field. */
#include <jni.h>
#include <fcntl.h>
#include <stdarg.h>
#include <string.h>
#include <unistd.h>

#define S "com/daltavel/structures/"
#define N(t, n, ...) JNIEXPORT t JNICALL Java_com_daltavel_linkage_Linkage_##n(JNIEnv *e, jobject o, ##__VA_ARGS__)
#define KEEP(set, get, r, f) \
    N(jint, set, jobject x) { return rec(e, x, f, &r, 0); } \
    N(jint, get, jobject x) { return rec(e, x, f, &r, 1); }
#define VAL(set, get, x) \
    N(jint, set, jint v) { return reg(e, &x, 1, 0, 0, v); } \
    N(jint, get, jobject v) { return reg(e, &x, 1, 0, v, 0); }

typedef struct { jint v[7], n; unsigned char m[64]; } Rec;

/* Reserved, EPC, TID and USER banks of 32 words each. */
static unsigned char mem[4][64] = {{0}, {0, 0, 0x30, 0, 0xE2, 0, 0x00, 0x17, 0x22, 0x0A, 0x01, 0x23, 0x45, 0x67, 0x89, 0xAB},
    {0xE2, 0x80, 0x11, 0x05, 0x20, 0x00, 0x12, 0x34, 0x56, 0x78, 0x9A, 0xBC}};
static Rec invp, post, sel, grp, low, dyq, fxq, flt, prot, query, port, qt;
static jint ser = -1, psam = -1, slot, killed, fset, running, reports, armed, power, region, freq, profile;
static jint count = 1, state[4] = {1}, level[4], oem[256], mac[256];

static jfieldID fid(JNIEnv *e, jobject x, const char *f, const char *t) {
    return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, x), f, t);
}

static jint gi(JNIEnv *e, jobject x, const char *f) { return (*e)->GetIntField(e, x, fid(e, x, f, "I")); }

static void si(JNIEnv *e, jobject x, const char *f, jint v) { (*e)->SetIntField(e, x, fid(e, x, f, "I"), v); }

static void sb(JNIEnv *e, jobject x, const char *f, jbyteArray a) { (*e)->SetObjectField(e, x, fid(e, x, f, "[B"), a); }

static jint len(JNIEnv *e, jarray a) { return a ? (*e)->GetArrayLength(e, a) : 0; }

static jint bytes(JNIEnv *e, jbyteArray a, void *b, jint max) {
    jint n = len(e, a) < max ? len(e, a) : max;
    if (n > 0) (*e)->GetByteArrayRegion(e, a, 0, n, b);
    return n;
}

static jbyteArray arr(JNIEnv *e, const void *b, jint n) {
    jbyteArray a = (*e)->NewByteArray(e, n);
    (*e)->SetByteArrayRegion(e, a, 0, n, b);
    return a;
}

static jobject obj(JNIEnv *e, const char *c) { return (*e)->AllocObject(e, (*e)->FindClass(e, c)); }

static void cb(JNIEnv *e, jobject o, const char *m, const char *s, ...) {
    va_list a;
    va_start(a, s);
    (*e)->CallVoidMethodV(e, o, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), m, s), a);
    va_end(a);
}

/* Copies the fields named in f (a space-separated list; "mask" is the byte[] one) into r, or back out of it. */
static jint rec(JNIEnv *e, jobject x, const char *f, Rec *r, int get) {
    char b[64], *t = strcpy(b, f);
    for (int i = 0; (t = strtok(t, " ")); t = 0, i++)
        if (!strcmp(t, "mask")) {
            if (get) sb(e, x, t, arr(e, r->m, r->n));
            else r->n = bytes(e, (*e)->GetObjectField(e, x, fid(e, x, t, "[B")), r->m, 64);
        } else if (get) si(e, x, t, r->v[i]);
        else r->v[i] = gi(e, x, t);
    return 0;
}

static jint reg(JNIEnv *e, jint *t, jint n, jint a, jobject v, jint d) {
    if (a < 0 || a >= n) return -1;
    if (v) si(e, v, "value", t[a]);
    else t[a] = d;
    return 0;
}

static int opn(JNIEnv *e, jstring p) {
    const char *s = (*e)->GetStringUTFChars(e, p, 0);
    int fd = open(s, O_RDWR | O_NOCTTY);
    (*e)->ReleaseStringUTFChars(e, p, s);
    return fd;
}

static jint cls(int *fd) {
    jint r = *fd < 0 ? -1 : close(*fd);
    *fd = -1;
    return r;
}

/* Checks the tag and the password, then writes w or reads into *r. */
static jint acc(JNIEnv *e, jint b, jint a, jint n, jbyteArray pw, jbyteArray w, jbyteArray *r) {
    unsigned char p[4] = {0};
    bytes(e, pw, p, 4);
    if (killed || b < 0 || b > 3 || a < 0 || n < 0 || a + n > 32) return -1;
    if (memcmp(mem[0] + 4, "\0\0\0\0", 4) && memcmp(mem[0] + 4, p, 4)) return -1;
    if (w) bytes(e, w, mem[b] + a * 2, n * 2);
    if (r) *r = arr(e, mem[b] + a * 2, n * 2);
    return 0;
}

/* Puts the result into p, or into a new RW_Params handed to RW_CallBack when p is null. */
static jint done(JNIEnv *e, jobject o, jobject p, jint r, jbyteArray d) {
    jobject q = p ? p : obj(e, S "RW_Params");
    si(e, q, "status", r);
    if (d) sb(e, q, "data", d);
    if (!p) cb(e, o, "RW_CallBack", "(L" S "RW_Params;)V", q);
    return r;
}

static jint io(JNIEnv *e, jobject o, jobject p, jint b, jint a, jint n, jbyteArray pw, jbyteArray w) {
    jbyteArray d = 0;
    jint r = acc(e, b, a, n, pw, w, w ? 0 : &d);
    return done(e, o, p, r, d);
}

static jint kill(JNIEnv *e, jbyteArray ap, jbyteArray kp) {
    unsigned char k[4] = {0};
    bytes(e, kp, k, 4);
    if (acc(e, 0, 0, 0, ap, 0, 0) || !memcmp(k, "\0\0\0\0", 4) || memcmp(k, mem[0], 4)) return -1;
    killed = 1;
    return 0;
}

static jint tag(JNIEnv *e, jobject d, jint ant, jint pw) {
    jint b = flt.v[0], a = flt.v[1] * 2;
    if (killed || (fset && (b < 0 || b > 3 || a < 0 || a + flt.n > 64 || memcmp(mem[b] + a, flt.m, flt.n)))) return -1;
    sb(e, d, "epc", arr(e, mem[1] + 4, 12));
    si(e, d, "antenna", ant);
    si(e, d, "rssi", pw - 90);
    return 0;
}

static jint on(jint *a) {
    jint n = 0;
    for (jint i = 0; i < 4; i++) if (state[i]) a[n++] = i;
    return n;
}

static jbyteArray str(JNIEnv *e, jobject v, const char *s) {
    si(e, v, "value", 0);
    return arr(e, s, strlen(s));
}

N(jint, initRFID) { return 0; }
N(void, deinitRFID) {}
N(void, setRFModuleType, jint m) {}
N(void, setRFConnectMode, jint m) {}
N(jint, powerOnRFModule) { return 0; }
N(jint, powerOffRFModule) { return 0; }
N(jint, saveR2000Setting) { return 0; }
N(jint, setResponseDataMode, jint m) { return 0; }
N(jint, enableEngTest, jint v) { return 0; }
N(jint, boardReboot) { return 0; }
N(jint, krSm7End) { return 0; }
N(jint, authenticationSM7) { return 0; }

N(jint, open_1serial, jstring p) { return (ser = opn(e, p)) < 0 ? -1 : 0; }
N(jint, close_1serial) { return cls(&ser); }

KEEP(Radio_1SetInventoryParams, Radio_1GetInventoryParams, invp, "Session Target Q")
KEEP(Radio_1SetPostMatchCriteria, Radio_1GetPostMatchCriteria, post, "memBank wordAddr action mask")
KEEP(set18K6CSelectCriteria, get18K6CSelectCriteria, sel, "memBank wordAddr action mask")
KEEP(Radio_1SetQueryTagGroup, Radio_1GetQueryTagGroup, grp, "Sel Session Target")
KEEP(setLowpowerScheduler, getLowpowerScheduler, low, "mode idleTime sleepTime")
KEEP(Radio_1SetSingulationAlgorithmDyParameters, Radio_1GetSingulationAlgorithmDyParameters, dyq, "startQ minQ maxQ")
KEEP(Radio_1SetSingulationAlgorithmFixedParameters, Radio_1GetSingulationAlgorithmFixedParameters, fxq, "Q")
VAL(Radio_1SetAntennaPower, Radio_1GetAntennaPower, power)
VAL(Radio_1MacSetRegion, Radio_1MacGetRegion, region)
VAL(Radio_1SetSingleFrequency, Radio_1GetSingleFrequency, freq)
VAL(Radio_1SetCurrentLinkProfile, Radio_1GetCurrentLinkProfile, profile)

N(jint, setInventoryFilter, jobject x) { fset = 1; return rec(e, x, "memBank wordAddr mask", &flt, 0); }
N(jint, getInventoryFilter, jobject x) { return fset ? rec(e, x, "memBank wordAddr mask", &flt, 1) : -1; }
N(void, resetInventoryFilter) { fset = 0; }

N(jint, startInventory, jint ant, jint pw) {
    jobject f = obj(e, S "Frequency_Info"), d = obj(e, S "InventoryData");
    running = 1;
    reports = 0;
    si(e, f, "frequency", freq);
    cb(e, o, "FrequencyCallBack", "(L" S "Frequency_Info;)V", f);
    if (!tag(e, d, ant, pw)) {
        reports++;
        cb(e, o, "inventoryCallBack", "(L" S "InventoryData;)V", d);
    }
    return 0;
}

N(jint, getInventoryStatus) { return running; }

N(jint, stopInventory) {
    running = 0;
    cb(e, o, "InventoryStop_CallBack", "(I)V", reports);
    return 0;
}

N(jint, inventoryOnceSync, jint ant, jint pw, jobject d) { return tag(e, d, ant, pw); }
N(jint, krSm7Inventory, jobject d) { return tag(e, d, 0, power); }

N(jint, Radio_1readTagSync, jint b, jint a, jint n, jbyteArray pw, jint ant, jobject p) { return io(e, o, p, b, a, n, pw, 0); }
N(jint, Radio_1ReadTag, jint b, jint a, jint n, jbyteArray pw) { return io(e, o, 0, b, a, n, pw, 0); }
N(jint, Radio_1WriteTagSync, jint b, jint a, jint n, jbyteArray pw, jbyteArray w, jint ant, jobject p) { return io(e, o, p, b, a, n, pw, w); }
N(jint, Radio_1WriteTag, jint b, jint a, jint n, jbyteArray pw, jbyteArray w) { return io(e, o, 0, b, a, n, pw, w); }
N(jint, Radio_1BlockWriteTag, jint b, jint a, jint n, jbyteArray pw, jbyteArray w) { return acc(e, b, a, n, pw, w, 0); }
N(jint, Radio_1lockTagSync, jbyteArray pw, jint m, jint act, jint b, jint t, jint ant, jint fv, jobject p) { return done(e, o, p, acc(e, 0, 0, 0, pw, 0, 0), 0); }
N(jint, Radio_1LockTag, jbyteArray pw, jint m, jint act, jint b, jint t, jint fv) { return done(e, o, 0, acc(e, 0, 0, 0, pw, 0, 0), 0); }
N(jint, Radio_1KillTagSync, jbyteArray ap, jbyteArray kp, jint ant, jobject p) { return done(e, o, p, kill(e, ap, kp), 0); }
N(jint, Radio_1KillTag, jbyteArray kp, jbyteArray ap) { return done(e, o, 0, kill(e, ap, kp), 0); }

N(jint, krSm7Read, jint b, jint a, jint n, jbyteArray pw, jobject k) {
    jbyteArray d = 0;
    jint r = acc(e, b, a, n, pw, 0, &d);
    sb(e, k, "data", d);
    return r;
}

N(jint, krSm7Write, jint b, jint a, jint n, jbyteArray pw, jbyteArray w) { return acc(e, b, a, n, pw, w, 0); }
N(jint, krSm7Blockwrite, jint b, jint a, jint n, jbyteArray pw, jbyteArray w) { return acc(e, b, a, n, pw, w, 0); }
N(jint, readSM7Tag, jint b, jint a, jint n) { return io(e, o, 0, b, a, n, 0, 0); }
N(jint, writeSM7Tag, jint b, jint a, jint n, jbyteArray w) { return io(e, o, 0, b, a, n, 0, w); }
N(jint, macWriteSM7Register, jint a, jint d) { return reg(e, mac, 256, a, 0, d); }
N(jint, macReadSM7Register, jint a, jobject v) { return reg(e, mac, 256, a, v, 0); }
N(jint, readMac, jint a, jobject v) { return reg(e, mac, 256, a, v, 0); }
N(jint, writeOEM, jint a, jint d) { return reg(e, oem, 256, a, 0, d); }
N(jint, readOEM, jint a, jobject v) { return reg(e, oem, 256, a, v, 0); }

N(jint, macGetSM7Packet, jint au, jint dc, jobject p) {
    unsigned char b[2] = {au, dc};
    sb(e, p, "data", arr(e, b, 2));
    return 0;
}

N(jint, setMonzaQtTagMode, jint pr, jint rf, jbyteArray pw) {
    qt.v[0] = pr;
    qt.v[1] = rf;
    qt.n = bytes(e, pw, qt.m, 4);
    return 0;
}

N(jint, readMonzaQtTag, jint b, jbyteArray pw, jint a, jint n, jint ant) { return io(e, o, 0, b, a, n, pw, 0); }
N(jint, readMonzaQtTagSync, jint b, jbyteArray pw, jint a, jint n, jint ant, jint pr, jobject p) { return io(e, o, p, b, a, n, pw, 0); }
N(jint, writeMonzaQtTag, jint b, jbyteArray pw, jint a, jint n, jint pr, jbyteArray w) { return io(e, o, 0, b, a, n, pw, w); }
N(jint, writeMonzaQtTagSync, jint b, jbyteArray pw, jint a, jint n, jint pr, jbyteArray w, jint ant, jobject p) { return io(e, o, p, b, a, n, pw, w); }

N(jint, SetProtschTxtime, jint m, jint t) {
    prot.v[0] = m;
    prot.v[1] = t;
    return 0;
}

N(jint, getProtschTxtime, jobject x) { return rec(e, x, "mode time", &prot, 1); }

N(jint, set_1Query, jint dr, jint m, jint tr, jint s, jint ss, jint t, jint q) {
    jint v[7] = {dr, m, tr, s, ss, t, q};
    memcpy(query.v, v, sizeof v);
    return 0;
}

N(jint, get_1Query, jobject x) { return rec(e, x, "DR M TRext Sel Session Target Q", &query, 1); }

N(jint, setAntennaPort, jint c, jint rp, jint wp, jint ri, jint wi) {
    jint v[4] = {rp, wp, ri, wi};
    count = c;
    memcpy(port.v, v, sizeof v);
    return 0;
}

N(jint, getAntennaPort, jint ant, jobject x) {
    return ant < 0 || ant > 3 ? -1 : rec(e, x, "readPower writePower readInterval writeInterval", &port, 1);
}

N(jint, setPowerLevel, jint ant, jint l) { return reg(e, level, 4, ant, 0, l); }
N(jint, getPowerLevel, jint ant, jobject v) { return reg(e, level, 4, ant, v, 0); }
N(jint, setAntennaPortState, jint ant, jint s) { return reg(e, state, 4, ant, 0, s); }
N(jint, getAntennaPortState, jint ant, jobject v) { return reg(e, state, 4, ant, v, 0); }
N(jint, getAntennaPortNum, jobject v) { return reg(e, &count, 1, 0, v, 0); }

N(jdouble, getAntennaSWR, jint p, jobject v) {
    jint ok = p >= 0 && p < 4;
    si(e, v, "value", ok - 1);
    return ok ? state[p] != 0 : -1;
}

N(jintArray, getCurrentAntArray) {
    jint a[4], n = on(a);
    jintArray r = (*e)->NewIntArray(e, n);
    (*e)->SetIntArrayRegion(e, r, 0, n, a);
    return r;
}

N(jint, getCurrentAntNum) {
    jint a[4];
    return on(a);
}

N(jbyteArray, getSerialNumber, jobject v) { return str(e, v, "SIM-UHF-0001"); }
N(jbyteArray, getVersion, jobject v) { return str(e, v, "SIM-1.0"); }
N(jbyteArray, getBoardSerialNumber, jobject v) { return str(e, v, "SIM-BOARD-0001"); }
N(jbyteArray, getBoardSoftVersion, jobject v) { return str(e, v, "SIM-BOARD-1.0"); }

N(jint, getBatteryInfo, jobject x) {
    si(e, x, "level", 100);
    return 0;
}

N(jint, prepareModuleUpdate, jobject x) {
    si(e, x, "flag", 1);
    armed = 1;
    return 0;
}

N(jint, updateModuleFirmware, jbyteArray d, jint n) {
    if (!armed || n != len(e, d)) return -1;
    armed = 0;
    return 0;
}

N(jint, boardFirmwareUpdate, jint t, jint c, jint sz, jbyteArray d) { return len(e, d) == sz ? 0 : -1; }

N(void, pushRemoteRFIDData, jbyteArray d) {
    cb(e, o, "Bluetooth_CallBack", "([B)V", d);
    cb(e, o, "Remote_CallBack", "(I)V", len(e, d));
}

N(jint, selectPSAMDev, jint s) {
    slot = s;
    return 0;
}

N(jint, initPSAMDev, jstring dev, jint baud, jobject x) {
    if ((psam = opn(e, dev)) < 0) return -1;
    sb(e, x, "atr", arr(e, "\x3B\x02\x14\x50", 4));
    return 0;
}

N(jint, deinitPsamDev) { return cls(&psam); }

N(jint, APDUInterface, jint cla, jint ins, jint p1, jint p2, jint lc, jint le, jbyteArray d, jobject x) {
    unsigned char b[258];
    jint n = bytes(e, d, b, 256);
    if (psam < 0) return -1;
    if (lc != len(e, d)) n = 0, b[0] = 0x67, b[1] = 0;
    else b[n] = 0x90, b[n + 1] = 0;
    sb(e, x, "data", arr(e, b, n + 2));
    return 0;
}
