package responses;

public class ResponseReadError extends com.github.pires.obd.exceptions.NonNumericResponseException {
  public ResponseReadError(String message) {
    // The library's exception prefixes the message. This is not a ResponseError, so it does no text matching.
    super(message);
  }
}
