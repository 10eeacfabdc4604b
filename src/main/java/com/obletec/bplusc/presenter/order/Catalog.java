/*
 * Pairs a catalog id with a raw ArrayList. The list is untyped, so readers cast its elements, and
 * the setter keeps the caller's list reference instead of a copy.
 */
package com.obletec.bplusc.presenter.order;

import java.util.ArrayList;

public class Catalog {
    private String catalogId;
    ArrayList catalogs;
   
    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setCatalogs(ArrayList catalogs) {
        this.catalogs = catalogs;
    }
    
    public ArrayList getCatalogs(){
        return catalogs;
    }
    
}
