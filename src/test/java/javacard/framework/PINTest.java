/*
 * Tests the three owner PIN kinds built by OwnerPINBuilder: OwnerPIN, OwnerPINx with an adjustable
 * try limit and try count, and the predecrement variant, which needs a try spent before each
 * check. Each PIN is made with a try limit of 2 and a maximum size of 8 and set to the 4-byte
 * value RIGHT. The tests then drive each PIN with RIGHT, WRONG and too-short inputs while reading
 * back the try counter and the validated flag.
 */
package javacard.framework;

import static javacard.framework.OwnerPINBuilder.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PINTest {
    /**
     * The two values differ only in the last byte, so a wrong guess still has the right length.
     */
    private static final byte[] RIGHT = {1, 2, 3, 4};
    private static final byte[] WRONG = {1, 2, 3, 5};

    /**
     * Builds a PIN with try limit 2 and maximum size 8 and sets it to RIGHT. The update goes
     * through OwnerPINx, so only types that build an OwnerPINx can be used here. The unchecked
     * cast lets each test pick its subtype.
     */
    private static <T extends PIN> T build(byte type) {
        PIN pin = buildOwnerPIN(type, (byte) 2, (byte) 8);
        ((OwnerPINx) pin).update(RIGHT, (short) 0, (byte) 4);
        return (T) pin;
    }

    private static boolean check(PIN pin, byte[] value) {
        return pin.check(value, (short) 0, (byte) value.length);
    }

    @Test
    void ownerPINBlocksAfterItsTryLimitAndKeepsValidatedUntilReset() {
        OwnerPIN pin = (OwnerPIN) buildOwnerPIN(OWNER_PIN, (byte) 2, (byte) 8);
        pin.update(RIGHT, (short) 0, (byte) 4);
        // A failed check drops the tries from 2 to 1, and a good check restores the full limit of
        // 2.
        assertFalse(check(pin, WRONG));
        assertEquals(1, pin.getTriesRemaining());
        assertTrue(check(pin, RIGHT));
        assertEquals(2, pin.getTriesRemaining());
        // A card reset clears the validated flag without blocking, so the next good check still
        // passes.
        CardRuntimeEnvironment.reset();
        assertFalse(pin.isValidated());
        assertTrue(check(pin, RIGHT));
        pin.reset();
        assertFalse(pin.isValidated());
        // The 3-byte guess counts as a failed try: tries go from 2 to 1, WRONG takes them to 0,
        // and RIGHT is then refused. Had the short guess not counted, RIGHT would pass.
        assertFalse(check(pin, new byte[] {1, 2, 3}));
        assertFalse(check(pin, WRONG));
        assertFalse(check(pin, RIGHT));
        // Unblocks the PIN and restores the tries, so RIGHT validates again.
        pin.resetAndUnblock();
        assertTrue(check(pin, RIGHT));
        // Length 9 exceeds the maximum size of 8. A try limit of 0 is refused with ILLEGAL_VALUE,
        // and type 9 is not a builder type.
        assertThrows(PINException.class, () -> pin.update(RIGHT, (short) 0, (byte) 9));
        assertEquals(PINException.ILLEGAL_VALUE, assertThrows(PINException.class, () -> new OwnerPIN((byte) 0, (byte) 4)).getReason());
        assertThrows(PINException.class, () -> buildOwnerPIN((byte) 9, (byte) 3, (byte) 4));
    }

    @Test
    void ownerPINxSetsItsTryLimitAndTries() {
        OwnerPINx pin = build(OWNER_PIN_X);
        // With a limit of 1, one WRONG blocks the PIN, and RIGHT then fails.
        pin.setTryLimit((byte) 1);
        assertFalse(check(pin, WRONG));
        assertFalse(check(pin, RIGHT));
        // Raising the limit to 3 and setting 1 try left unblocks the PIN; the good check then
        // restores the tries to the new limit of 3.
        pin.setTryLimit((byte) 3);
        pin.setTriesRemaining((byte) 1);
        assertTrue(check(pin, RIGHT));
        assertEquals(3, pin.getTriesRemaining());
        // A limit of 0 and a try count above the limit of 3 are both refused.
        assertThrows(PINException.class, () -> pin.setTryLimit((byte) 0));
        assertThrows(PINException.class, () -> pin.setTriesRemaining((byte) 4));
    }

    @Test
    void predecrementSpendsTheTryBeforeTheCheck() {
        OwnerPINxWithPredecrement pin = build(OWNER_PIN_X_WITH_PREDECREMENT);
        // A check with no try spent first throws ILLEGAL_STATE.
        assertEquals(PINException.ILLEGAL_STATE, assertThrows(PINException.class, () -> check(pin, RIGHT)).getReason());
        // Each decrement returns the tries left. Here 2 becomes 1 before the WRONG check, then 1
        // becomes 0 before RIGHT. RIGHT still passes because its try was already spent, and the
        // success restores 2.
        assertEquals(1, pin.decrementTriesRemaining());
        assertFalse(check(pin, WRONG));
        assertEquals(0, pin.decrementTriesRemaining());
        assertTrue(check(pin, RIGHT));
        assertEquals(2, pin.getTriesRemaining());
        // Two decrements reach 0 before the WRONG check. The next decrement finds 0 already and
        // returns 0, unlike the earlier one that moved 1 to 0, and the check that follows throws.
        pin.decrementTriesRemaining();
        pin.decrementTriesRemaining();
        assertFalse(check(pin, WRONG));
        assertEquals(0, pin.decrementTriesRemaining());
        assertThrows(PINException.class, () -> check(pin, RIGHT));
    }
}
