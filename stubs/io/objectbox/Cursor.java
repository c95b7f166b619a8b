// Stand-in for io.objectbox.Cursor of objectbox-java 4.0.3, the base of the generated XxxCursor
// classes. Box.put runs the generated put, whose collect calls would hand the values to the native
// store; here Box keeps a copy of the object itself, and the cursor handle carries the id Box chose
// for this put, which the completing collect call returns so the generated code writes it back.
package io.objectbox;

public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final long cursor;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        // The transaction, entity info and store are dropped; only the handle is kept.
        this.cursor = cursor;
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return cursor;
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return cursor;
    }

    protected static long collect002033(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idFloat1, float valueFloat1, int idFloat2, float valueFloat2,
                                        int idFloat3, float valueFloat3, int idDouble1, double valueDouble1,
                                        int idDouble2, double valueDouble2, int idDouble3, double valueDouble3) {
        return cursor;
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return cursor;
    }
}
