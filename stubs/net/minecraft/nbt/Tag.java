// Stand-in for Minecraft's NBT Tag, not the real class: a value of a tag tree with its type id.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** Type id: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
    byte m_7060_();

    Tag m_6426_();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                ListTag list = new ListTag();
                int n = in.readInt();
                for (int i = 0; i < n; i++) list.add(read(in.readByte(), in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String key = in.readUTF();
                    tag.m_128365_(key, read(t, in));
                }
                return tag;
            }
            default: return ValueTag.read(id, in);
        }
    }
}
