// Stand-in for the script engine's library base: the engine is a host program, not part of this
// project. The engine finds a library by its namespace and calls execute with the script's
// arguments (numbers arrive as Double).
package com.solvavo.libintf;

public abstract class JSLibrary {
    public abstract String getNameSpace();

    public abstract Object[] execute(String method, Object[] args);
}
