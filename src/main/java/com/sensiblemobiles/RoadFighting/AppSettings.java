package com.sensiblemobiles.RoadFighting;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The game's settings, kept as "key=value" records in the record store "settings".
 */
public final class AppSettings {

    public static final String STORE = "settings";

    /**
     * Keeps the value under the key, in place of an earlier one. Fails silently.
     */
    public static void put(String key, String value) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, true);
            byte[] record = (key + "=" + value).getBytes("UTF-8");
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                if (new String(store.getRecord(id), "UTF-8").startsWith(key + "=")) {
                    store.setRecord(id, record, 0, record.length);
                    return;
                }
            }
            store.addRecord(record, 0, record.length);
        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
