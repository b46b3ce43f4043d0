package responses;

/**
<p>
Error for a response containing "STOPPED".
</p>
*/
public class StoppedError extends ResponseError {
	public StoppedError() {
		// Substring match, so any response containing STOPPED triggers this.
		super("STOPPED");
	}
}
