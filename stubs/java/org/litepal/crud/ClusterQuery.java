// Stand-in for LitePal's ClusterQuery (org.litepal.crud), which no registry serves: only the members this
// app calls (where(...).findLast(Class)). The query really runs against LitePal's SQLite store (DataSupport).
package org.litepal.crud;

public class ClusterQuery {

    final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The last stored record (highest id) of that model matching the conditions, or null. */
    public <T> T findLast(Class<T> modelClass) {
        return DataSupport.findLastWhere(modelClass, conditions);
    }
}
