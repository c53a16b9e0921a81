/*
 * Keeps settings as string values in QMSettings rows keyed by setting id, with typed getters and
 * setters layered over the string form. Each call builds a model, reads or writes it and
 * invalidates it before returning. Setters update or insert, and getters fall back to -1, false,
 * null or the caller's default when a value is missing or won't parse.
 */
package com.dralatix.core.data.dao;

import android.database.Cursor;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.model.QMSettings;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.utility.TextUtility;

public class SettingsDAOImpl extends SettingsDAO {

    public SettingsDAOImpl(QMContext qmco, QMLocaleAccessor qmLocaleAccessor, QMDatabaseManager dbManager) {
    	super(qmco, qmLocaleAccessor, dbManager);
    }
    
	@Override
	public QMSettings init() {
		return new QMSettings(getDbContext(),getDBManager());
	}

	@Override
	public QMSettings init(Cursor cursor) {
		return new QMSettings(getDbContext(),getDBManager(), cursor);
	}

	@Override
	public QMSettings init(Cursor cursor, int position) {
		return new QMSettings(getDbContext(),getDBManager(), cursor, position);
	}

	@Override
	public QMSettings init(String dbID) {
		return new QMSettings(getDbContext(),getDBManager(), dbID);
	}
	@Override
	public QMSettings init(long dbId) {
		return new QMSettings(getDbContext(),getDBManager(), dbId);
	}

	@Override
	protected QMSettings init(String settingID, String value) {
		return new QMSettings(getDbContext(),getDBManager(), settingID,value);
	}
	
	@Override
	public void setStringValue(String settingID, String value) {
		QMSettings setting = init(settingID);
		// A new row is built from id and value and marked active; an existing row keeps its active
		// flag and only gets the new value.
		if(!setting.exists()){
			setting.invalidate();
			setting = init(settingID, value);
			setting.setIsActive(true);
		}else{
			setting.setValue(value);
		}
		// Save failures are logged, not thrown, so callers can't tell that the value was dropped.
		try{
			setting.save();
		} catch (Exception e){
			QL.with(getQMContext(), this).e( String.format("Could not save key/value in settings for settingId=%s and value=%s", settingID, ""+value) );
		}
		setting.invalidate();
	}

	/**
	 * Numbers and booleans are stored as their text, so 42 becomes "42" and true becomes "true".
	 */
	@Override
	public void setIntValue(String settingID, int value) {
		setStringValue(settingID, Integer.toString(value));
	}

	@Override
	public void setLongValue(String settingID, long value) {
		setStringValue(settingID, Long.toString(value));
	}

	@Override
	public void setBooleanValue(String settingID, boolean value) {
		setStringValue(settingID, Boolean.toString(value));
	}

	/**
	 * Null when no row exists for the id; an existing row returns whatever value it holds.
	 */
	@Override
	public String getStringValue(String settingID) {
		QMSettings setting = init(settingID);
		String value = null;
		if (setting.exists()) {
			value = setting.getValue();
		}
		setting.invalidate();
		return value;
	}
	
	@Override
	public String getStringValue(String settingID, String defaultValue) {
		QMSettings setting = init(settingID);
		String value = setting.exists() ? setting.getValue() : defaultValue;
		setting.invalidate();
		return value;
	}

	@Override
	public int getIntValue(String settingID) {
		// -1 is returned for a missing, empty or unparseable value, so a stored -1 can't be told
		// apart from those cases.
		int value = -1;
		String strValue = getStringValue(settingID);
		if(!TextUtility.isEmpty(strValue)){
			try{
				value = Integer.parseInt(strValue);
			} catch (Exception e){
				QL.with(getQMContext(), this).e( String.format("Integer value does not exist for settingId=%s", settingID) );
			}
		}
		return value;
	}
	
	@Override
	public int getIntValue(String settingID, int defaultValue) {
		// An unparseable value is logged and the default is returned.
		int value = defaultValue;
		String strValue = getStringValue(settingID);
		if(!TextUtility.isEmpty(strValue)){
			try{
				value = Integer.parseInt(strValue);
			} catch (Exception e){
				QL.with(getQMContext(), this).e( String.format("Integer value does not exist for settingId=%s", settingID) );
				
			}
		}
		return value;
	}

	@Override
	public long getLongValue(String settingID) {
		// Same -1 rule as getIntValue, using Long.parseLong.
		long value = -1L;
		String strValue = getStringValue(settingID);
		if(!TextUtility.isEmpty(strValue)){
			try{
				value = Long.parseLong(strValue);
			} catch (Exception e){
				QL.with(getQMContext(), this).e( String.format("Long value does not exist for settingId=%s", settingID) );
			}
		}
		return value;
	}
	
	@Override
	public long getLongValue(String settingID, long defaultValue) {
		long value = defaultValue;
		String strValue = getStringValue(settingID);
		if(!TextUtility.isEmpty(strValue)){
			try{
				value = Long.parseLong(strValue);
			} catch (Exception e){
				QL.with(getQMContext(), this).e( String.format("Long value does not exist for settingId=%s", settingID) );
			}
		}
		return value;
	}

	@Override
	public boolean getBooleanValue(String settingID) {
		boolean value = false;
		String strValue = getStringValue(settingID);
		if(!TextUtility.isEmpty(strValue)){
			try{
				// Boolean.parseBoolean doesn't throw: only "true" in any letter case gives true,
				// so other stored text such as "yes" gives false.
				value = Boolean.parseBoolean(strValue);
			} catch (Exception e){
				QL.with(getQMContext(), this).e( String.format("Boolean value does not exist for settingId=%s", settingID) );
			}
		}
		return value;
	}
	
	@Override
	public boolean getBooleanValue(String settingID, boolean defaultValue) {
		boolean value = defaultValue;
		String strValue = getStringValue(settingID);
		if(!TextUtility.isEmpty(strValue)){
			try{
				// A stored value other than "true" yields false, not the default; the default
				// applies only when the value is missing or empty.
				value = Boolean.parseBoolean(strValue);
			} catch (Exception e){
				QL.with(getQMContext(), this).e( String.format("Boolean value does not exist for settingId=%s", settingID) );
			}
		}
		return value;
	}

	/**
	 * Settings offer no listing; this always returns null.
	 */
	@Override
	public Cursor getListingData() {
		return null;
	}
}
