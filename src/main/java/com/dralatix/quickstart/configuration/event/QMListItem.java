/*
 * Plain holder for a list entry: a name, a title, a title string key and an optional map of named
 * field values that is created on the first addField call.
 */
package com.dralatix.quickstart.configuration.event;

import java.util.HashMap;
import java.util.Map;

public class QMListItem {
    
    private String name;
    private String title;
    private String titleStringKey;
    /**
     * Stays null until addField is first called, so every reader checks for null before using it.
     */
    private Map<String, String> fields;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleStringKey(String titleStringKey){
        this.titleStringKey = titleStringKey;
    }

    public String getTitleStringKey(){
        return this.titleStringKey;
    }
    
    public void addField(String field, String value) {
        if(fields == null) {
            fields = new HashMap<String, String>();
        }
        fields.put(field, value);
    }
    
    public boolean containsField(String field) {
        return fields != null && fields.containsKey(field);
    }
    
    public String getField(String field) {
        // Returns "" when no field has ever been added. Once any field exists it returns what the
        // map holds, which is null for an absent field.
        return fields != null ? fields.get(field) : "";
    }

}
