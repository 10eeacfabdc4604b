package com.renvilia.reader.wifi.connecter;

public enum WifiMessage {
}
