/*
 * Action tag carried by each ChatToolEntity; ChatToolManager assigns selectPic or camera.
 */
package com.norvavel.widgets.chattool;

public enum ChatToolItemAction {
	selectPic,
	camera
}
