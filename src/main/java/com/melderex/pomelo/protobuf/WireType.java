/*
 * Maps field type names to protobuf wire types: 0 varint, 1 64-bit, 2 length-delimited, 5 32-bit.
 */
package com.melderex.pomelo.protobuf;

public enum WireType {

    _uInt32(0),
    _sInt32(0),
    _int32(0),
    _double(1),
    _string(2),
    _message(2),
    _float(5);

    int value;

    WireType(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }

    public static WireType valueOfType(String type) {
        // "_string" maps to _string (value 2), while any other name, such as "User", falls back to
        // _message.
        return isSimpleType(type) ? valueOf(type) : WireType._message;
    }

    public static boolean isSimpleType(String type) {
        return (_uInt32.name().equals(type) || _sInt32.name().equals(type) || _int32.name().equals(type)
                || _double.name().equals(type) || _string.name().equals(type) || _float.name().equals(type));
    }

}
