package com.obletec.bplusc.httpservice.auth;

public enum NetworkType {
}
