// Stand-in for the script engine's error type: the engine is a host program, not part of this
// project. It keeps the error code that the script sees.
package com.solvavo.vm;

public class LuaError extends RuntimeException {
    private final int code;

    public LuaError(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
