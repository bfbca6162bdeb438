package com.quarevex;

import android.view.View;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.entity.PlayNode;
import com.entity.VideoListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Record playback (tab 2): the live view's windows, each playing the first recording found for
 * its camera. fileList runs parallel to nodeList; a node without a recording gets no window.
 */
public class FgPlayBack extends FgPlay {
	private List<TVideoFile> fileList = new ArrayList<TVideoFile>();

	public FgPlayBack() {
		singleRequestCode = 5;
		multiRequestCode = 3;
		isPlayBack = true;
	}

	/**
	 * Plays the first of files for the node added last. The time bounds only framed the search.
	 */
	public void initePlaybackDataAndPlay(TDateTime start, TDateTime end, VideoListResult files) {
		while (fileList.size() < nodeList.size())
			fileList.add(null);
		if (!nodeList.isEmpty())
			fileList.set(nodeList.size() - 1, firstFile(files));
		playAll();
	}

	/**
	 * Window i plays the first file of results.get(i).
	 */
	public void initePlaybackListAndPlay(TDateTime start, TDateTime end,
			List<VideoListResult> results) {
		fileList.clear();
		for (int i = 0; i < nodeList.size(); i++)
			fileList.add(results != null && i < results.size() ? firstFile(results.get(i)) : null);
		playAll();
	}

	@Override
	public void setNodeList(List<PlayNode> nodeList) {
		super.setNodeList(nodeList);
		fileList.clear();
	}

	@Override
	public void Stop() {
		super.Stop();
		fileList.clear();
	}

	/**
	 * Recordings have no PTZ: the controls show without taking over Back, which AcMain hands to
	 * the live view only.
	 */
	@Override
	protected void showControlView() {
		controlView.setVisibility(View.VISIBLE);
	}

	@Override
	protected TVideoFile getFile(int index) {
		return index < fileList.size() ? fileList.get(index) : null;
	}

	@Override
	protected boolean canPlay(int index) {
		return getFile(index) != null;
	}

	private TVideoFile firstFile(VideoListResult files) {
		if (files == null || files.multiData == null || files.multiData.isEmpty())
			return null;
		return files.multiData.get(0);
	}
}
