package com.obletec.bplusc.download;

public class VolumeInfo {
}
