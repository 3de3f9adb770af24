/*
 * Builds one of three owner PIN kinds chosen by a type constant, and defines two private
 * subclasses of OwnerPIN that add try-limit control and a predecrement protocol. The predecrement
 * kind extends the adjustable kind and reuses its setters. Its check runs only after
 * decrementTriesRemaining has spent a try, and each check uses up that permission.
 */
package javacard.framework;

import lorvozo.security.SensitiveResult;

public class OwnerPINBuilder {
    public static final byte OWNER_PIN = 1;
    public static final byte OWNER_PIN_X = 2;
    public static final byte OWNER_PIN_X_WITH_PREDECREMENT = 3;

    private OwnerPINBuilder() {
    }

    public static PIN buildOwnerPIN(byte pinType, byte tryLimit, byte maxPINSize) throws PINException {
        switch (pinType) {
            case OWNER_PIN:
                return new OwnerPIN(tryLimit, maxPINSize);
            case OWNER_PIN_X:
                return new OwnerPINxImpl(tryLimit, maxPINSize);
            case OWNER_PIN_X_WITH_PREDECREMENT:
                return new OwnerPINxWithPredecrementImpl(tryLimit, maxPINSize);
            default:
                // Any other type value throws ILLEGAL_VALUE and creates no PIN.
                throw new PINException(PINException.ILLEGAL_VALUE);
        }
    }

    /**
     * The owner PIN whose try limit and try counter can be set.
     */
    private static class OwnerPINxImpl extends OwnerPIN implements OwnerPINx {
        OwnerPINxImpl(byte tryLimit, byte maxPINSize) {
            super(tryLimit, maxPINSize);
        }

        @Override
        public byte getTryLimit() {
            return tryLimit;
        }

        @Override
        public void setTryLimit(byte tryLimit) {
            // A limit below 1 is rejected.
            if (tryLimit < 1) {
                PINException.throwIt(PINException.ILLEGAL_VALUE);
            }
            this.tryLimit = tryLimit;
            // Lowering the limit pulls the remaining tries down with it: with a limit of 5 and 4
            // tries left, setTryLimit(3) leaves 3.
            if (triesLeft > tryLimit) {
                triesLeft = tryLimit;
            }
        }

        @Override
        public void setTriesRemaining(byte triesRemaining) {
            // The valid range is 0 to the current limit, inclusive.
            if (triesRemaining < 0 || triesRemaining > tryLimit) {
                PINException.throwIt(PINException.ILLEGAL_VALUE);
            }
            triesLeft = triesRemaining;
        }
    }

    /**
     * The owner PIN whose try is spent by <code>decrementTriesRemaining</code> before the check.
     */
    private static final class OwnerPINxWithPredecrementImpl extends OwnerPINxImpl implements OwnerPINxWithPredecrement {
        /**
         * Set when a try is spent and cleared by each check, so one decrement allows exactly one
         * check.
         */
        private boolean decremented;

        OwnerPINxWithPredecrementImpl(byte tryLimit, byte maxPINSize) {
            super(tryLimit, maxPINSize);
        }

        @Override
        public byte decrementTriesRemaining() {
            // At zero tries nothing is spent and the flag is left unchanged. Example: with 1 try
            // left, decrement gives 0 and allows one check; a later decrement stays at 0, so the
            // next check throws ILLEGAL_STATE.
            if (triesLeft > 0) {
                triesLeft--;
                decremented = true;
            }
            return (byte) SensitiveResult.store(triesLeft);
        }

        /**
         * Compares <code>pin</code> against the PIN value, the try having been spent before.
         *
         * @throws PINException <code>ILLEGAL_STATE</code> if no try was spent by
         *         <code>decrementTriesRemaining</code> since the last check
         */
        @Override
        public boolean check(byte[] pin, short offset, byte length) throws PINException {
            SensitiveResult.reset();
            if (!decremented) {
                PINException.throwIt(PINException.ILLEGAL_STATE);
            }
            // Clearing the flag before match means a failed or throwing comparison still uses up
            // the permission.
            decremented = false;
            return SensitiveResult.store(match(pin, offset, length));
        }
    }
}
