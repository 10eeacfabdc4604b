/*
 * Name/value pair of strings for one rank option; both fields start null and change only through
 * their setters.
 */
package com.obletec.bplusc.reader.physicalbook.rank;

public class RankOption {
    private String name;
    private String value;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    
}
