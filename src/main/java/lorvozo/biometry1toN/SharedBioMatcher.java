/*
 * Adds the Java Card Shareable marker to BioMatcher, so an implementing object can be handed
 * across applet contexts through the firewall.
 */
package lorvozo.biometry1toN;

import javacard.framework.Shareable;

public interface SharedBioMatcher extends BioMatcher, Shareable
{
}
