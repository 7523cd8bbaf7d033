/*
 * Concrete RecoverableException with a message, so CrashHandler logs it without exiting.
 */
package com.meizu.net.map.crash;

public class RecoverableErrorException extends RecoverableException {
    public RecoverableErrorException(String msg){
        super(msg);
    }
}
