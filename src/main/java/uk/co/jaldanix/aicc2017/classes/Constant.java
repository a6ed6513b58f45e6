/*
 * Base address that paths such as "/user" and "/data/" are appended to.
 */
package uk.co.jaldanix.aicc2017.classes;

public interface Constant {
    String RootURL = "https://api.example";
}
