package responses;

/**
<p>
Error for a response containing "?".
</p>
*/
public class UnknownError extends ResponseError {
	public UnknownError() {
		// A question mark anywhere in the response triggers this error.
		super("?");
	}
}
