package ai.cyrifen.sdk.core;

import io.realm.RealmObject;
import io.realm.h0;

/**
 * Realm model holding a single rowId, which a(long) sets and a() reads.
 */
public class RowIdObject extends RealmObject implements h0 {

    protected long rowId;

    public RowIdObject() {
    }

    /**
     * Starts with rowId set to 0.
     */
    protected static RowIdObject createDefault() {
        RowIdObject object = new RowIdObject();
        object.a(0);
        return object;
    }

    @Override
    public long a() {
        return rowId;
    }

    @Override
    public void a(long rowId) {
        this.rowId = rowId;
    }
}
