/*
 * Package-private interface for a serial link: protocol, buffer, byte reception, a current-state
 * value and the logical channel.
 */
package javacard.framework;

interface SerialComm {
    byte getProtocol();

    byte[] getBuffer();

    short receiveBytes(short response) throws APDUException;

    byte getCurrState();

    void setCurrState(byte nextVal);

    void resetCurrState();

    short getIncomingLength(short bLen);

    byte getLogicalChannel();
}
