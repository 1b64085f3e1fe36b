/*
 * Stores and loads DBDataModel objects through one of the app's two DbUtils handles, the common
 * database or the user database, chosen by the DBType given at construction. Writes turn each
 * model into a DBTableEntity row keyed by seq_id; its content column holds the model as JSON and
 * its type column tags it. Reads select rows and parse content back into the requested class. The
 * table for a model class comes from getDBClass() on a throwaway instance, so model classes need
 * an accessible no-argument constructor. Most methods return quietly, or return null, when the
 * handle is null, and they print database errors instead of throwing them.
 */
package com.valravia.student.common.store.db.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valravia.student.application.AppContext;
import com.valravia.student.common.store.db.base.DBDataModel;
import com.valravia.student.common.store.db.base.DBTableEntity;
import com.common.lib.database.DbUtils;
import com.common.lib.database.exception.DbException;
import com.common.lib.database.sqlite.Selector;
import com.common.lib.database.sqlite.WhereBuilder;
import com.common.lib.database.table.Table;
import com.common.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerDBUtil {

    /**
     * Defaults to the common database; newInstance() without arguments keeps that choice.
     */
    private DBType mDBType = DBType.TYPE_COMMON;

    private CustomerDBUtil() {
        mDBType = DBType.TYPE_COMMON;
    }

    private CustomerDBUtil(DBType type) {
        mDBType = type;
    }

    public static CustomerDBUtil newInstance(DBType type) {
        return new CustomerDBUtil(type);
    }

    public static CustomerDBUtil newInstance() {
        return new CustomerDBUtil();
    }

    /**
     * 获取DbUtils
     */
    public DbUtils getDB() {
        // Read from AppContext on every call rather than cached, so the current field value is
        // always used. Either field may be null, which most methods here check.
        return mDBType == DBType.TYPE_COMMON ? AppContext.getInstance().commonDB : AppContext.getInstance().userDB;
    }

    public <T extends DBDataModel> void saveOrUpdate(List<T> list) {
        saveOrUpdate(list, null);
    }

    /**
     * Each model becomes a row through convertEntity, which reuses a stored row with the same
     * seq_id, so an existing row is written back with its own id. The type is written to every
     * row, and null clears it.
     */
    public <T extends DBDataModel> void saveOrUpdate(List<T> list, String type) {
        try {
            DbUtils db = getDB();
            if (db == null) {
                return;
            }
            db.saveOrUpdateAll(convertEntity(list, type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T extends DBDataModel> void saveOrUpdate(T model, String type) {
        if (model == null) {
            return;
        }
        try {
            DbUtils db = getDB();
            if (db == null) {
                return;
            }
            db.saveOrUpdate(convertEntity(model, type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //用于置顶
    public <T extends DBDataModel> void saveOrUpdate2Top(T model, String type) {
        if (model == null) {
            return;
        }
        try {
            DbUtils db = getDB();
            if (db == null) {
                return;
            }
            db.saveOrUpdate(convertEntity(model, type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the model class cannot be instantiated. Database errors are thrown to the
     * caller, and the long count is narrowed to int.
     */
    public <T extends DBDataModel> int count(Class<T> clz, WhereBuilder where) throws DbException {
        DbUtils db = getDB();
        try {
            Selector s = Selector.from(clz.newInstance().getDBClass());
            s.where(where);
            return (int) db.count(s);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 根据参数中model的seqId来更新table表中该model的content字段为 model 对象的序列化
     */
    public <T extends DBDataModel> void update(T model) {
        // Only the content column is written, so every other column of the row keeps its stored
        // value.
        update(model, "content");
    }


    /**
     * 根据参数中model的seqId来更新table表中该model的指定列
     *
     * @param columns 要修改的列名
     */
    public <T extends DBDataModel> void update(T model, String... columns) {
        try {
            DbUtils db = getDB();
            if (db == null) {
                return;
            }
            // The stored row is looked up by seq_id so the entity carries its id and the update
            // targets that row. Content is always recomputed, but only the listed columns are
            // written.
            Selector selector = Selector.from(model.getDBClass());
            selector.where("seq_id", "=", model.getSeqId());
            DBTableEntity data = getDB().findFirst(selector);

            DBTableEntity entity = model.convertToDBEntity();
            if (data != null) {
                entity.setId(data.getId());
            }
            entity.seq_id = model.getSeqId();
            entity.content = JSON.toJSONString(model);

            db.update(entity, columns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据参数中list的seqId来更新table表中各model的指定列
     *
     * @param columns 要修改的列名
     */
    public <T extends DBDataModel> void updateAll(List<T> modelList, String... columns) {
        // A null or empty list is a no-op. Otherwise there is one lookup per model, then a single
        // batch update of the given columns.
        if (modelList == null || modelList.size() <= 0) {
            return;
        }
        DbUtils db = getDB();
        List<DBTableEntity> entityList = new ArrayList<>();
        try {
            for (T model : modelList) {
                Selector selector = Selector.from(model.getDBClass());
                selector.where("seq_id", "=", model.getSeqId());
                DBTableEntity data = getDB().findFirst(selector);

                DBTableEntity entity = model.convertToDBEntity();
                if (data != null) {
                    entity.setId(data.getId());
                }
                entity.seq_id = model.getSeqId();
                entity.content = JSON.toJSONString(model);

                entityList.add(entity);
            }
            db.updateAll(entityList, columns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询 @param clz 所在表的所有数据
     */
    public <T extends DBDataModel> List<T> findALL(Class<T> clz) {
        // Newest first: true requests descending timestamp order.
        return findALL(clz, true);
    }

    /**
     * 查询 @param clz 所在表的所有数据
     */
    public <T extends DBDataModel> List<T> findALL(Class<T> clz, boolean desc) {
        try {
            DbUtils db = getDB();
            if (db == null) {
                return null;
            }
            DBDataModel dbModel = clz.newInstance();
            // Null comes back when the database is missing, the table does not exist yet, or an
            // error occurs, so callers must treat null apart from an empty list.
            if (db.tableIsExist(dbModel.getDBClass())) {
                List<DBTableEntity> list = db.findAll(Selector.from(dbModel.getDBClass()).orderBy("timestamp", desc));
                return convertModel(list, clz);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据 type 来查询属于 @param clz 所在表的数据
     */
    public <T extends DBDataModel> List<T> findALL(Class<T> clz, String type) {
        return findALL(clz, type, true);
    }

    /**
     * 根据 type 来查询属于 @param clz 所在表的数据
     */
    public <T extends DBDataModel> List<T> findALL(Class<T> clz, String type, boolean desc) {
        try {
            DbUtils db = getDB();
            if (db == null) {
                return null;
            }
            DBDataModel dbModel = clz.newInstance();
            if (db.tableIsExist(dbModel.getDBClass())) {
                // Same as the unfiltered findALL, but limited to rows whose type column equals the
                // tag written by saveOrUpdate.
                List<DBTableEntity> list = db.findAll(Selector.from(dbModel.getDBClass()).where("type", "=", type).orderBy("timestamp", desc));
                return convertModel(list, clz);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查找属于 @param clz 所在表的主键为 seqId 等的那条数据序列化后的 DBDataModel 对象
     */
    public <T extends DBDataModel> T find(Class<T> clz, String seqId) {
        try {
            DbUtils db = getDB();
            if (db == null) {
                return null;
            }

            // Takes the first row with this seq_id. Any failure, including instantiation or JSON
            // parsing, is printed and yields null, the same result as a missing row.
            DBTableEntity entity = (DBTableEntity) db.findFirst(Selector.from(clz.newInstance().getDBClass()).where("seq_id", "=", seqId));
            if (entity == null) {
                return null;
            }
            return (T) convertModel(entity, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T extends DBDataModel> List<T> find(Class<T> clz, WhereBuilder where) {
        return find(clz, where, null);
    }

    public <T extends DBDataModel> List<T> find(Class<T> clz, WhereBuilder where, Boolean desc) {
        try {
            DbUtils db = getDB();
            if (db == null) {
                return null;
            }
            DBDataModel dbModel = clz.newInstance();
            if (db.tableIsExist(dbModel.getDBClass())) {
                Selector selector = Selector.from(dbModel.getDBClass()).where(where);
                // A null desc leaves the ordering to the database; true or false sorts by
                // timestamp.
                if (desc != null) {
                    selector.orderBy("timestamp", desc);
                }
                List<DBTableEntity> list = db.findAll(selector);
                return convertModel(list, clz);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T extends DBDataModel> List<T> find(Class<T> clz, WhereBuilder where, Boolean desc, String... fields) {
        try {
            DbUtils db = getDB();
            if (db == null) {
                return null;
            }
            DBDataModel dbModel = clz.newInstance();
            if (db.tableIsExist(dbModel.getDBClass())) {
                Selector selector = Selector.from(dbModel.getDBClass()).where(where);
                if (desc != null) {
                    // Every field gets the same direction and is added in argument order. When
                    // desc is null, the fields are ignored.
                    for (String field : fields) {
                        selector.orderBy(field, desc);
                    }
                }
                List<DBTableEntity> list = db.findAll(selector);
                return convertModel(list, clz);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 根据传入的list依次删除对应表中和list相同的记录
     */
    public <T extends DBDataModel> void deleteAll(List<T> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        DbUtils db = getDB();
        try {
            // Rows are identified by converting each model, which looks up the stored row by
            // seq_id to get its id, before the batch delete.
            db.deleteAll(convertEntity(list));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T extends DBDataModel> void deleteAll(Class<T> clz) {
        // A null class throws at once rather than being ignored. Otherwise every row of the
        // model's table is removed.
        if (clz == null) {
            throw new NullPointerException();
        }
        try {
            DbUtils db = getDB();
            if (db == null) {
                return;
            }
            db.deleteAll(clz.newInstance().getDBClass());
        } catch (DbException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public <T extends DBDataModel> void delete(T model) {
        if (model == null) {
            return;
        }
        try {
            DbUtils db = getDB();
            if (db == null) {
                return;
            }
            // Deletes by the model's seq_id, so the model needs no stored id.
            db.delete(model.getDBClass(), WhereBuilder.b("seq_id", "=", model.getSeqId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T extends DBDataModel> void delete(Class<T> clz, String seqId) {
        if (clz == null) {
            throw new NullPointerException();
        }
        try {
            DbUtils db = getDB();
            if (db == null) {
                return;
            }
            db.delete(clz.newInstance().getDBClass(), WhereBuilder.b("seq_id", "=", seqId));
        } catch (DbException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public <T extends DBDataModel> void delete(Class<T> clz, WhereBuilder where) {
        if (clz == null) {
            throw new NullPointerException();
        }
        try {
            DbUtils db = getDB();
            if (db == null) {
                return;
            }
            db.delete(clz.newInstance().getDBClass(), where);
        } catch (DbException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private <T extends DBDataModel> List<DBTableEntity> convertEntity(List<T> models) {
        // Shorthand that writes a null type.
        return convertEntity(models, null);
    }

    private <T extends DBDataModel> List<DBTableEntity> convertEntity(List<T> models, String type) {
        List<DBTableEntity> dataList = new ArrayList<>();
        for (T model : models) {
            dataList.add(convertEntity(model, type));
        }
        return dataList;
    }

    /**
     * Starts from the stored row with the same seq_id so its id and other columns survive. If
     * there is none, it uses the model's own entity, or else a bare instance of the table class,
     * and sets seq_id. Content and type are then always overwritten. On any exception the stack
     * trace is printed and the partly built row, possibly null, is returned.
     */
    private DBTableEntity convertEntity(DBDataModel model, String type) {
        DBTableEntity data = null;
        try {
            Selector selector = Selector.from(model.getDBClass());
            selector.where("seq_id", "=", model.getSeqId());
            data = getDB().findFirst(selector);
            if (data == null) {
                data = model.convertToDBEntity();
                if (data == null) {
                    data = (DBTableEntity) model.getDBClass().newInstance();
                }
                data.seq_id = model.getSeqId();
            }
            data.content = JSON.toJSONString(model);
            data.type = type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private <T extends DBDataModel> List<T> convertModel(List<DBTableEntity> entityList, Class<T> clz) {
        // A null row list passes through as null. Otherwise each row is parsed in order, keeping
        // the query's ordering.
        if (entityList == null) {
            return null;
        }
        List<T> list = new ArrayList<>();

        for (DBTableEntity entity : entityList) {
            list.add((T) convertModel(entity, clz));
        }

        return list;
    }

    private <T extends DBDataModel> DBDataModel convertModel(DBTableEntity entity, Class<T> clz) {
        // Rebuilds the model only from the JSON in content; no other column of the row is copied
        // onto it.
        T model = JSON.parseObject(entity.content, clz);
        return model;
    }

    @SuppressWarnings("static-access")
    public void showTabColumns(Class clz) {
        DbUtils db = getDB();
        if (db == null) {
            ToastUtils.showLongToast(AppContext.getInstance(), "db 为空！");
        }
        Table table = Table.get(db, clz);
        Log.e("dev_user", table.tableName + "****" + table.columnMap);
    }

    /**
     * TYPE_USER selects AppContext.userDB; TYPE_COMMON selects commonDB.
     */
    public static enum DBType {
        TYPE_USER,
        TYPE_COMMON
    }

}
