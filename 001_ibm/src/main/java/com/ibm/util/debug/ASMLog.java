package com.ibm.util.debug;

import java.io.PrintStream;

/**
 * The library's log: verbose output, such as the packets that printCmd shows, goes to standard
 * output and errors to standard error. A caller may point either stream elsewhere.
 */
public class ASMLog
{
    public static PrintStream verbose = System.out;
    public static PrintStream error = System.err;
}
