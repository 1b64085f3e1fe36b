/*
 * Row of the offline_course table, mapped through @Table. Per user it records a course's composite
 * key, type, id and cache count.
 */
package com.valravia.student.common.store.db.table;

import com.valravia.student.common.store.db.base.DBTableEntity;
import com.common.lib.database.annotation.Table;

@Table(name = "offline_course")
public class OfflineCourseTable extends DBTableEntity
{

    /**
     * For example, level2Id 12 with level1Id 1 gives "12_1".
     */
    public String course_key;     //"level2Id_level1Id"

    public int course_type;     // level1Id 1 系统课 2 专硕课

    public String number;  //level2Id 课程ID

    public int cache_count;  // 缓存个数

    public String user_number;  //用户ID
}
