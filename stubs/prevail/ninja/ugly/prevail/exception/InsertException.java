/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.exception;

public class InsertException extends Exception {
    public InsertException(String message, Throwable cause) {
        super(message, cause);
    }
}
