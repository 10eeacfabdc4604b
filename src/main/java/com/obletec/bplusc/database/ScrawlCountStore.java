package com.obletec.bplusc.database;

public class ScrawlCountStore {
}
