package com.obletec.bplusc.presenter.order;

import java.util.ArrayList;

/**
 * The volumes of a book detail, as the chapter preview reads them.
 */
public class VolumeCollector {

	private int volumeCount;
	private ArrayList<VolumeNode> volumes;

	public void setVolumeCount(int volumeCount) {
		this.volumeCount = volumeCount;
	}

	public void setVolumeData(ArrayList<VolumeNode> volumes) {
		this.volumes = volumes;
	}

	/** At most volumeCount volumes; null when there is no data. */
	public ArrayList<VolumeNode> getVolumes() {
		if (volumes == null || volumes.size() <= volumeCount) {
			return volumes;
		}
		return new ArrayList<VolumeNode>(volumes.subList(0, volumeCount));
	}
}
