/*
 * Declares an empty test class that has no members or test methods.
 */
package blackboard.platform.security.authentication;

public class LDAPAuthModuleTest
{
}
