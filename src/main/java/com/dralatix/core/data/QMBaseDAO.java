/*
 * Base for data-access objects of type T. It stores the app context, the locale accessor and the
 * database manager, and builds a QMDBContext from the first two. It converts cursors into lists
 * through the subclass's init(Cursor, int) and checks that a cursor holds the expected columns. It
 * also creates plain or visibility-limited queries bound to the database manager. Subclasses pass
 * getDbContext() into every query and model they build, so its locale refresh is what keeps reads
 * in the selected language.
 */
package com.dralatix.core.data;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMDatabaseLimitedVisibilityQuery;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.util.ArrayList;

public abstract class QMBaseDAO<T> implements QMDAO<T> {

    private QMDBContext dbContext;
    private QMContext qmContext;
    private QMLocaleAccessor qmLocaleAccessor;

    private final QMDatabaseManager databaseManager;

    public QMBaseDAO(QMContext qmContext, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
        this.qmContext = qmContext;
        this.qmLocaleAccessor = qmLocaleAccessor;
    }

    public QMContext getQMContext() {
        return qmContext;
    }

    public void setQPContext(QMContext qpContext) {
        this.qmContext = qpContext;
    }

    public QMLocaleAccessor getQPLocaleAccessor() {
        return qmLocaleAccessor;
    }

    public void setQPLocaleAccessor(QMLocaleAccessor qpLocaleAccessor) {
        this.qmLocaleAccessor = qpLocaleAccessor;
    }

    public QMDBContext getDbContext() {
        // The context is built lazily on first use from the app id and the selected locale. Later
        // calls keep the same object and only refresh its locale. A locale change is therefore
        // picked up, but a later setQPContext does not change the app id already stored.
        if (dbContext == null) {
            dbContext = new QMDBContext(qmContext.getAppId(), qmLocaleAccessor.getSelectedLocale());
        } else {
            dbContext.setLocale(qmLocaleAccessor.getSelectedLocale());
        }
        return dbContext;

    }

    @Override
    public ArrayList<T> convertToList(Cursor cursor) {
        ArrayList<T> list = new ArrayList<T>();
        int count = cursor.getCount();
        // An empty cursor returns an empty list without being moved. Otherwise the cursor starts
        // at the first row and advances once per element, with i passed to init as the row index.
        // Example: three rows produce init(cursor,0), init(cursor,1) and init(cursor,2).
        if(count > 0) {
            cursor.moveToFirst();
            for(int i = 0; i < count; i++) {
                list.add(init(cursor, i));
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * By default no columns are expected, so isValidData accepts any non-null cursor with at least
     * one column unless a subclass overrides this.
     */
    protected String[] getColumnNames(){
        return new String[0];
    }


    public boolean isValidData(Cursor data){
        // A null or column-less cursor fails. Otherwise each expected name must resolve to an
        // index of zero or more, and the loop stops at the first missing one. Example: expected
        // {"a","b"} against a cursor holding only "a" returns false on the second check.
        if(data != null && data.getColumnCount() > 0){
            boolean validData = true;
            String[] columns = getColumnNames();
            for(String column : columns){
                validData &= (data.getColumnIndex(column) >= 0);
                if(!validData){
                    break;
                }
            }
            return validData;
        }
        return false;
    }

    protected QMDatabaseManager getDBManager(){
        return databaseManager;
    }

    protected QMDatabaseQuery createQuery(QMDBContext dbContext, String databaseName){
        return new QMDatabaseQuery(dbContext, databaseName, databaseManager);
    }

    /**
     * Like createQuery, but returns a QMDatabaseLimitedVisibilityQuery that also receives the
     * visibleGroupsSQL fragment.
     */
    protected QMDatabaseQuery createLimitedVisibilityQuery(QMDBContext dbContext, String databaseName, String visibleGroupsSQL){
        return new QMDatabaseLimitedVisibilityQuery(dbContext, databaseName, databaseManager, visibleGroupsSQL);
    }

}
