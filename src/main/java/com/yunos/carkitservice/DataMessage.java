/*
 * Message of type 100 carrying a command code and text addressed from a source component number to
 * a destination component number.
 */
package com.yunos.carkitservice;

class DataMessage extends BaseMessage {
	int commandCode;
	long srcComNumber;
	long dstComNumber;
	String contentText;

	public DataMessage(long srcComNumber, long dstComNumber,
			int commandCode, String contentText) {
		this.commandCode = commandCode;
		this.srcComNumber = srcComNumber;
		this.dstComNumber = dstComNumber;
		this.contentText = contentText;
		this.messageType = 100;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append(cmd).append(" : ").append(messageType);
		result.append(srcComId).append(" : ").append(srcComNumber);
		result.append(dstComId).append(" : ").append(dstComNumber);
		// The literal "cmd" matches the cmd key, so the output shows two cmd entries: first the
		// type 100, then the command code.
		result.append("cmd").append(" : ").append(commandCode);
		result.append(content).append(" : ").append(contentText);
		return result.toString();
	}
}
