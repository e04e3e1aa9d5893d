// Stand-in for Brigadier's CommandSyntaxException, not the real class: a command line that cannot be run.
package com.mojang.brigadier.exceptions;

/**
 * Takes a plain message, while Brigadier's constructors take an exception type and a Message.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
