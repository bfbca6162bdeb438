package com.entity;

import com.Player.Source.TVideoFile;

import java.io.Serializable;
import java.util.List;

/**
 * The recordings found for one camera, handed from AcAddToPlay to the playback tab.
 */
public class VideoListResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<TVideoFile> multiData;
}
