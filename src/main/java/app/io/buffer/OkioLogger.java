/*
 * Holds one shared JDK logger named "okio.Okio" for this package's warnings.
 */
package app.io.buffer;

import java.util.logging.Logger;

public abstract class OkioLogger {
    public static final Logger logger = Logger.getLogger("okio.Okio");
}
