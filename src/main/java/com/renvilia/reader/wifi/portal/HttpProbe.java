package com.renvilia.reader.wifi.portal;

public class HttpProbe {
}
