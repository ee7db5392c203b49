package b.b.b.h;

/**
 * Stand-in for the keep-synced task (see g): marks or unmarks the query's path as kept synced.
 */
public class m implements Runnable {

    public final n query;
    public final boolean keepSynced;

    public m(n query, boolean keepSynced) {
        this.query = query;
        this.keepSynced = keepSynced;
    }

    @Override
    public void run() {
        if (keepSynced) {
            query.a.synced.add(query.b_4.toString());
        } else {
            query.a.synced.remove(query.b_4.toString());
        }
    }
}
