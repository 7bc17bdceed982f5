/*
 * Keeps a small byte counter in a named record store so it survives restarts. load reads the first
 * record back. reset and increment rewrite the store as a single one-byte record. isComplete and
 * increment report whether the count has reached the limit given to the constructor. The
 * constructor starts at zero without reading the store, so load must run first to pick up a saved
 * value.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PersistentCounter {

	private String	storeName;
	byte	value;
	byte	limit;

	public PersistentCounter(String str, byte b) {
		this.limit = b;
		this.value = 0;
		storeName = str;
	}

	public final void reset() {
		value = 0;
		RecordStore recordstore;
		try {
			// Deleting first means the new store's only record gets id 1, the id load reads. A
			// missing store throws here and is ignored.
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreException ex1) {
		}

		try {
			recordstore = RecordStore.openRecordStore(storeName, true);
			byte out[];
			(out = new byte[1])[0] = value;
			recordstore.addRecord(out, 0, out.length);
			recordstore.closeRecordStore();
		} catch (RecordStoreException ex2) {
		}
	}

	public final boolean increment() {
		// A byte goes from 127 to -128.
		value++;
		RecordStore recordstore;
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreException ex1) {
		}

		try {
			recordstore = RecordStore.openRecordStore(storeName, true);
			byte[] outb;
			outb = new byte[1];
			outb[0] = value;
			recordstore.addRecord(outb, 0, outb.length);
			recordstore.closeRecordStore();
		} catch (RecordStoreException ex2) {
		}
		if(value >= limit){
			return true;
		}else{
			return false;
		}
	}
	
	public final boolean isComplete(){
		if(value>=limit)
			return true;
		else
			return false;
	}

	public final void load() {
		try {
			RecordStore recordstore = RecordStore
			        .openRecordStore(storeName, false);
			value = recordstore.getRecord(1)[0];
			recordstore.closeRecordStore();
		} catch (RecordStoreException recordstoreexception) {
			// Any store error, including a store that was never written, sets the count to zero.
			value = 0;
			return;
		}
	}
}
