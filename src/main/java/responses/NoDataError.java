package responses;

/**
 * <p>
 * Error for a response containing "NO DATA".
 */

public class NoDataError extends ResponseError {
    public NoDataError() {
        // Whitespace is stripped from both sides, so NODATA also matches.
        super("NO DATA");
    }
}
