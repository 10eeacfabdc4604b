/*
 * Key/value pair of strings, with a getter and setter for each; both fields stay null until set.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

public class RankKeyValue {
    private String key;
    private String value;
    
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    
}
