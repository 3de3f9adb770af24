package javacard.framework;

public final class Resources {

    private static final Resources RESOURCES = new Resources();

    private Resources() {
    }

    /**
     * @return the bytes of the named resource, held by the card runtime
     * @throws java.io.IOException if there is no resource of that name
     */
    private static byte[] resource(short baName) throws java.io.IOException {
        byte[] data = CardRuntimeEnvironment.resources.get(baName);
        if (data == null) {
            throw new java.io.IOException("no resource " + baName);
        }
        return data;
    }

    public static Resources getResources() {
        return RESOURCES;
    }

    public short getSize(short baName) throws java.io.IOException {
        return (short) resource(baName).length;
    }

    public byte[] getView(short baName) throws java.io.IOException {
        return getView(baName, (short) 0, getSize(baName));
    }

    public byte[] getView(short baName, short offset, short length) throws java.io.IOException {
        return JCSystem.makeByteArrayView(resource(baName), offset, length, JCSystem.ATTR_READABLE_VIEW, null);
    }
}
