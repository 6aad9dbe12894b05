// Stand-in for the phone's call log (authority call_log); see SQLiteStore.
package device;

/** The calls table, with the "sim_id" column that dual-SIM phones add. */
public class CallLogProvider extends SQLiteStore {
    @Override
    String[] schema() {
        return new String[] {
            "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                + " type INTEGER, date INTEGER, duration INTEGER, sim_id INTEGER)",
        };
    }
}
