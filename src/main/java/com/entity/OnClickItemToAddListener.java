package com.entity;

import java.util.List;

/**
 * Plays the nodes picked in a device list.
 */
public interface OnClickItemToAddListener {

	void playItemNode(PlayNode node);

	void playAllItemNode(List<PlayNode> nodeList, int currentParent);
}
