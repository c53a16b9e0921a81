/*
 * Holds per-id text, style and content-description entries for a widget with several text parts,
 * each kept in its own Hashtable under the same ids. Any of the three tables may be null after
 * construction; its getters then return null. Each setter creates its table on first use and
 * returns the mapper for chaining. The id set comes only from the data table, so an id that has a
 * style or description but no text is not listed.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

import java.util.Hashtable;
import java.util.Set;

public class QMMultiTextDataMapper extends QMWidgetDataMapper {

    private Hashtable<String, String> dataMap;
    private Hashtable<String, QMWidgetStyle> styleMap;
    private Hashtable<String, String> contentDescriptorMap;

    public QMMultiTextDataMapper(Hashtable<String, String> data) {
        this(data, null);
    }

    public QMMultiTextDataMapper(Hashtable<String, String> data, Hashtable<String, QMWidgetStyle> style) {
        this(data, style, null);
    }

    public QMMultiTextDataMapper(Hashtable<String, String> data,
            Hashtable<String, QMWidgetStyle> style,
            Hashtable<String, String> descriptorMap) {
        // The tables are stored as given, not copied, so later changes the caller makes to them
        // show through this mapper.
        this.dataMap = data;
        this.styleMap = style;
        this.contentDescriptorMap = descriptorMap;
    }

    public Set<String> getIdSet() {
        if(dataMap != null){
            // The returned set is the table's live key view, so removing an id from it also
            // removes that entry from the data table.
            return this.dataMap.keySet();
        } else {
            return null;
        }
    }

    public String getData(String id) {
        if(dataMap != null){
            return this.dataMap.get(id);
        } else {
            return null;
        }
    }

    public QMMultiTextDataMapper setData(String id, String data) {
        if(dataMap == null){
            dataMap = new Hashtable<String, String>();
        }
        // Hashtable rejects null keys and values, so a null id or null data throws
        // NullPointerException here; the same holds for the other two setters.
        this.dataMap.put(id, data);
        return this;
    }

    public QMWidgetStyle getStyle(String id) {
        if(styleMap != null){
            return this.styleMap.get(id);
        } else {
            return null;
        }
    }

    public QMMultiTextDataMapper setStyle(String id, QMWidgetStyle style) {
        if(styleMap == null){
            styleMap = new Hashtable<String, QMWidgetStyle>();
        }
        this.styleMap.put(id, style);
        return this;
    }

    public String getContentDescriptor(String id) {
        if(contentDescriptorMap != null){
            return this.contentDescriptorMap.get(id);
        } else {
            return null;
        }
    }

    public QMMultiTextDataMapper setContentDescriptor(String id, String  contentDescriptor) {
        if(contentDescriptorMap == null){
            contentDescriptorMap = new Hashtable<String, String>();
        }
        this.contentDescriptorMap.put(id, contentDescriptor);
        return this;
    }

}
