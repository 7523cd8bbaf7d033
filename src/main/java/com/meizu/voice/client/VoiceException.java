/*
 * Unchecked exception the voice client throws on invalid arguments, such as a null listener or
 * context.
 */
package com.meizu.voice.client;

public class VoiceException extends RuntimeException {

    private static final long serialVersionUID = -7034897190745766938L;

    public VoiceException(){

    }

    public VoiceException(String message){
        super(message);
    }

}
