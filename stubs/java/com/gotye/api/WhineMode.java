/*
 * Stand-in for Gotye IM's WhineMode (voice effect of startTalk).
 */
package com.gotye.api;

public enum WhineMode {
	DEFAULT
}
