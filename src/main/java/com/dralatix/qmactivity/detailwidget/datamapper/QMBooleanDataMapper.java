/*
 * Holds an id and a mutable boolean value for a widget; the id is fixed at construction while the
 * value can be changed through setValue.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

public class QMBooleanDataMapper extends QMWidgetDataMapper {

	private String mId;
	private boolean mValue;
	
	public QMBooleanDataMapper(String id, boolean value){
		this.mId = id;
		this.mValue = value;
	}
	
	public String getId(){
		return this.mId;
	}
	
	public boolean getValue(){
		return this.mValue;
	}
	
	public void setValue(boolean value){
		this.mValue = value;
	}
}
