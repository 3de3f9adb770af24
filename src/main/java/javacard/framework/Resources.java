package javacard.framework;

public final class Resources {

    private Resources() {
    }

    public static Resources getResources() {
        return null;
    }

    public short getSize(short baName) throws java.io.IOException {
        return 0;
    }

    public byte[] getView(short baName) throws java.io.IOException {
        return null;
    }

    public byte[] getView(short baName, short offset, short length) throws java.io.IOException {
        return null;
    }
}
