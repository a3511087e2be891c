import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.StreamConnection;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

 // This class manages the storage of a single high score.


 public class HighScore {

    private Calendar calendar;
    private Date savedDate;
    private long savedAt;

    /**
     * The best score and the time it was set. Month is 1 to 12 and hour is 0 to 23.
     */
    public int bestScore;
    /**
     * Zero means no record has been stored yet, because record store ids start at 1.
     */
    public int recordId;
    public int month;
    public int day;
    public int year;
    public int hour;
    public int minute;
    public int spare;


    private RecordStore store = null;
    /**
     * Six 4-byte big-endian ints: score, hour, minute, month, day and year, at offsets 0, 4, 8,
     * 12, 16 and 20.
     */
    private static final int RECORD_SIZE = 24;

    // Never opened
    private StreamConnection connection = null;

    private byte record[];    // Save buffer
    public boolean saveFailed;

    /**
     * Before any saved record is loaded, the date fields hold the launch time; with no saved
     * record they stay that way and the score stays 0.
     */
    public HighScore(Trivia owner) {

        saveFailed = false;
        record = new byte[RECORD_SIZE];
        recordId = 0;

        // Remember when the midlet was started
        calendar = Calendar.getInstance();
        savedDate = calendar.getTime();
        savedAt = savedDate.getTime();
        month = calendar.get(Calendar.MONTH)+1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        year = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Initialize the saved high score by reading it in from the record store
        openStore();

    }

    // Private method that loads the high-score record from disk
    private boolean openStore() {
        
        try {  // Open or create the store
            // Passing true creates the store if it is missing. If it cannot be opened, store stays
            // null and recordScore's write throws, which sets saveFailed.
            store = RecordStore.openRecordStore("ws", true);
        } catch (RecordStoreException rse) {}

        // Make sure the record store opened
        if (store == null) {
            return false;
        }


        try {
            // Only the first record found is used. A record of any other size is ignored, and the
            // next save adds a new one.
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            int newId;

            // If there aren't any records, then we can skip straight to initialization
            if (!re.hasNextElement()){
                newId = 0;
            }
            else {
                newId = re.nextRecordId();

                // Check to see if the record is the right length
                if (store.getRecordSize(newId) != RECORD_SIZE) {
                    newId = 0;
                }

                // Check the number of bytes read and see whether this was
                // indeed a good high score record.
                else if (store.getRecord(newId, record, 0) != RECORD_SIZE) {
                    newId = 0;
                }
            }
            re.destroy();

            // Found a good record, so pull the valid saved high score data from
            // it and return
            if (newId != 0) {

                recordId = newId;
                bestScore = readInt(record, 0);
                hour    = readInt(record, 4);
                minute    = readInt(record, 8);
                month   = readInt(record,12);
                day     = readInt(record,16);
                year    = readInt(record,20);                

                return true;
            }
            
            // No valid record: initialize the record buffer here
            else {
                // The buffer is filled with the defaults so it matches the fields, but nothing is
                // written to the store until recordScore runs.
                savedDate = calendar.getTime();
                savedAt = savedDate.getTime();

                writeInt(record, 0, bestScore);
                writeInt(record, 4, hour);
                writeInt(record, 8, minute);
                writeInt(record,12, month);
                writeInt(record,16, day);
                writeInt(record,20, year);                

                return true;

            }
        } catch (RecordStoreException rsex) {
            return false;
        }

    }

    // This method captures a new high score.  Returns true if the record was written to the store.
    public boolean recordScore(int score) {


        if(saveFailed){  // We got a memory error earlier
            return false;
        }

        // Replace the old score with the new one if it's higher, stamping the current time.
        if(score > bestScore){
            bestScore = score;

            savedAt = System.currentTimeMillis();
            savedDate.setTime(savedAt);
            calendar.setTime(savedDate);

            month = calendar.get(Calendar.MONTH)+1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            year = calendar.get(Calendar.YEAR);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);

        }

        // The record is rewritten even when the score is not higher, so the first completed game
        // always creates the record.
        writeInt(record, 0, bestScore);
        writeInt(record, 4, hour);
        writeInt(record, 8, minute);        
        writeInt(record,12, month);
        writeInt(record,16, day);
        writeInt(record,20, year);

        try {

            // Rewrite (or write on the first time) to the store
            if (recordId == 0) {
                // addRecord returns the new id, so later saves overwrite this same record instead
                // of adding more.
                recordId = store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(recordId, record, 0, record.length);
            }

            return true;

        } catch(Exception e){

            saveFailed = true;
            
            return false;
        }

    }


    // Decoding / Encoding Utilities:

    // Reads a signed integer from the specified data buffer start offset
    private int readInt(byte[] buffer, int offset) {

        return ((buffer[offset+0] & 0xff) << 24
                | (buffer[offset + 1] & 0xff) << 16
                | (buffer[offset + 2] & 0xff) << 8
                | buffer[offset + 3] & 0xff);
    }

    // Writes a signed integer to the specified data buffer start offset
    private void writeInt(byte[] buffer, int offset, int data) {
        buffer[offset+0] = (byte) ((data >> 24) & 0xff);
        buffer[offset+1] = (byte) ((data >> 16) & 0xff);
        buffer[offset+2] = (byte) ((data >>  8) & 0xff);
        buffer[offset+3] = (byte) ((data  ) & 0xff);
    }


}
