package javacard.framework;

public class SensitiveArrays {

    private SensitiveArrays() {
    }

    public static native void assertIntegrity(Object obj);

    public static native boolean isIntegritySensitive(Object obj);

    public static native boolean isIntegritySensitiveArraysSupported();

    public static native Object makeIntegritySensitiveArray(byte type, byte arrayType, short length);

    public static native short clearArray(Object sensitiveArr) throws TransactionException;
}
