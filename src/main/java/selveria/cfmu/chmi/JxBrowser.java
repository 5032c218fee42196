/*
 * Declares a public class with no fields or methods.
 */
package selveria.cfmu.chmi;

public class JxBrowser {
}
