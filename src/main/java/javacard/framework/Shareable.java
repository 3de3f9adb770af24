package javacard.framework;

/**
 * The <code>Shareable</code> interface marks an object that may be shared across
 * applet contexts.
 */
public interface Shareable {
}
