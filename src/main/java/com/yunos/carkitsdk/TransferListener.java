/*
 * Receives file transfer progress, start and completion events, matching the transfer callbacks of
 * ServiceStatusCallBack.
 */
package com.yunos.carkitsdk;

public interface TransferListener
{
    void onTransferProgress(long transferId, int progress, String path);
    void onTransferStarted(TransferInfo info);
    void onTransferCompleted(TransferInfo info);
}
