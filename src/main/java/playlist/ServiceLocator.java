/*
 * Static helpers for the queue package: a guard that turns null text into empty text, and a
 * one-time filler for each column-index class's column list.
 */
package playlist;

import com.zennolor.avc.diga.musicstreaming.queue.DatabaseBuilderBase;
import com.zennolor.avc.diga.musicstreaming.queue.DatabaseIndexData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Helpers of the column-index classes in the queue package, which list their table columns as
 * static DatabaseIndexData constants.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    /**
     * Null becomes "", so a bound text column never holds SQL NULL.
     */
    public static String toNonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Fills the INDEX_LIST of a column-index class with its columns: the shared ID first, then the
     * class's own DatabaseIndexData constants in declaration order. That order is the column order
     * of the table and of its insert statement.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void initIndexList(Class<? extends DatabaseBuilderBase> indexClass) {
        // Because the method is static synchronized, only one caller at a time can check and fill
        // a list, and the isEmpty check turns every later call into a no-op.
        try {
            List<DatabaseIndexData> list = (List<DatabaseIndexData>) indexClass.getDeclaredField("INDEX_LIST").get(null);
            if (!list.isEmpty()) {
                return;
            }
            list.add(DatabaseBuilderBase.ID);
            // getDeclaredFields returns only fields the class itself declares, so the inherited ID
            // is not added a second time, and INDEX_LIST, being a List, fails the type test.
            for (Field field : indexClass.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == DatabaseIndexData.class) {
                    list.add((DatabaseIndexData) field.get(null));
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
