/*
 * Maps one row of the OptInStatements table in ConferenceDB to an object, with accessors over the
 * QMObject data mapper. The statement text and its id are read and written through the mapper by
 * column name. Whether the user opted in is kept in a plain field instead, so it is held only in
 * memory on this instance.
 */
package com.dralatix.conference.optin.model;

import android.database.Cursor;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.database.QMTestColumn;

public class QMOptInStatement extends QMObject {
	/**
	 * Table name handed back by getTableName for every query on this type.
	 */
	public static final String TABLE_NAME = "OptInStatements";
	/**
	 * STATEMENT_ID and IS_OPTED are the field names OptInNetworkHelperImpl reads and writes inside
	 * the JSON "statements" array.
	 */
	public static final String STATEMENT_ID = "statementId";
	public static final String STATEMENT = "statement";
	public static final String IS_OPTED = "opted";
	
	/**
	 * Annotated String columns; the id getter and setter key on this constant.
	 */
	@QMTestColumn(type = String.class)
	public static final String OptInStatementId = "optInStatementId";
	@QMTestColumn(type = String.class)
	public static final String Statement = "statement";
	
	/**
	 * Not stored through the data mapper, so no constructor sets it and it starts false on every
	 * new instance.
	 */
	private boolean mIsOpted;
	
	/**
	 * Constructs a new QMObject in the provided QMContext for the non-ID field and value provided
	 * @param key name of the field you are using as a key
	 * @param value for the key you provided
	 */
	public QMOptInStatement(QMDBContext context,
			QMDatabaseManager dataProvider, String key, String value) {
		super(context, dataProvider, key, value);
	}

	public QMOptInStatement(QMDBContext context,
			QMDatabaseManager dataProvider) {
		super(context, dataProvider);
	}
	public QMOptInStatement(QMDBContext context,
			QMDatabaseManager dataProvider, String mObjectId) {
		super(context, dataProvider, mObjectId);
	}

	public QMOptInStatement(QMDBContext context,
			QMDatabaseManager dataProvider, Cursor c) {
		super(context, dataProvider, c);
	}
	public QMOptInStatement(QMDBContext context,
			QMDatabaseManager dataProvider, Cursor c, int index) {
		super(context, dataProvider, c, index);
	}


	public QMOptInStatement(QMDBContext context,
			QMDatabaseManager dataProvider, long id) {
		super(context, dataProvider, id);
	}

	public QMOptInStatement(QMDBContext context,
			QMDatabaseManager dataProvider, QMDatabaseDataMapper dataMapper) {
		super(context, dataProvider, dataMapper);
	}

	public String getOptInStatementId() {
		// Uses the OptInStatementId constant, so the value lives under "optInStatementId" in the
		// mapper.
		return getDataMapper().getString(OptInStatementId);
	}
	
	public void setOptInStatementId(String optInStatementId) {
		getDataMapper().setValue(OptInStatementId, optInStatementId);
	}
	
	public String getStatement() {
		return getDataMapper().getString(STATEMENT);
	}
	
	public void setStatement(String statement) {
		getDataMapper().setValue(STATEMENT, statement);
	}
	
	public boolean isOpted() {
		return mIsOpted;
	}
	
	public void setIsOpted(boolean isOpted) {
		// Changes only the in-memory flag; nothing here writes it to the table.
		mIsOpted = isOpted;
	}

	@Override
	public String getDbName() {
		return "ConferenceDB";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
