/*
 * Wraps one row of the Venues table in ConferenceDB and keeps its columns in the inherited data
 * mapper. Each getter and setter reads or writes one column through getDataMapper(), keyed by the
 * matching name constant. The constructors only pass their arguments to QMObject: an empty object,
 * a cursor row, an object id or a numeric id. Two helpers work on the stored fields, one joining
 * the address parts for mapping and one range-checking the coordinates.
 */
package com.dralatix.conference.venues.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.List;

public class QMVenue extends QMObject {

    /**
     * VenueDAOImpl's queries use this same constant as their FROM table.
     */
    public static final String TABLE_NAME = "Venues";

    public QMVenue(QMDBContext context, QMDatabaseManager dbManager) {
        super(context, dbManager);
    }

    public QMVenue(QMDBContext context, QMDatabaseManager dbManager, Cursor data) {
        super(context, dbManager, data);
    }

    public QMVenue(QMDBContext context, QMDatabaseManager dbManager, Cursor data, int index) {
        super(context, dbManager, data, index);
    }

    public QMVenue(QMDBContext context, QMDatabaseManager dbManager, String objectId) {
        super(context, dbManager, objectId);
    }

    public QMVenue(QMDBContext context, QMDatabaseManager dbManager, long id) {
        super(context, dbManager, id);
    }

    public QMVenue(QMDBContext context, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
        super(context, dbManager, dataMapper);
    }

    /**
     * These are the column names in the Venues table. The DAO also uses them in WHERE and ORDER BY
     * clauses, so renaming one changes both the mapping and those queries.
     */
    public static final String VenueId = "venueId";
    public static final String Name = "name";
    public static final String Address = "address";
    public static final String City = "city";
    public static final String State = "state";
    public static final String Zip = "zip";
    public static final String Country = "country";
    public static final String Phone = "phone";
    public static final String VenueType = "venueType";
    public static final String VenueOrder = "venueOrder";
    public static final String Description = "description";
    public static final String Latitude = "latitude";
    public static final String Longitude = "longitude";
    public static final String Website = "website";
    public static final String MapFileUrl = "mapFileUrl";
    public static final String Publish = "publish";
    public static final String SortOrder = "sortOrder";

    /**
     * The listing and title-search queries require this to be 1, together with publish.
     */
    public static final String QmActive = "qmActive";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getDbName() {
    	 // This is the same database name that VenueDAOImpl passes to createQuery for venue
    	 // queries.
    	 return "ConferenceDB";
    }
    public String getVenueId() {
        return getDataMapper().getString(VenueId);
    }

    public void setVenueId(String value) {
        getDataMapper().setValue(VenueId, value);
    }

    public String getName() {
        return getDataMapper().getString(Name);
    }

    public void setName(String value) {
        getDataMapper().setValue(Name, value);
    }

    public String getAddress() {
        return getDataMapper().getString(Address);
    }

    public void setAddress(String value) {
        getDataMapper().setValue(Address, value);
    }

    public String getCity() {
        return getDataMapper().getString(City);
    }

    public void setCity(String value) {
        getDataMapper().setValue(City, value);
    }

    public String getState() {
        return getDataMapper().getString(State);
    }

    public void setState(String value) {
        getDataMapper().setValue(State, value);
    }

    public String getZip() {
        return getDataMapper().getString(Zip);
    }

    public void setZip(String value) {
        getDataMapper().setValue(Zip, value);
    }

    public String getCountry() {
        return getDataMapper().getString(Country);
    }

    public void setCountry(String value) {
        getDataMapper().setValue(Country, value);
    }

    public String getPhone() {
        return getDataMapper().getString(Phone);
    }

    public void setPhone(String value) {
        getDataMapper().setValue(Phone, value);
    }

    public String getVenueType() {
        return getDataMapper().getString(VenueType);
    }

    public void setVenueType(String value) {
        getDataMapper().setValue(VenueType, value);
    }

    public String getVenueOrder() {
        return getDataMapper().getString(VenueOrder);
    }

    public void setVenueOrder(String value) {
        getDataMapper().setValue(VenueOrder, value);
    }

    public String getDescription() {
        return getDataMapper().getString(Description);
    }

    public void setDescription(String value) {
        getDataMapper().setValue(Description, value);
    }

    /**
     * Read as a double from the mapper. isValidLatLon and the detail view's choice of map both use
     * it.
     */
    public double getLatitude() {
        return getDataMapper().getDouble(Latitude);
    }

    public void setLatitude(double value) {
        getDataMapper().setValue(Latitude, value);
    }

    public double getLongitude() {
        return getDataMapper().getDouble(Longitude);
    }

    public void setLongitude(double value) {
        getDataMapper().setValue(Longitude, value);
    }

    public String getWebsite() {
        return getDataMapper().getString(Website);
    }

    public void setWebsite(String value) {
        getDataMapper().setValue(Website, value);
    }

    public String getMapFileUrl() {
        return getDataMapper().getString(MapFileUrl);
    }

    public void setMapFileUrl(String value) {
        getDataMapper().setValue(MapFileUrl, value);
    }

    /**
     * Integer flag; the listing and search queries keep only rows where it equals 1.
     */
    public int getPublish() {
        return getDataMapper().getInt(Publish);
    }

    public void setPublish(int value) {
        getDataMapper().setValue(Publish, value);
    }

    public int getSortOrder() {
        return getDataMapper().getInt(SortOrder);
    }

    public void setSortOrder(int value) {
        getDataMapper().setValue(SortOrder, value);
    }

    public int getQmActive() {
        return getDataMapper().getInt(QmActive);
    }

    public void setQmActive(int value) {
        getDataMapper().setValue(QmActive, value);
    }
    
    /**
     * Builds a full address only when both street and city are present, then appends any non-empty
     * state, zip and country, joined by comma and space. For example, 1 Main St, Springfield, an
     * empty state, zip 62701 and USA give 1 Main St, Springfield, 62701, USA.
     */
    public String getMappableAddress(){
    	
    	List<String> addressPieces = new ArrayList<String>();
    	
    	if(!TextUtils.isEmpty(getAddress())){
    		addressPieces.add(getAddress());
    	}
    	if(!TextUtils.isEmpty(getCity())){
    		addressPieces.add(getCity());
    	}
    	// Each check above adds at most one piece, so a size of 2 means both the address and the
    	// city were added.
    	if(addressPieces.size()==2){
    		if(!TextUtils.isEmpty(getState())){
    			addressPieces.add(getState());
    		}
    		if(!TextUtils.isEmpty(getZip())){
    			addressPieces.add(getZip());
    		}
    		if(!TextUtils.isEmpty(getCountry())){
    			addressPieces.add(getCountry());
    		}
    		return TextUtility.join(addressPieces, ", ");
    	}else if(!TextUtils.isEmpty(getZip())){
			return getZip();
		}
    	
    	return "";
    }
    
    /**
     * Accepts latitude from -90 to 90 and longitude from -180 to 180, with both bounds inclusive.
     * So 0,0 passes, while latitude 91 or longitude -181 fails.
     */
    public boolean isValidLatLon(){
    	double longitude = getLongitude();
    	double lat = getLatitude();
        
        // A NaN value fails every comparison, so it ends in false.
        if(lat >= -90 && lat <= 90) {
            if(longitude >= -180 && longitude <= 180)  {
                return true;
            }
        }
        
        return false;
    }
}
