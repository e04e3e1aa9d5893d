// Stand-in for Minecraft's NbtIo, not the real class: writes and reads a tag tree in a binary form of its own.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NbtIo {
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        tag.write(out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
        return (CompoundTag) Tag.read((byte) 10, in);
    }
}
