/*
 * Message of type 5 carrying one component number, printed under the componentId label.
 */
package com.yunos.carkitservice;

class ComponentMessage extends BaseMessage {
	long componentNumber;

	public ComponentMessage(long number) {
		messageType = 5;
		componentNumber = number;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append(cmd).append(" : ").append(messageType);
		result.append(componentId).append(" : ").append(componentNumber);
		return result.toString();
	}
}
