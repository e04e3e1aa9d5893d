// Stand-in for Minecraft's numeric and int-array NBT tags, not the real classes: one typed value.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte m_7060_() { return id; }

    @Override
    public Tag m_6426_() { return id == 11 ? new ValueTag(id, ((int[]) value).clone()) : this; }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1: out.writeByte((Byte) value); break;
            case 3: out.writeInt((Integer) value); break;
            case 4: out.writeLong((Long) value); break;
            case 5: out.writeFloat((Float) value); break;
            case 6: out.writeDouble((Double) value); break;
            case 11: {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
                break;
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }

    static ValueTag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new ValueTag(id, in.readByte());
            case 3: return new ValueTag(id, in.readInt());
            case 4: return new ValueTag(id, in.readLong());
            case 5: return new ValueTag(id, in.readFloat());
            case 6: return new ValueTag(id, in.readDouble());
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new ValueTag(id, a);
            }
            // Ids 2 (short), 7 (byte array) and 12 (long array) fail here and in write, though
            // Minecraft's NBT reads and writes those types.
            default: throw new IOException("Unknown tag type " + id);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag v && v.id == id
                && (id == 11 ? java.util.Arrays.equals((int[]) value, (int[]) v.value) : value.equals(v.value));
    }

    @Override
    public int hashCode() { return id == 11 ? java.util.Arrays.hashCode((int[]) value) : value.hashCode(); }

    @Override
    public String toString() { return id == 11 ? java.util.Arrays.toString((int[]) value) : String.valueOf(value); }
}
