// Stand-in for the Newland mtype SDK (vendor library, not to be had here): the reader's record files, kept
// in memory: named files of numbered records (numbered from 1).
package com.newland.mtype.module.common.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Storage {

    private final Map<String, List<byte[]>> files = new HashMap<>();

    public synchronized void initializeRecord(String name, int maxRecords, int a, int b, int c, int d) {
        files.put(name, new ArrayList<byte[]>());
    }

    public synchronized void addRecord(String name, byte[] data) {
        files.get(name).add(data);
    }

    public synchronized void updateRecord(String name, int recordNo, String a, String b, byte[] data) {
        files.get(name).set(recordNo - 1, data);
    }

    public synchronized byte[] fetchRecord(String name, int recordNo, String a, String b) {
        return files.get(name).get(recordNo - 1);
    }
}
