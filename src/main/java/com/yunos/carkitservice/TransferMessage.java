/*
 * Transfer message of type 8, carrying a transfer number, the peer IP and port, an accept flag and
 * an optional seek position.
 */
package com.yunos.carkitservice;

class TransferMessage extends BaseMessage {
	String ipAddress;
	int portNumber;
	int transferNumber;
	int acceptFlag;
	long seekPosition;

	public TransferMessage(int number, String ip, int port, int accept) {
		messageType = 8;
		ipAddress = ip;
		portNumber = port;
		transferNumber = number;
		acceptFlag = accept;
	}

	/**
	 * Use this form to supply a seek position; the four-argument constructor leaves seekPosition
	 * at 0.
	 */
	public TransferMessage(int number, String ip, int port, int accept,
			long seek) {
		messageType = 8;
		ipAddress = ip;
		portNumber = port;
		transferNumber = number;
		acceptFlag = accept;
		seekPosition = seek;
	}

	/**
	 * Prints every field, with seek shown before accept and no separator between pairs.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append(cmd).append(" : ").append(messageType);
		result.append(ip).append(" : ").append(ipAddress);
		result.append(port).append(" : ").append(portNumber);
		result.append(transferId).append(" : ").append(transferNumber);
		result.append(seek).append(" : ").append(seekPosition);
		result.append(accept).append(" : ").append(acceptFlag);
		return result.toString();
	}
}
