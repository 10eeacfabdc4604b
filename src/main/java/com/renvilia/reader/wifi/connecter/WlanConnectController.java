package com.renvilia.reader.wifi.connecter;

public class WlanConnectController {
}
