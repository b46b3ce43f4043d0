package responses;

/**
<p>
Error for a response containing "UNABLE TO CONNECT".
</p>
*/
public class ConnectError extends ResponseError {
	public ConnectError() {
		// Compared as UNABLETOCONNECT once whitespace is stripped from both sides.
		super("UNABLE TO CONNECT");
	}
}
