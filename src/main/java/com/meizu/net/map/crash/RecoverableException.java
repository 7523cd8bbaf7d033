/*
 * Unchecked base type whose subclasses CrashHandler logs but does not exit on.
 */
package com.meizu.net.map.crash;

public abstract class RecoverableException extends RuntimeException{

    public RecoverableException(){
        super();
    }

    public RecoverableException(String msg){
        super(msg);
    }

}
