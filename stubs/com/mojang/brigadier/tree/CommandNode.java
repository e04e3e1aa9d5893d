// Stand-in for Brigadier's CommandNode, not the real class: a literal word or a typed argument, with its
// requirement, command and children. Adding a child with a name already present merges the two.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type; // null: a literal (or the root)
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
            SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }

    public Command<S> getCommand() { return command; }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Literals before arguments, each in the order added. */
    public List<CommandNode<S>> orderedChildren() {
        List<CommandNode<S>> list = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (c.type == null) list.add(c);
        for (CommandNode<S> c : children.values()) if (c.type != null) list.add(c);
        return list;
    }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandChild : node.children.values()) existing.addChild(grandChild);
    }

    /** Reads this node's word or argument at the cursor; the literal's name or the parsed value. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int start = reader.getCursor();
        String rest = reader.getRemaining();
        if (rest.startsWith(name) && (rest.length() == name.length() || rest.charAt(name.length()) == ' ')) {
            reader.setCursor(start + name.length());
            return name;
        }
        throw new CommandSyntaxException("Unknown command at position " + start + ": expected '" + name + "'");
    }

    public boolean isLiteral() { return type == null; }
}
