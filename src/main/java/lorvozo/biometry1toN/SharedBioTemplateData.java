/*
 * Adds the Java Card Shareable marker to BioTemplateData, so an implementing object can be handed
 * across applet contexts through the firewall.
 */
package lorvozo.biometry1toN;

import javacard.framework.Shareable;

public interface SharedBioTemplateData extends BioTemplateData, Shareable
{
}
