/*
 * Stand-in for Gotye IM's GotyeMessageStatus.
 */
package com.gotye.api;

public enum GotyeMessageStatus {
	GotyeMessageStatusSending, GotyeMessageStatusSent, GotyeMessageStatusSendingFailed
}
