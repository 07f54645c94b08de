import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class SaveData {
    /** Record 1 of the store holds the save's version, records 2 to 4 the best scores of the three levels. */
    private Vector values = new Vector();
    private Vector pending = new Vector();

    SaveData() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("WonderPuzzle", true);
            for(int i = 1; i <= recordStore.getNumRecords(); ++i) {
                this.values.addElement(new String(recordStore.getRecord(i)));
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    /** 0 while nothing is saved. */
    final int version() {
        return this.value(0);
    }

    /** The fewest moves of level 0..2, 0 = none. */
    final int getBestScore(int level) {
        return this.value(level + 1);
    }

    /** Queues the next value of the save: the version first, then the best scores in level order. */
    final void store(String value) {
        this.pending.addElement(value);
    }

    /** Writes the queued values over the records from the first one on. */
    final void commit() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("WonderPuzzle", true);
            for(int i = 0; i < this.pending.size(); ++i) {
                String value = (String)this.pending.elementAt(i);
                byte[] data = value.getBytes();
                if (i < this.values.size()) {
                    recordStore.setRecord(i + 1, data, 0, data.length);
                    this.values.setElementAt(value, i);
                } else {
                    recordStore.addRecord(data, 0, data.length);
                    this.values.addElement(value);
                }
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        }
        this.pending.removeAllElements();
    }

    private int value(int i) {
        return i < this.values.size() ? Integer.parseInt((String)this.values.elementAt(i)) : 0;
    }
}
