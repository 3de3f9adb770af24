package javacard.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javacard.security.CryptoException;
import lorvozo.biometry.BioException;
import lorvozo.biometry1toN.Bio1toNException;
import lorvozo.framework.time.DateTimeException;
import lorvozo.security.cert.CertificateException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ExceptionsTest {

    private static void throwsWithReason(Class<? extends CardRuntimeException> type, Executable throwIt) {
        assertEquals(7, assertThrows(type, throwIt).getReason());
    }

    @Test
    void everyThrowItThrowsItsExceptionWithTheReason() {
        short r = 7;
        throwsWithReason(PINException.class, () -> PINException.throwIt(r));
        throwsWithReason(SystemException.class, () -> SystemException.throwIt(r));
        throwsWithReason(TransactionException.class, () -> TransactionException.throwIt(r));
        throwsWithReason(APDUException.class, () -> APDUException.throwIt(r));
        throwsWithReason(CryptoException.class, () -> CryptoException.throwIt(r));
        throwsWithReason(DateTimeException.class, () -> DateTimeException.throwIt(r));
        throwsWithReason(CertificateException.class, () -> CertificateException.throwIt(r));
        throwsWithReason(BioException.class, () -> BioException.throwIt(r));
        throwsWithReason(Bio1toNException.class, () -> Bio1toNException.throwIt(r));
    }
}
