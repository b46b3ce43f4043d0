package responses;

public class ResponseReadError extends RuntimeException {
  public ResponseReadError(String message) {
    // Prefixes the message. This is not a ResponseError, so it does no text matching.
    super("Error reading response: "+message);
  }
}
