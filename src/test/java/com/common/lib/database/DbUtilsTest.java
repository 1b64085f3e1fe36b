/*
 * Checks DbUtils against a table described by the annotated CourseRow class. Each test opens
 * "DB.db" at version 1 with transactions allowed and closes it afterwards. The single test walks
 * through table creation on first save, generated ids, filtered and ordered queries, null
 * matching, replacing a row by id, updating named columns, deleting by condition and by entity,
 * and counting.
 */
package com.common.lib.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.lib.database.annotation.Table;
import com.common.lib.database.sqlite.Selector;
import com.common.lib.database.sqlite.WhereBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication is in the build
public class DbUtilsTest {

    /** The shape of the app's tables: an id, a key, JSON content, a type and a time. */
    @Table(name = "offline_course")
    public static class CourseRow {
        /**
         * The id is private, yet it is filled in when rows are saved, as the check that a.id is
         * greater than 0 shows.
         */
        private int id;
        public String seq_id;
        public String content;
        public String type;
        public long timestamp;

        CourseRow() {
        }

        CourseRow(String seqId, String type, long timestamp) {
            this.seq_id = seqId;
            // Content is JSON text built from the key, for example {"title":"a's course"} for "a".
            this.content = "{\"title\":\"" + seqId + "'s course\"}";
            this.type = type;
            this.timestamp = timestamp;
        }
    }

    private DbUtils db;

    @Before
    public void open() {
        db = DbUtils.create(RuntimeEnvironment.getApplication(), "DB.db", 1, null);
        db.configAllowTransaction(true);
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void savesFindsUpdatesAndDeletesRowsOfAnAnnotatedTable() throws Exception {
        // The table does not exist before the first save, and findFirst on it returns null rather
        // than throwing.
        assertFalse(db.tableIsExist(CourseRow.class));
        assertNull(db.findFirst(Selector.from(CourseRow.class).where("seq_id", "=", "a")));

        CourseRow a = new CourseRow("a", "video", 1);
        // Rows a, b and c get timestamps 1, 3 and 2, and c has a null type.
        db.saveOrUpdateAll(Arrays.asList(a, new CourseRow("b", "video", 3), new CourseRow("c", null, 2)));
        assertTrue(db.tableIsExist(CourseRow.class));
        assertTrue(a.id > 0);

        // With true, orderBy sorts in descending order, so b (3) comes before a (1).
        List<CourseRow> videos = db.findAll(Selector.from(CourseRow.class)
                .where("type", "=", "video").orderBy("timestamp", true));
        assertEquals(2, videos.size());
        assertEquals("b", videos.get(0).seq_id);
        assertEquals("{\"title\":\"a's course\"}", videos.get(1).content);
        // A null value in WhereBuilder matches the row whose type is null.
        CourseRow untyped = db.findFirst(Selector.from(CourseRow.class).where(WhereBuilder.b("type", "=", null)));
        assertEquals("c", untyped.seq_id);

        // saving a row that has its id again replaces it; update writes only the named columns
        a.content = "new";
        a.type = "live";
        // a already has an id, so saveOrUpdate replaces its row instead of adding one.
        db.saveOrUpdate(a);
        a.content = "newer";
        a.type = "ignored";
        // Only content is written, so the stored type stays "live" and "ignored" never reaches the
        // table.
        db.update(a, "content");
        CourseRow stored = db.findFirst(Selector.from(CourseRow.class).where("seq_id", "=", "a"));
        assertEquals("newer", stored.content);
        assertEquals("live", stored.type);
        // Still three rows, which confirms that the earlier save replaced a rather than inserting
        // a copy.
        assertEquals(3, db.count(Selector.from(CourseRow.class)));

        // Only b is still "video", because a is now "live", so two rows remain.
        db.delete(CourseRow.class, WhereBuilder.b("type", "=", "video"));
        assertEquals(2, db.count(Selector.from(CourseRow.class)));
        // Deleting the stored a leaves c, the row with a null type.
        db.deleteAll(Arrays.asList(stored));
        assertEquals(1, db.count(Selector.from(CourseRow.class).where("type", "=", null)));
        assertEquals(1, db.count(Selector.from(CourseRow.class)));
    }
}
