// Stand-in for Brigadier's CommandDispatcher, not the real class: a command tree; execute parses a typed line
// (without the leading '/') word by word, trying literal children before argument children and skipping nodes
// whose requirement the source fails, then runs the command of the node the line ends on.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // strip() removes leading and trailing spaces here, while Brigadier's own execute parses
        // the input as given.
        StringReader reader = new StringReader(input.strip());
        Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command = parse(root, reader, source, arguments);
        // The context holds only the source and the parsed arguments, with no redirects or forks
        // as Brigadier supports them.
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
            return node.getCommand();
        }
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor());
            while (reader.canRead() && reader.peek() == ' ') reader.skip();
        }
        CommandSyntaxException deep = null, shallow = null; // failing after / at the child's own word
        int start = reader.getCursor();
        for (CommandNode<S> child : node.orderedChildren()) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position " + reader.getCursor());
                if (!child.isLiteral()) childArguments.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                if (shallow == null && !child.isLiteral()) shallow = e;
                reader.setCursor(start);
                continue;
            }
            try {
                Command<S> command = parse(child, reader, source, childArguments);
                arguments.putAll(childArguments);
                return command;
            } catch (CommandSyntaxException e) {
                if (deep == null) deep = e;
                reader.setCursor(start);
            }
        }
        if (deep != null) throw deep;
        if (shallow != null) throw shallow;
        throw new CommandSyntaxException(node == root ? "Unknown command: " + reader.getRemaining()
                : "Incorrect argument for command at position " + start + ": " + reader.getRemaining());
    }
}
