/*
 * Maps one row of the categories table through ORMLite, with a database-generated id, a unique
 * title, an enabled flag stored as an integer and a count of opens. The CHECK clauses in the
 * column definitions hold the flag to 0 or 1 and keep the count from going below zero.
 */
package ninja.ugly.gizmagreader.model.domain.feed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "categories")
public class Category {

    @DatabaseField(columnName = "id", generatedId = true)
    private long mId;
    @DatabaseField(columnName = "title", unique = true)
    private String mTitle;
    /**
     * Kept as an int so the column's CHECK clause can hold it to 0 or 1. Both constructors and
     * setEnabled write only those two values, and isEnabled treats only 1 as true.
     */
    @DatabaseField(columnName = "enabled",
            columnDefinition = "INTEGER NOT NULL DEFAULT 1 CONSTRAINT enabled_is_boolean CHECK (enabled BETWEEN 0 AND 1)")
    private int mEnabled;
    @DatabaseField(columnName = "open_count",
            columnDefinition = "INTEGER NOT NULL DEFAULT 0 CONSTRAINT open_count_is_not_negative CHECK (open_count >= 0)")
    private int mOpenCount;

    /**
     * This no-argument constructor, which ORMLite needs when it builds rows, gives a null title,
     * enabled, and zero opens.
     */
    public Category() {
        this(null);
    }

    public Category(String title) {
        this(title, true, 0);
    }

    public Category(String title, boolean enabled, int openCount) {
        mTitle = title;
        mEnabled = enabled ? 1 : 0;
        mOpenCount = openCount;
    }

    public String title() {
        return mTitle;
    }

    public void setId(long id) {
        mId = id;
    }

    public long id() {
        return mId;
    }

    public boolean isEnabled() {
        return mEnabled == 1;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled ? 1 : 0;
    }

    /**
     * Increments the count on this same instance and returns it rather than a copy, so calls can
     * be chained.
     */
    public Category withOneMoreOpen() {
        mOpenCount++;
        return this;
    }
}
