package ou.bsh;

import bsh.EvalError;
import bsh.ParseException;
import bsh.TargetError;

public class OUError {
    /**
     * Turns a BeanShell exception into a short message for students; the line number is included
     * only when displayLineNumber is true.
     */
    public static String parse(final Exception ex, final boolean displayLineNumber) {
        String error = null;

        if (ex instanceof TargetError) {
            // extract the message from the TargetError;
            final TargetError exc = (TargetError)ex;

            // Show the class and message of the throwable raised by the statement,
            // rather than a generic error.
            final Throwable t = exc.getTarget();  // Throwable thrown by statement
            // A ClassCastException raised by the statement is reported as a semantic error,
            // without the exception class name.
            if (!(t instanceof java.lang.ClassCastException)) {
                if (displayLineNumber) {
                    error = "Exception: line " + Integer.toString(exc.getErrorLineNumber()) + ". ";
                } else error = "Exception: ";

                error = error.concat(t.getClass().getName());

                if (t.getMessage() != null) error = error.concat(": " + t.getMessage());
            } else {
                if (displayLineNumber) {
                    error = "Semantic error: line " + Integer.toString(exc.getErrorLineNumber()) + ". ";
                } else error = "Semantic error: ";

                if (t.getMessage() != null) error= error.concat(t.getMessage());
            }
        }

        else if (ex instanceof ParseException) {
            // The message contains a lot of information that is not useful. Drop
            // that part and ensure that the error is identified as a syntax one. The parser names the
            // whole evaluated text before "Encountered"; that name is replaced too.

            error = ((ParseException)ex).getMessage().replaceFirst("^In file: .*'' ", "Parse error ");
            error = error.replaceFirst("[Pp]arse [Ee]rror", "Syntax error:");

            if (!displayLineNumber) {
                // Without line numbers, the location text up to the last digit and the comma after
                // it is removed.
                error = error.replaceFirst("at.*[0-9]\\,\\s*", "");
            } else error = error.replaceFirst(" at", "");
        }

        else if (ex instanceof EvalError) {
            // Rewording steps depend on the exact wording of BeanShell messages and do nothing if
            // that wording differs.
            error = ((EvalError)ex).getMessage();

            // remove the filename in this message
            error = error.replaceFirst("Sourced file:.*' :\\s", "");

            // remove the filename in this message
            error = error.replaceFirst("Sourced file:.*Lexical e", "E");
            error = error.replace("(Strict Java mode)", "");


            // reword a message that can be confusing to a student

            if (error.startsWith("Error in method invocation")) {
                // For example, "Error in method invocation: Method foo() not found in class X"
                // becomes " Message foo() not understood by class X".
                error = error.replace("Error in method invocation", "").replace(": Method", "Message");
                error = error.replace("found in", "understood by");
            }

            if (displayLineNumber) {
                // check whether error begins with "Error at line n". If not, add an
                // appropriate prefix (Semantic error)
                if (!error.startsWith("Error at line")) {
                    error = "Semantic error: line " + Integer.toString(((EvalError)ex).getErrorLineNumber())
                            + ". " + error;
                }
            } else {
                // check whether error begins with "Error at line n". If not, add an
                // appropriate prefix (Semantic error)
                if (!error.startsWith("Error at line")) {
                    error = "Semantic error: " + error;
                }
            }
        }

        else {
            // Any other exception is reported as its class name, followed by its message if it has
            // one.
            error = ex.getClass().getName();
            if (ex.getMessage() != null) {
                error = error.concat(": " + ex.getMessage());
            }
        }

        return error;
    }

    public static String parse(final Exception ex) {
        return parse(ex, false);
    }
}
