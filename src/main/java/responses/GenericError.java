package responses;

/**
<p>
Error for a response containing "ERROR".
</p>
*/
public class GenericError extends ResponseError {
	public GenericError() {
		// Also matches longer texts containing ERROR, such as BUS INIT... ERROR.
		super("ERROR");
	}
}
