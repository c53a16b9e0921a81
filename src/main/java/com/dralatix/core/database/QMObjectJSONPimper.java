package com.dralatix.core.database;

import com.dralatix.core.data.QMDBContext;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * utility class to extract q-Object saving logic
 * from the q-J implementation. Goal is to hold the
 * memory of the data mappers associated with the
 * json saving of a single JSONResponse.
 */
public class QMObjectJSONPimper {

    /**
     * One mapper per table name, reused for every record saved through this instance.
     */
    private final HashMap<String, QMDatabaseDataMapper> dataMappers = new HashMap<String, QMDatabaseDataMapper>();

    private final QMDBContext dbContext;

    private final QMDatabaseManager dbManager;

    private final String dbName;

    public QMObjectJSONPimper(QMDBContext dbContext, QMDatabaseManager dbManager, String dbName) {
        this.dbContext = dbContext;
        this.dbManager = dbManager;
        this.dbName = dbName;
    }

    public QMDatabaseDataMapper getMapper(String table) {
        if (dataMappers.containsKey(table)) {
            return dataMappers.get(table);
        }
        QMDatabaseDataMapper dataMapper = new QMDatabaseDataMapper(dbContext, dbManager, table, dbName);
        dataMappers.put(table, dataMapper);
        return dataMapper;
    }

    /**
     * Values are cleared first so fields from the previously saved record of the same table are
     * not written into this one.
     */
    public void save(String table, JSONObject updatedRecord) throws Exception {
        getMapper(table)
                .clearValues()
                .setValuesWithJSON(updatedRecord)
                .save();
    }

    /**
     * Only mappers created through getMapper are invalidated.
     */
    public void invalidate() {
        for (QMDatabaseDataMapper dataMapper : dataMappers.values()) {
            dataMapper.invalidate();
        }
    }

}
